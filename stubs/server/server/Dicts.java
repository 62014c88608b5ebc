package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's PHP backend: the server's fixed data (option dictionaries,
 * provinces and cities, cash-out rules, gifts, tasks, notices, texts, the default images).
 */
final class Dicts {

	private Dicts() {
	}

	/** Jobs (zy), ids 1..27. */
	static final String[] ZY = { "学生", "教师", "医生", "护士", "律师", "会计", "工程师", "程序员", "设计师", "销售",
			"公务员", "军人", "警察", "厨师", "司机", "记者", "编辑", "演员", "歌手", "模特", "摄影师", "商人", "自由职业", "金融",
			"服务业", "农民", "其他" };

	/** Yearly income (lsr), ids 0..7 = the registration step's button index. */
	static final String[] LSR = { "3万以下", "3-5万", "5-8万", "8-12万", "12-20万", "20-30万", "30-50万", "50万以上" };

	/** The tag groups, ids 1..n: 交友观念, 外貌, 个性, 为何加入, 爱好. */
	static final Map<String, String[]> TAGS = new LinkedHashMap<String, String[]>();
	static {
		TAGS.put("gn", new String[] { "一见钟情", "日久生情", "门当户对", "志同道合", "宁缺毋滥", "顺其自然", "先友后婚", "真诚相待",
				"彼此尊重", "相互信任", "不在乎距离", "以结婚为目的" });
		TAGS.put("wm", new String[] { "帅气", "阳光", "健壮", "绅士", "清秀", "成熟", "美丽", "可爱", "性感", "高挑", "苗条",
				"丰满" });
		TAGS.put("gx", new String[] { "开朗", "温柔", "体贴", "幽默", "稳重", "善良", "活泼", "浪漫", "孝顺", "大方", "独立",
				"安静", "可爱", "成熟", "真诚" });
		TAGS.put("whjr", new String[] { "寻找真爱", "结交朋友", "打发时间", "排解寂寞", "找人聊天", "同城约会", "扩大交际", "寻找知己",
				"找个玩伴", "好奇看看", "朋友推荐", "其他" });
		TAGS.put("ah", new String[] { "唱歌", "跳舞", "旅游", "看电影", "听音乐", "读书", "上网", "游戏", "运动", "健身", "游泳",
				"篮球", "足球", "羽毛球", "摄影", "美食", "烹饪", "购物", "钓鱼", "书法", "绘画" });
	}

	/** Provinces, each followed by its cities. */
	static final String[][] PROVS = { { "北京", "朝阳", "海淀", "东城", "西城" }, { "上海", "浦东", "徐汇", "黄浦" },
			{ "天津", "和平", "南开" }, { "重庆", "渝中", "江北" }, { "广东", "广州", "深圳", "珠海", "东莞", "佛山" },
			{ "浙江", "杭州", "宁波", "温州" }, { "江苏", "南京", "苏州", "无锡" }, { "山东", "济南", "青岛" },
			{ "四川", "成都", "绵阳" }, { "湖北", "武汉", "宜昌" }, { "湖南", "长沙", "株洲" }, { "河南", "郑州", "洛阳" },
			{ "河北", "石家庄", "保定" }, { "福建", "福州", "厦门" }, { "陕西", "西安", "宝鸡" }, { "辽宁", "沈阳", "大连" } };

	/** Cash-out rules: id, roses, RMB. */
	static final String[][] RULES = { { "1", "300", "30" }, { "2", "500", "50" }, { "3", "1000", "100" } };

	/**
	 * Gifts: id, name, price (RMB), roses, stock. Row 0 is the cash exchange (the shop opens the
	 * rules screen for it); ids 1-4 are sent without a postal address.
	 */
	static final String[][] GIFTS = { { "0", "玫瑰兑换现金", "30", "300", "999" },
			{ "1", "10元话费", "10", "100", "999" }, { "2", "30元话费", "30", "300", "999" },
			{ "3", "50元话费", "50", "500", "999" }, { "4", "100个Q币", "100", "1000", "999" },
			{ "5", "毛绒玩具熊", "80", "800", "50" }, { "6", "香水", "200", "2000", "20" } };

	/** Tasks: alias, name, description, reward roses, tasktype (0 newbie, 1 daily), target. */
	static final String[][] TASKS = { { "uploadavatar", "上传头像", "上传一张本人真实头像", "5", "0", "1" },
			{ "uploadphoto", "上传照片", "上传3张本人照片到相册", "5", "0", "3" },
			{ "bindmobile", "绑定手机", "绑定您的手机号码", "10", "0", "1" },
			{ "videocredit", "视频认证", "录制一段视频完成真人认证", "20", "0", "1" },
			{ "uploadvideo", "上传视频", "上传一段视频秀", "10", "0", "1" },
			{ "chat", "每日聊天", "每天和3位会员聊天", "2", "1", "3" } };

	static final String[] NOTICES = { "欢迎来到同城交友，请文明交友，谨防上当受骗。" };

	/** The greeting a poke sends when the sender has set none. */
	static final String GREETING = "你好，很高兴认识你，可以交个朋友吗？";
	static final String INVITE_AVATAR = "我想看看你的样子，上传一张头像吧！";
	static final String INVITE_ALBUM = "我想多了解你一些，上传几张照片到相册吧！";
	static final String VIP_MSG = "开通VIP会员，畅聊无限，还可以批量打招呼";

	static final String PROTOCOL_HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width\"><title>注册使用协议</title></head><body>"
			+ "<h3>注册使用协议</h3>"
			+ "<p>1. 用户注册时应提供真实的资料，并对帐号下的一切行为负责。</p>"
			+ "<p>2. 用户不得发布违法、色情、暴力、诈骗及侵犯他人权益的内容，违者将被封号。</p>"
			+ "<p>3. 用户上传的头像、照片和视频须为本人所有，经审核后展示。</p>"
			+ "<p>4. 玫瑰可通过任务获得，可按兑换规则兑换礼品或现金。</p>"
			+ "<p>5. 我们保护用户的隐私，未经允许不会向第三方提供用户资料。</p>"
			+ "<p>6. 注册即表示您已阅读并同意本协议。</p></body></html>";

	/** Height from the registration step's bracket code 2-8, in cm. */
	static int heightOfCode(int code) {
		return code >= 2 && code <= 8 ? 145 + 5 * code : 0;
	}

	static String name(String[] names, int id) {
		return id >= 1 && id <= names.length ? names[id - 1] : "";
	}

	/** The dictionary as [{id:int, name}], ids from 1. */
	static List<Object> idNames(String[] names) {
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < names.length; i++) {
			out.add(Json.obj("id", i + 1, "name", names[i]));
		}
		return out;
	}

	/** The province of a city, or "" if the table does not have it. */
	static String provinceOf(String city) {
		for (String[] row : PROVS) {
			for (int i = 1; i < row.length; i++) {
				if (State.sameName(row[i], city)) {
					return row[0];
				}
			}
		}
		return "";
	}

	static String[] row(String[][] table, String id) {
		for (String[] row : table) {
			if (row[0].equals(id)) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, byte[]> images;

	/** The default avatar (its URL contains "noavatar") and the gift pictures, made once. */
	static synchronized Map<String, byte[]> images() {
		if (images == null) {
			images = new LinkedHashMap<String, byte[]>();
			images.put("noavatar.jpg", plainJpeg(new Color(0xcccccc)));
			for (String[] gift : GIFTS) {
				images.put("gift" + gift[0] + ".jpg", plainJpeg(new Color(0xd02b61)));
			}
		}
		return images;
	}

	private static byte[] plainJpeg(Color color) {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
