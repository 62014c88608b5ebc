package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.State.User;

/**
 * Part of the stand-in for the app's PHP backend: misc.php (push id, update check, location,
 * privacy, custom greetings, reports, blacklist, follows, mobile binding, video verification,
 * roses received and the rose-to-cash exchange).
 */
final class MiscActions {

	private MiscActions() {
	}

	static void register(Map<String, AppServer.Action> a) {
		a.put("misc.setCid", MiscActions::setCid);
		a.put("misc.getVersion", MiscActions::getVersion);
		a.put("misc.updatePosition", (s, r) -> UserActions.withUser(s, r, u -> {
			s.setPlace(u, r.get("prov"), r.get("city"), r.getDouble("lat"), r.getDouble("lng"), r.get("address"));
			return Json.ok();
		}));
		a.put("misc.getProvs", MiscActions::getProvs);
		a.put("misc.getPrivacy", (s, r) -> UserActions.withUser(s, r, u -> Json.ok("data",
				Json.obj("contact", u.hideContact ? 1 : 0, "location", u.hideLocation ? 1 : 0))));
		a.put("misc.setPrivacy", (s, r) -> UserActions.withUser(s, r, u -> {
			u.hideContact = r.get("contact").equals("1");
			u.hideLocation = r.get("location").equals("1");
			return Json.ok("tips", "设置成功");
		}));
		a.put("misc.getNewPoke", MiscActions::getNewPoke);
		a.put("misc.setCustomPoke", MiscActions::setCustomPoke);
		a.put("misc.getPoke", (s, r) -> UserActions.withUser(s, r, u -> Json.ok("data", Json.obj("tips", u.pokeText))));
		a.put("misc.setPoke", (s, r) -> UserActions.withUser(s, r, u -> setPokeText(u, r.get("content"))));
		a.put("misc.report", (s, r) -> log(s, r, s.reports, r.get("puid"), r.get("content")));
		a.put("misc.feedback", (s, r) -> log(s, r, s.feedbacks, r.get("content"), r.get("appver")));
		a.put("misc.addBlackList", (s, r) -> relate(s, r, s.black, true));
		a.put("misc.delBlackList", (s, r) -> relate(s, r, s.black, false));
		a.put("misc.addFocus1", (s, r) -> relate(s, r, s.focus, true));
		a.put("misc.cancalFocus", (s, r) -> relate(s, r, s.focus, false));
		a.put("misc.delFocus", (s, r) -> relate(s, r, s.focus, false));
		a.put("misc.getBindMobile", (s, r) -> UserActions.withUser(s, r, u -> Json.obj("status", !u.phone.isEmpty(),
				"data", Json.obj("text", "绑定手机可获得10朵玫瑰奖励，手机号不会对外公开", "mobile", u.phone))));
		a.put("misc.mobileCredit", MiscActions::mobileCredit);
		a.put("misc.starCredit", MiscActions::starCredit);
		a.put("misc.videoCredit", MiscActions::videoCredit);
		a.put("misc.getVideoCreditStatus1", (s, r) -> UserActions.withUser(s, r, u -> u.credit == null
				? Json.err("还没有认证视频")
				: Json.ok("data", Json.obj("status", "0", "cover", s.url(u.credit.cover), "url", s.url(u.credit.file)))));
		a.put("misc.roseSource", MiscActions::roseSource);
		a.put("misc.getExchangeRule", MiscActions::getExchangeRule);
		a.put("misc.exchangeRose", MiscActions::exchangeRose);
		a.put("misc.exchangeLog", MiscActions::exchangeLog);
	}

	/** Binds the push id to the account (findpass reads it back). Always true: the app retries. */
	static Object setCid(State s, Req r) {
		User u = s.users.get(r.uid());
		if (u != null && !r.get("cid").isEmpty()) {
			u.cid = r.get("cid");
			s.cidOwner.put(u.cid, u.uid);
		}
		return Json.ok();
	}

	/**
	 * The newest app version: system property server.version (default 1, the app's own). Its
	 * package at "url" is a stand-in file, so that the app's download finds something to fetch.
	 */
	static Object getVersion(State s, Req r) {
		int version = Integer.getInteger("server.version", 1);
		s.files.put("citylove.apk", ("stand-in package of version " + version).getBytes(StandardCharsets.UTF_8));
		return Json.ok("data", Json.obj("version", version, "name", "1." + (version - 1), "info",
				"1. 修复了已知问题\n2. 优化了聊天体验", "url", s.url("citylove.apk")));
	}

	static Object getProvs(State s, Req r) {
		List<Object> data = new ArrayList<Object>();
		for (String[] prov : Dicts.PROVS) {
			for (int i = 1; i < prov.length; i++) {
				data.add(Json.obj("prov", prov[0], "city", prov[i]));
			}
		}
		return Json.ok("data", data);
	}

	// ---- custom greeting

	static Object getNewPoke(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			List<Object> data = new ArrayList<Object>();
			if (!u.pokeText.isEmpty()) {
				data.add(Json.obj("flag", "0", "content", u.pokeText));
			}
			if (!u.pokeVoice.isEmpty()) {
				data.add(Json.obj("flag", "1", "url", s.url(u.pokeVoice), "time", String.valueOf(u.pokeVoiceTime)));
			}
			if (!u.pokeImage.isEmpty()) {
				data.add(Json.obj("flag", "2", "url", s.url(u.pokeImage)));
			}
			return Json.ok("data", data);
		});
	}

	private static Object setPokeText(User u, String content) {
		if (content.isEmpty()) {
			return Json.err("请填写招呼内容");
		}
		u.pokeText = content;
		return Json.ok();
	}

	/** flag 0 text (content), 1 voice (file, time), 2 picture (file). */
	static Object setCustomPoke(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			String flag = r.get("flag");
			if (flag.equals("0")) {
				return setPokeText(u, r.get("content"));
			}
			Req.Part file = r.files.get("file");
			if (file == null || !(flag.equals("1") || flag.equals("2"))) {
				return Json.err("上传失败");
			}
			if (flag.equals("1")) {
				u.pokeVoice = s.saveFile(file.data, State.ext(file, ".amr"));
				u.pokeVoiceTime = r.getInt("time", 0);
				return Json.ok("data", Json.obj("file", s.url(u.pokeVoice), "time", String.valueOf(u.pokeVoiceTime)));
			}
			u.pokeImage = s.saveFile(file.data, ".jpg");
			return Json.ok("data", Json.obj("thumb", s.url(u.pokeImage.replace(".jpg", "_.jpg")), "file",
					s.url(u.pokeImage)));
		});
	}

	// ---- reports and relations

	private static Object log(State s, Req r, List<String[]> log, String a, String b) throws Exception {
		return UserActions.withUser(s, r, u -> {
			log.add(new String[] { u.uid, a, b, String.valueOf(s.now()) });
			return Json.ok();
		});
	}

	/** Adds or removes (uid -> puid) in a relation (blacklist, follows). */
	private static Object relate(State s, Req r, Map<String, Set<String>> relation, boolean add)
			throws Exception {
		return UserActions.withUser(s, r, u -> {
			User other = s.user(r.get("puid"));
			if (other == null || other == u) {
				return Json.err("用户不存在");
			}
			if (add) {
				s.set(relation, u.uid).add(other.uid);
			} else {
				s.set(relation, u.uid).remove(other.uid);
			}
			return Json.ok();
		});
	}

	// ---- mobile binding

	/** Makes a 4-digit code for the number and "sends" it: the SMS goes to the server's log. */
	static Object mobileCredit(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			String mobile = r.get("mobile");
			if (mobile.isEmpty()) {
				return Json.err("请填写手机号码");
			}
			u.pendingMobile = mobile;
			u.pendingCode = String.format("%04d", s.random.nextInt(10000));
			String text = "您的验证码是" + u.pendingCode + "，请在手机绑定页面输入。";
			s.sms.put(mobile, text);
			System.out.println("[SMS to " + mobile + "] " + text);
			return Json.ok();
		});
	}

	static Object starCredit(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			if (u.pendingCode.isEmpty() || !u.pendingCode.equals(r.get("code"))) {
				return Json.err("验证码错误");
			}
			u.phone = u.pendingMobile;
			u.pendingMobile = "";
			u.pendingCode = "";
			return Json.ok();
		});
	}

	/**
	 * Stores the verification video (parts cover and file). Nobody reviews it here: the screen
	 * shows it under review (status 0) while the account counts as verified at once.
	 */
	static Object videoCredit(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			State.Video v = MediaActions.video(s, u, r, "");
			if (v == null) {
				return Json.err("视频上传失败");
			}
			u.credit = v;
			return Json.ok();
		});
	}

	// ---- roses

	/** Who gave me roses, by count. */
	static Object roseSource(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (State.Transfer t : s.transfers) {
				if (t.to.equals(u.uid)) {
					counts.merge(t.from, 1, Integer::sum);
				}
			}
			List<Map.Entry<String, Integer>> givers = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
			Collections.sort(givers, (a, b) -> Integer.compare(b.getValue(), a.getValue()));
			List<Object> data = new ArrayList<Object>();
			for (Map.Entry<String, Integer> g : State.page(givers, r.get("page"))) {
				Map<String, Object> row = s.card(s.users.get(g.getKey()), "nickname uid avatar sex# vip# height# age# city");
				row.put("rose", String.valueOf(g.getValue()));
				data.add(row);
			}
			return Json.ok("data", data);
		});
	}

	static Object getExchangeRule(State s, Req r) {
		List<Object> data = new ArrayList<Object>();
		for (String[] rule : Dicts.RULES) {
			data.add(Json.obj("id", rule[0], "desc", rule[1] + "玫瑰兑换" + rule[2] + "元现金"));
		}
		return Json.ok("data", data);
	}

	static Object exchangeRose(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			String[] rule = Dicts.row(Dicts.RULES, r.get("id"));
			if (rule == null) {
				return Json.err("请选择兑换套餐");
			}
			if (r.get("alipay").isEmpty()) {
				return Json.err("支付宝账号不能为空");
			}
			int roses = Integer.parseInt(rule[1]);
			if (u.rose < roses) {
				return Json.err("您的玫瑰不足");
			}
			u.rose -= roses;
			u.alipay = r.get("alipay");
			State.Exchange e = new State.Exchange();
			e.uid = u.uid;
			e.rose = rule[1];
			e.price = rule[2];
			e.alipay = u.alipay;
			e.status = "处理中";
			e.time = s.now();
			s.exchanges.add(e);
			return Json.ok("tips", "兑换申请已提交，我们会尽快处理");
		});
	}

	/** Cash-outs (misc.exchangeRose) and gift redemptions (gift.addGiftLog), newest first. */
	static Object exchangeLog(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (State.Exchange e : s.exchanges) {
				if (e.uid.equals(u.uid)) {
					rows.add(Json.obj("rose", e.rose, "price", e.price, "status", e.status, "dateline",
							String.valueOf(e.time), "mobile", e.alipay));
				}
			}
			for (State.GiftLog g : s.giftLogs) {
				if (g.uid.equals(u.uid)) {
					String[] gift = Dicts.row(Dicts.GIFTS, g.eid);
					rows.add(Json.obj("rose", gift[3], "price", gift[2], "status", "处理中", "dateline",
							String.valueOf(g.time), "mobile", g.phone));
				}
			}
			Collections.sort(rows, (a, b) -> Long.compare(Long.parseLong((String) b.get("dateline")),
					Long.parseLong((String) a.get("dateline"))));
			return Json.ok("data", new ArrayList<Object>(rows));
		});
	}
}
