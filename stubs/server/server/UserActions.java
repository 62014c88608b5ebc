package server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.State.Event;
import server.State.Photo;
import server.State.User;
import server.State.Video;

/**
 * Part of the stand-in for the app's PHP backend: user.php (accounts, profiles, lists of people,
 * album and avatar).
 */
final class UserActions {

	private UserActions() {
	}

	static void register(Map<String, AppServer.Action> a) {
		a.put("user.getMhash", UserActions::getMhash);
		a.put("user.login", UserActions::login);
		a.put("user.register", UserActions::registerNamed);
		a.put("user.registerNew1", UserActions::registerNew1);
		a.put("user.findpass", UserActions::findpass);
		a.put("user.getProtocol", (s, r) -> Dicts.PROTOCOL_HTML);
		a.put("user.updateInfo", UserActions::updateInfo);
		a.put("user.near", UserActions::near);
		a.put("user.guestNear", UserActions::near);
		a.put("user.feedList", UserActions::feedList);
		a.put("user.roseTop", UserActions::roseTop);
		a.put("user.guestRoseTop", UserActions::roseTop);
		a.put("user.space", UserActions::space);
		a.put("user.mySpace", UserActions::mySpace);
		a.put("user.getMemberInfo", UserActions::getMemberInfo);
		a.put("user.myFocus", UserActions::myFocus);
		a.put("user.lookMe", UserActions::lookMe);
		a.put("user.search", UserActions::search);
		a.put("user.myAlbum", UserActions::myAlbum);
		a.put("user.deletePic", UserActions::deletePic);
		a.put("user.uploadPic", UserActions::uploadPic);
		a.put("user.uploadAvatar", UserActions::uploadAvatar);
		a.put("user.ask", (s, r) -> withUser(s, r, u -> Json.ok("data", Json.obj("ask", u.ask))));
		a.put("user.saveMyInfo", UserActions::saveMyInfo);
		a.put("user.myInfo", UserActions::myInfo);
		a.put("user.myFriendSet", UserActions::myFriendSet);
		a.put("user.updateNickname", UserActions::updateNickname);
		a.put("user.changePass", UserActions::changePass);
	}

	interface UserAction {
		Object run(User u) throws Exception;
	}

	/** Runs the action for the caller's account, or answers that there is none (a guest: uid "0"). */
	static Object withUser(State s, Req r, UserAction action) throws Exception {
		User u = s.user(r.uid());
		if (u == null) {
			return Json.err(r.uid().equals(State.GUEST_UID) ? "您还没有登录，请登录后操作！" : "用户不存在");
		}
		return action.run(u);
	}

	// ---- accounts

	static Object getMhash(State s, Req r) {
		return Json.ok("data", Json.obj("mhash", s.token()));
	}

	static Object login(State s, Req r) {
		User u = s.byNickname(r.get("nickname"));
		if (u == null || !u.password.equals(r.get("password"))) {
			return Json.err("用户名或密码错误");
		}
		s.setPlace(u, r.get("prov"), r.get("city"), r.getDouble("lat"), r.getDouble("lng"), r.get("address"));
		u.device = r.get("device");
		u.pkg = r.get("package");
		u.lastlogin = s.now();
		return Json.ok("data", session(s, u));
	}

	/** What login and registration both return. */
	private static Map<String, Object> session(State s, User u) {
		// "rose" is the switch that shows roses, shop and tasks, not a count.
		return Json.obj("hash", s.token(), "rose", 1, "isLiaotian", true, "uid", u.uid, "avatar", s.avatar(u),
				"mvip", u.mvip, "sex", u.sex);
	}

	static Object registerNamed(State s, Req r) {
		String nickname = r.get("nickname");
		if (nickname.isEmpty()) {
			return Json.err("请填写昵称");
		}
		if (s.byNickname(nickname) != null) {
			return Json.err("该昵称已被注册");
		}
		return register(s, r, nickname);
	}

	/** Registration without a name: the nickname is the uid until the user renames. */
	static Object registerNew1(State s, Req r) {
		return register(s, r, null);
	}

	private static Object register(State s, Req r, String nickname) {
		User u = s.create(nickname);
		u.sex = r.getInt("sex", 1) == 2 ? 2 : 1;
		u.birthyear = LocalDate.now().getYear() - r.getInt("birth", 24);
		u.simMobile = r.get("mobile");
		u.device = r.get("type");
		u.ime = r.get("ime");
		u.channel = r.get("channel");
		u.pkg = r.get("package");
		u.lastlogin = s.now();
		s.setPlace(u, r.get("province"), r.get("city"), r.getDouble("lat"), r.getDouble("lng"), r.get("address"));
		Map<String, Object> data = session(s, u);
		for (Map.Entry<String, String[]> group : Dicts.TAGS.entrySet()) {
			data.put(group.getKey(), Dicts.idNames(group.getValue()));
		}
		data.put("zy", Dicts.idNames(Dicts.ZY));
		data.put("nickname", u.nickname);
		data.put("VipMsg", Dicts.VIP_MSG);
		data.put("password", u.password);
		return Json.ok("data", data);
	}

	/** The account that last bound this push id (misc.setCid), with its password. */
	static Object findpass(State s, Req r) {
		User u = s.users.get(s.cidOwner.get(r.get("cid")));
		if (u == null) {
			return Json.err("没有找到本机注册的帐号");
		}
		return Json.ok("data", Json.obj("username", u.nickname, "password", u.password));
	}

	// ---- profile

	/**
	 * Without f: the registration answers, replied with up to 9 people of the other sex to greet.
	 * With f=1: only the tag groups (the 择友 editor).
	 */
	static Object updateInfo(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			for (String group : Dicts.TAGS.keySet()) {
				if (r.has(group)) {
					List<Integer> ids = new ArrayList<Integer>();
					for (String id : r.list(group)) {
						ids.add(Integer.parseInt(id));
					}
					u.tags.put(group, ids);
				}
			}
			if (r.has("f")) {
				return Json.ok();
			}
			u.lsr = r.getInt("lsr", -1);
			u.height = Dicts.heightOfCode(r.getInt("height", 0));
			u.zy = r.getInt("zy", 0);
			List<Object> data = new ArrayList<Object>();
			for (User o : sorted(s, State.BY_ACTIVITY)) {
				if (o != u && o.sex != u.sex && !s.has(s.greeted, u.uid, o.uid) && data.size() < 9) {
					data.add(s.card(o, "avatar city age uid"));
				}
			}
			return Json.ok("data", data);
		});
	}

	static Object saveMyInfo(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			if (r.has("ask") && !r.get("ask").equals(u.ask)) {
				u.ask = r.get("ask");
				if (!u.ask.isEmpty()) {
					s.addEvent(u, "ask", "更新了交友宣言", u.ask, null);
				}
			}
			if (r.has("height")) {
				u.height = r.getInt("height", u.height);
			}
			if (r.has("birthyear")) {
				u.birthyear = r.getInt("birthyear", u.birthyear);
			}
			if (!r.get("zy").isEmpty()) {
				u.zy = r.getInt("zy", u.zy);
			}
			if (!r.get("lsr").isEmpty()) {
				u.lsr = r.getInt("lsr", u.lsr);
			}
			if (r.has("province")) {
				u.province = r.get("province");
			}
			if (r.has("city")) {
				u.city = r.get("city");
			}
			if (r.has("mobile")) {
				u.mobile = r.get("mobile");
			}
			if (r.has("momo")) {
				u.momo = r.get("momo");
			}
			if (r.has("weixin")) {
				u.weixin = r.get("weixin");
			}
			if (r.has("qq")) {
				u.qq = r.get("qq");
			}
			return Json.ok();
		});
	}

	static Object myInfo(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			List<Object> jobs = new ArrayList<Object>();
			for (int i = 0; i < Dicts.ZY.length; i++) {
				jobs.add(Json.obj("id", String.valueOf(i + 1), "name", Dicts.ZY[i], "sel", u.zy == i + 1 ? "1" : "0"));
			}
			List<Object> incomes = new ArrayList<Object>();
			for (int i = 0; i < Dicts.LSR.length; i++) {
				incomes.add(Json.obj("id", String.valueOf(i), "name", Dicts.LSR[i], "sel", u.lsr == i ? "1" : "0"));
			}
			return Json.ok("data", Json.obj("height", u.height == 0 ? "" : String.valueOf(u.height), "birthyear",
					u.birthyear, "weixin", u.weixin, "mobile", u.mobile, "qq", u.qq, "momo", u.momo, "province",
					u.province, "city", u.city, "cszy", jobs, "lsr", incomes));
		});
	}

	static Object myFriendSet(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			Map<String, Object> data = Json.obj();
			for (Map.Entry<String, String[]> group : Dicts.TAGS.entrySet()) {
				List<Integer> mine = tags(u, group.getKey());
				List<Object> items = new ArrayList<Object>();
				String[] names = group.getValue();
				for (int i = 0; i < names.length; i++) {
					items.add(Json.obj("name", names[i], "id", i + 1, "sel", mine.contains(i + 1) ? 1 : 0));
				}
				data.put(group.getKey(), items);
			}
			return Json.ok("data", data);
		});
	}

	private static List<Integer> tags(User u, String group) {
		List<Integer> ids = u.tags.get(group);
		return ids == null ? Collections.<Integer>emptyList() : ids;
	}

	static Object updateNickname(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			String nickname = r.get("nickname");
			if (nickname.isEmpty()) {
				return Json.err("请填写昵称");
			}
			User other = s.byNickname(nickname);
			if (other != null && other != u) {
				return Json.err("该昵称已被使用");
			}
			u.nickname = nickname;
			return Json.ok();
		});
	}

	static Object changePass(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			if (!u.password.equals(r.get("pass"))) {
				return Json.err("原密码错误");
			}
			if (r.get("pass1").isEmpty()) {
				return Json.err("新密码不能为空");
			}
			u.password = r.get("pass1");
			return Json.ok();
		});
	}

	// ---- lists of people

	private static List<User> sorted(State s, Comparator<User> order) {
		List<User> all = new ArrayList<User>(s.users.values());
		Collections.sort(all, order);
		return all;
	}

	/**
	 * The near/feed filters: sex "1"/"2" (else all); zone "1" same city, "2" same province as
	 * the viewer (a guest sends its city), else all.
	 */
	private static boolean matches(User u, Req r, String prov, String city) {
		if (!sexMatches(u, r.get("sex"))) {
			return false;
		}
		String zone = r.get("zone");
		if (zone.equals("1") && !city.isEmpty()) {
			return State.sameName(u.city, city);
		}
		if (zone.equals("2") && !prov.isEmpty()) {
			return State.sameName(u.province, prov);
		}
		return true;
	}

	/** sex "1" men, "2" women, anything else ("0", "") everyone. */
	private static boolean sexMatches(User u, String sex) {
		return !(sex.equals("1") || sex.equals("2")) || u.sex == Integer.parseInt(sex);
	}

	/** The "no" choice as a sort key: "1" people with an avatar first, "2" with photos first. */
	private static int group(State s, Req r, User u) {
		String no = r.get("no");
		if (no.equals("1")) {
			return u.avatar != null ? 0 : 1;
		}
		return no.equals("2") && s.photos(u.uid).isEmpty() ? 1 : 0;
	}

	private static Comparator<User> order(State s, Req r) {
		return Comparator.<User>comparingInt(u -> group(s, r, u)).thenComparing(State.BY_ACTIVITY);
	}

	/** The viewer's province and city: a guest's come from its located city. */
	private static String[] place(User me, Req r) {
		return me != null ? new String[] { me.province, me.city }
				: new String[] { Dicts.provinceOf(r.get("city")), r.get("city") };
	}

	static Object near(State s, Req r) {
		User me = s.users.get(r.uid());
		String[] place = place(me, r);
		List<User> found = new ArrayList<User>();
		for (User u : sorted(s, order(s, r))) {
			if (u != me && matches(u, r, place[0], place[1])) {
				found.add(u);
			}
		}
		List<Object> data = new ArrayList<Object>();
		StringBuilder buids = new StringBuilder();
		for (User u : State.page(found, r.get("page"))) {
			data.add(s.card(u, "nickname uid avatar sex age vip province height city albumnum ask lsr isvideo videoCredit rose"));
			if (me != null && !s.has(s.greeted, me.uid, u.uid)) {
				buids.append(buids.length() > 0 ? "," : "").append(u.uid);
			}
		}
		return Json.ok("buids", buids.toString(), "tips", "这一页的人你都已经打过招呼了", "data", data);
	}

	static Object feedList(State s, Req r) {
		User me = s.users.get(r.uid());
		String[] place = place(me, r);
		List<Event> events = new ArrayList<Event>(s.events);
		Collections.reverse(events);
		// newest first within the "no" groups (the sort is stable)
		Collections.sort(events, Comparator.comparingInt(e -> group(s, r, s.users.get(e.uid))));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Event e : events) {
			User u = s.users.get(e.uid);
			if (u == me || !matches(u, r, place[0], place[1])) {
				continue;
			}
			Map<String, Object> row = s.card(u, "nickname uid avatar sex vip age height city photo rose");
			row.put("tips", e.tips);
			row.put("type", e.type);
			if (e.type.equals("uploadphoto")) {
				Photo p = s.photo(e.ref);
				if (p == null) {
					continue;
				}
				row.put("photos", List.of(Json.obj("url", s.thumb(p), "burl", s.url(p.file), "picid", p.id)));
			} else if (e.type.equals("video")) {
				Video v = s.video(e.ref);
				if (v == null) {
					continue;
				}
				row.put("photos", List.of(Json.obj("vid", v.id, "cover", s.url(v.cover), "view",
						String.valueOf(v.view), "description", v.description)));
			} else {
				row.put("content", e.content);
			}
			rows.add(row);
		}
		return Json.ok("notice", State.notices(), "data", State.page(rows, r.get("page")));
	}

	/** People of one sex by roses received; rank is the place of those who have roses (1-3: medal). */
	static Object roseTop(State s, Req r) {
		int sex = r.getInt("sex", 2);
		List<User> ranked = new ArrayList<User>();
		for (User u : sorted(s, (a, b) -> {
			int c = Integer.compare(s.received(b), s.received(a));
			return c != 0 ? c : Integer.compare(Integer.parseInt(a.uid), Integer.parseInt(b.uid));
		})) {
			if (u.sex == sex) {
				ranked.add(u);
			}
		}
		List<Object> data = new ArrayList<Object>();
		for (User u : State.page(ranked, r.get("page"))) {
			Map<String, Object> row = s.card(u, "nickname uid avatar sex# vip# height# age# city albumnum# videoCredit video");
			row.put("rose", String.valueOf(s.received(u)));
			row.put("rank", s.received(u) > 0 ? ranked.indexOf(u) + 1 : 0);
			data.add(row);
		}
		return Json.ok("data", data);
	}

	static Object search(State s, Req r) {
		User me = s.users.get(r.uid());
		String nickname = r.get("nickname"), prov = r.get("province"), city = r.get("city"), sex = r.get("sex");
		int age1 = r.getInt("age1", 0), age2 = r.getInt("age2", 999);
		List<User> found = new ArrayList<User>();
		for (User u : sorted(s, State.BY_ACTIVITY)) {
			if (u != me && u.nickname.contains(nickname) && (prov.isEmpty() || State.sameName(u.province, prov))
					&& (city.isEmpty() || State.sameName(u.city, city))
					&& sexMatches(u, sex)
					&& s.age(u) >= age1 && s.age(u) <= age2) {
				found.add(u);
			}
		}
		List<Object> data = new ArrayList<Object>();
		for (User u : State.page(found, r.get("page"))) {
			data.add(s.card(u, "nickname uid avatar sex age vip province height city albumnum ask lsr rose"));
		}
		return Json.ok("data", data);
	}

	static Object getMemberInfo(State s, Req r) {
		User u = s.user(r.get("puid"));
		if (u == null) {
			return Json.err("用户不存在");
		}
		return Json.ok("data", List.of(s.card(u, "nickname uid avatar city vip#")));
	}

	static Object myFocus(State s, Req r) throws Exception {
		return withUser(s, r, me -> {
			List<String> followed = new ArrayList<String>(s.set(s.focus, me.uid));
			Collections.reverse(followed);
			List<Object> data = new ArrayList<Object>();
			for (String uid : State.page(followed, r.get("page"))) {
				User u = s.users.get(uid);
				Map<String, Object> row = s.card(u, "nickname uid avatar sex age vip height zone");
				boolean mutual = s.has(s.focus, uid, me.uid);
				row.put("status", mutual ? "相互关注" : "已关注");
				row.put("type", mutual ? "0" : "1");
				data.add(row);
			}
			return Json.ok("data", data);
		});
	}

	static Object lookMe(State s, Req r) throws Exception {
		return withUser(s, r, me -> {
			List<Object> data = new ArrayList<Object>();
			for (Map.Entry<String, Long> v : State.page(s.visitors(me), r.get("page"))) {
				Map<String, Object> row = s.card(s.users.get(v.getKey()), "nickname uid avatar sex age vip height zone");
				row.put("time", String.valueOf(v.getValue()));
				data.add(row);
			}
			return Json.ok("data", data);
		});
	}

	// ---- profiles

	/** A profile (puid, or the viewer's own), with the viewer's relation to it; records the visit. */
	static Object space(State s, Req r) {
		User viewer = s.users.get(r.uid());
		User u = r.get("puid").isEmpty() ? viewer : s.user(r.get("puid"));
		if (u == null) {
			return Json.err("用户不存在");
		}
		boolean other = viewer != u;
		if (other && viewer != null) {
			s.visit(u, viewer);
		}
		boolean contact = !other || !u.hideContact, location = !other || !u.hideLocation;
		List<Video> videos = s.videos(u.uid);
		Video video = videos.isEmpty() ? null : videos.get(videos.size() - 1);
		List<Object> pics = new ArrayList<Object>();
		for (Photo p : s.photos(u.uid)) {
			pics.add(Json.obj("id", p.id, "url", s.thumb(p), "burl", s.url(p.file)));
		}
		Map<String, Object> data = s.card(u, "nickname sex# age height province city ask vip lsr picnum videoCredit");
		data.putAll(Json.obj("avatar", s.avatar(u), "avatar_big", s.avatarBig(u),
				"address", location ? u.address : "", "distance", other && location ? distance(viewer, u) : "",
				"qq", contact ? u.qq : "", "weixin", contact ? u.weixin : "", "momo", contact ? u.momo : "",
				"mobile", contact ? u.mobile : "", "phone", contact ? u.phone : "",
				"vid", video == null ? "" : video.id, "cover", video == null ? "" : s.url(video.cover),
				"description", video == null ? "" : video.description,
				"view", video == null ? "" : String.valueOf(video.view),
				"inBlackList", viewer != null && s.has(s.black, viewer.uid, u.uid) ? "1" : "0",
				"focusType", viewer != null && s.has(s.focus, viewer.uid, u.uid) ? "0" : "1",
				"rose", String.valueOf(s.received(u)), "mvip", String.valueOf(viewer == null ? 0 : viewer.mvip),
				"cszy", Dicts.name(Dicts.ZY, u.zy), "zhao", "",
				"lastlogin", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(u.lastActiveMillis))));
		for (Map.Entry<String, String[]> group : Dicts.TAGS.entrySet()) {
			StringBuilder names = new StringBuilder();
			for (int id : tags(u, group.getKey())) {
				names.append(names.length() > 0 ? "," : "").append(Dicts.name(group.getValue(), id));
			}
			data.put(group.getKey(), names.toString());
		}
		data.put("pics", pics);
		return Json.ok("data", data, "notice", State.notices());
	}

	/** Distance between two located users, "" when either has no position. */
	private static String distance(User a, User b) {
		if (a == null || (a.lat == 0 && a.lng == 0) || (b.lat == 0 && b.lng == 0)) {
			return "";
		}
		double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.lat))
				* Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return String.format("%.1fkm", 6371 * 2 * Math.asin(Math.sqrt(h)));
	}

	/** The "我" tab: balance, VIP, recent visitors. */
	static Object mySpace(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			List<Map.Entry<String, Long>> visitors = s.visitors(u);
			List<Object> lookme = new ArrayList<Object>();
			for (Map.Entry<String, Long> v : visitors.subList(0, Math.min(6, visitors.size()))) {
				lookme.add(Json.obj("uid", v.getKey(), "avatar", s.avatar(s.users.get(v.getKey())), "dateline",
						String.valueOf(v.getValue())));
			}
			String group = u.mvip == 2 ? "年费VIP会员" : u.mvip == 1 ? "VIP会员" : "普通会员";
			return Json.ok("data", Json.obj("nickname", u.nickname, "uid", u.uid, "avatar", s.avatar(u), "sex", u.sex,
					"rose", u.rose, "mvip", String.valueOf(u.mvip), "group", group, "lookmenum",
					String.valueOf(visitors.size()), "videoCredit", u.credit != null ? 1 : 0, "alipay", u.alipay,
					"lookme", lookme), "notice", State.notices());
		});
	}

	// ---- album and avatar

	static Object myAlbum(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			List<Object> data = new ArrayList<Object>();
			for (Photo p : s.photos(u.uid)) {
				data.add(Json.obj("picid", p.id, "url", s.thumb(p)));
			}
			return Json.ok("data", data);
		});
	}

	static Object deletePic(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			List<String> ids = r.list("pids");
			s.photos.removeIf(p -> p.uid.equals(u.uid) && ids.contains(p.id));
			return Json.ok();
		});
	}

	static Object uploadPic(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			Req.Part file = r.files.get("file");
			if (file == null) {
				return Json.err("请选择照片");
			}
			Photo p = new Photo();
			p.id = s.newId();
			p.uid = u.uid;
			p.file = s.saveFile(file.data, ".jpg");
			p.time = s.now();
			s.photos.add(p);
			s.addEvent(u, "uploadphoto", "上传了照片", "", p.id);
			return Json.ok();
		});
	}

	static Object uploadAvatar(State s, Req r) throws Exception {
		return withUser(s, r, u -> {
			Req.Part file = r.files.get("file");
			if (file == null) {
				return Json.err("请选择头像");
			}
			u.avatar = s.saveFile(file.data, ".jpg");
			return Json.ok("data", Json.obj("savatar", s.avatar(u), "mavatar", s.avatarBig(u)));
		});
	}
}
