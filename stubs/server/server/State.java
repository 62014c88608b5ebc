package server;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the stand-in for the app's PHP backend: everything it stores, in memory (accounts,
 * messages, photos, videos, uploaded files, follows, blacklists, visits, roses and logs), and the
 * reads the actions share. Nothing is here until clients put it here.
 */
final class State {

	static final int PAGE_SIZE = 10;
	/** The customer-service account the app's "客服" chat opens. */
	static final String SERVICE_UID = "1606";
	/** The uid a guest (not logged in) sends: MainApplication.mTempUid. */
	static final String GUEST_UID = "0";

	static final class User {
		final String uid;
		String nickname, password, cid = "";
		int sex = 1, birthyear, height;
		String province = "", city = "", address = "";
		double lat, lng;
		long regtime, lastlogin, lastActiveMillis;
		String device = "", ime = "", channel = "", pkg = "", simMobile = "";
		/** Contact fields; phone is the number bound by SMS code. */
		String mobile = "", qq = "", weixin = "", momo = "", phone = "";
		int lsr = -1, zy;
		final Map<String, List<Integer>> tags = new HashMap<String, List<Integer>>();
		String ask = "", alipay = "";
		/** File name of the avatar, null for none. */
		String avatar;
		/** 0 none, 1 VIP, 2 yearly VIP. */
		int mvip;
		/** Rose balance. */
		int rose;
		boolean hideContact, hideLocation;
		/** Custom greeting: text, voice file (with its seconds) and picture file. */
		String pokeText = "", pokeVoice = "", pokeImage = "";
		int pokeVoiceTime;
		/** The verification video, null for none. */
		Video credit;
		String pendingMobile = "", pendingCode = "";
		/** Tasks whose roses were given: the alias, for daily tasks alias:date. */
		final Set<String> rewarded = new HashSet<String>();

		User(String uid) {
			this.uid = uid;
		}
	}

	static final class Msg {
		String id, from, to, text, filepath;
		int type, time;
		long dateline;
		boolean poke, downed;
	}

	static final class Photo {
		String id, uid, file;
		long time;
	}

	static final class Video {
		String id, uid, file, cover, description;
		long time;
		int view;
	}

	/**
	 * A feed item: type uploadphoto (ref = photo ids, comma-separated), video (ref = video id) or
	 * ask (content).
	 */
	static final class Event {
		String uid, type, tips, content, ref;
		long time;
	}

	/** One rose given by a rose message. */
	static final class Transfer {
		String from, to;
		long time;
	}

	static final class Exchange {
		String uid, rose, price, alipay, status;
		long time;
	}

	static final class GiftLog {
		String uid, eid, phone, address, username;
		long time;
	}

	final String base;
	final Random random = new SecureRandom();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<Msg> msgs = new ArrayList<Msg>();
	final List<Photo> photos = new ArrayList<Photo>();
	final List<Video> videos = new ArrayList<Video>();
	final List<Event> events = new ArrayList<Event>();
	final List<Transfer> transfers = new ArrayList<Transfer>();
	final List<Exchange> exchanges = new ArrayList<Exchange>();
	final List<GiftLog> giftLogs = new ArrayList<GiftLog>();
	final List<String[]> reports = new ArrayList<String[]>();
	final List<String[]> feedbacks = new ArrayList<String[]>();
	/** uid -> the uids it follows / has blacklisted / has greeted. */
	final Map<String, Set<String>> focus = new HashMap<String, Set<String>>();
	final Map<String, Set<String>> black = new HashMap<String, Set<String>>();
	final Map<String, Set<String>> greeted = new HashMap<String, Set<String>>();
	/** host uid -> visitor uid -> last visit (oldest first). */
	final Map<String, LinkedHashMap<String, Long>> visits = new HashMap<String, LinkedHashMap<String, Long>>();
	/** push client id -> the uid that bound it last. */
	final Map<String, String> cidOwner = new HashMap<String, String>();
	/** mobile -> the last SMS text sent to it. */
	final Map<String, String> sms = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextUid = 10001, nextId = 1;

	State(String base) {
		this.base = base;
		files.putAll(Dicts.images());
	}

	/**
	 * The wall clock in ms. Instant, not System.currentTimeMillis(): inside a Robolectric test the
	 * latter is the app's simulated clock, and this server keeps real time like a real one.
	 */
	static long millis() {
		return Instant.now().toEpochMilli();
	}

	/** Unix seconds. */
	long now() {
		return millis() / 1000;
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	// ---- accounts

	/** The account, or null. The customer-service account is made when first needed. */
	User user(String uid) {
		User u = users.get(uid);
		if (u == null && SERVICE_UID.equals(uid)) {
			u = add(new User(uid), "客服");
		}
		return u;
	}

	User create(String nickname) {
		User u = new User(String.valueOf(nextUid++));
		return add(u, nickname == null ? u.uid : nickname);
	}

	private User add(User u, String nickname) {
		u.nickname = nickname;
		u.password = String.format("%06d", random.nextInt(1000000));
		u.regtime = now();
		u.birthyear = LocalDate.now().getYear() - 24;
		u.lastActiveMillis = millis();
		users.put(u.uid, u);
		return u;
	}

	User byNickname(String nickname) {
		for (User u : users.values()) {
			if (u.nickname.equals(nickname)) {
				return u;
			}
		}
		return null;
	}

	/** Stores the located place; empty or zero values leave what is stored. */
	void setPlace(User u, String prov, String city, double lat, double lng, String address) {
		if (!prov.isEmpty()) {
			u.province = prov;
		}
		if (!city.isEmpty()) {
			u.city = city;
		}
		if (lat != 0 || lng != 0) {
			u.lat = lat;
			u.lng = lng;
		}
		if (!address.isEmpty()) {
			u.address = address;
		}
	}

	int age(User u) {
		return LocalDate.now().getYear() - u.birthyear;
	}

	int vip(User u) {
		return u.mvip > 0 ? 1 : 0;
	}

	String lsrName(User u) {
		return u.lsr >= 0 && u.lsr < Dicts.LSR.length ? Dicts.LSR[u.lsr] : "";
	}

	/** Roses received through rose messages. */
	int received(User u) {
		int n = 0;
		for (Transfer t : transfers) {
			if (t.to.equals(u.uid)) {
				n++;
			}
		}
		return n;
	}

	/** Province/city names compare without a trailing 省 or 市. */
	static boolean sameName(String a, String b) {
		return strip(a).equals(strip(b));
	}

	private static String strip(String s) {
		return s.endsWith("省") || s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}

	/** Most recently active first, then newest account first. */
	static final Comparator<User> BY_ACTIVITY = new Comparator<User>() {
		public int compare(User a, User b) {
			int c = Long.compare(b.lastActiveMillis, a.lastActiveMillis);
			return c != 0 ? c : Integer.compare(Integer.parseInt(b.uid), Integer.parseInt(a.uid));
		}
	};

	// ---- relations

	Set<String> set(Map<String, Set<String>> relation, String uid) {
		Set<String> s = relation.get(uid);
		if (s == null) {
			s = new LinkedHashSet<String>();
			relation.put(uid, s);
		}
		return s;
	}

	boolean has(Map<String, Set<String>> relation, String uid, String other) {
		Set<String> s = relation.get(uid);
		return s != null && s.contains(other);
	}

	void visit(User host, User visitor) {
		LinkedHashMap<String, Long> v = visits.get(host.uid);
		if (v == null) {
			v = new LinkedHashMap<String, Long>();
			visits.put(host.uid, v);
		}
		v.remove(visitor.uid);
		v.put(visitor.uid, now());
	}

	/** Visitors of the host, newest first: uid -> time. */
	List<Map.Entry<String, Long>> visitors(User host) {
		List<Map.Entry<String, Long>> out = new ArrayList<Map.Entry<String, Long>>();
		LinkedHashMap<String, Long> v = visits.get(host.uid);
		if (v != null) {
			out.addAll(v.entrySet());
		}
		Collections.reverse(out);
		return out;
	}

	// ---- messages

	Msg addMsg(User from, User to, int type, String text, String filepath, int time, boolean poke) {
		Msg m = new Msg();
		m.id = newId();
		m.from = from.uid;
		m.to = to.uid;
		m.type = type;
		m.text = text;
		m.filepath = filepath;
		m.time = time;
		m.dateline = now();
		m.poke = poke;
		msgs.add(m);
		return m;
	}

	// ---- files and media

	/** Stores uploaded bytes; returns the file name. */
	String saveFile(byte[] data, String ext) {
		String name = "f" + newId() + ext;
		files.put(name, data);
		return name;
	}

	String url(String name) {
		return base + "files/" + name;
	}

	/**
	 * The bytes of a stored file. The client asks for pictures also as "<name>_.jpg" (chat and
	 * greeting thumbnails, small avatar) and "<name>.thumb.jpg" (album thumbnails): those are the
	 * same picture. A download of a video file counts as a view.
	 */
	byte[] file(String name) {
		byte[] b = files.get(name);
		if (b == null && name.endsWith("_.jpg")) {
			b = files.get(name.substring(0, name.length() - 5) + ".jpg");
		}
		if (b == null && name.endsWith(".thumb.jpg")) {
			b = files.get(name.substring(0, name.length() - 10));
		}
		for (Video v : videos) {
			if (v.file.equals(name)) {
				v.view++;
			}
		}
		return b;
	}

	/** The extension of an uploaded file's name (".amr"), or def. */
	static String ext(Req.Part p, String def) {
		int dot = p.filename.lastIndexOf('.');
		return dot >= 0 && dot > p.filename.lastIndexOf('/') ? p.filename.substring(dot).toLowerCase() : def;
	}

	/** Small avatar (lists); the default one contains "noavatar". */
	String avatar(User u) {
		return u.avatar == null ? url("noavatar.jpg") : url(u.avatar.replace(".jpg", "_.jpg"));
	}

	String avatarBig(User u) {
		return url(u.avatar == null ? "noavatar.jpg" : u.avatar);
	}

	/** Album thumbnail: the big picture's URL + ".thumb.jpg". */
	String thumb(Photo p) {
		return url(p.file) + ".thumb.jpg";
	}

	List<Photo> photos(String uid) {
		List<Photo> out = new ArrayList<Photo>();
		for (Photo p : photos) {
			if (p.uid.equals(uid)) {
				out.add(p);
			}
		}
		return out;
	}

	List<Video> videos(String uid) {
		List<Video> out = new ArrayList<Video>();
		for (Video v : videos) {
			if (v.uid.equals(uid)) {
				out.add(v);
			}
		}
		return out;
	}

	Photo photo(String id) {
		for (Photo p : photos) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	Video video(String id) {
		for (Video v : videos) {
			if (v.id.equals(id)) {
				return v;
			}
		}
		return null;
	}

	void addEvent(User u, String type, String tips, String content, String ref) {
		Event e = new Event();
		e.uid = u.uid;
		e.type = type;
		e.tips = tips;
		e.content = content;
		e.ref = ref;
		e.time = now();
		events.add(e);
	}

	/**
	 * The feed post of an uploaded photo: photos a user uploads one after another on one day make
	 * one post, which moves up as the newest.
	 */
	void addPhotoEvent(User u, Photo p) {
		Event last = null;
		for (Event e : events) {
			if (e.uid.equals(u.uid)) {
				last = e;
			}
		}
		if (last != null && last.type.equals("uploadphoto") && day(last.time).equals(day(p.time))) {
			events.remove(last);
			last.ref += "," + p.id;
			last.time = p.time;
			events.add(last);
		} else {
			addEvent(u, "uploadphoto", "上传了照片", "", p.id);
		}
	}

	// ---- replies

	/**
	 * A user's fields under the keys a list reads, e.g. card(u, "nickname uid avatar sex# age").
	 * Counts and flags are digit strings, except where the key ends with '#' or the client always
	 * reads an int (rose, isvideo, video, videoCredit). Height 0 is "" as a string, 0 as an int.
	 */
	Map<String, Object> card(User u, String keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String key : keys.split(" ")) {
			boolean asInt = key.endsWith("#");
			String k = asInt ? key.substring(0, key.length() - 1) : key;
			Object v;
			switch (k) {
			case "uid":
				v = u.uid;
				break;
			case "nickname":
			case "username":
				v = u.nickname;
				break;
			case "avatar":
				v = avatar(u);
				break;
			case "sex":
				v = u.sex;
				break;
			case "age":
				v = age(u);
				break;
			case "vip":
				v = vip(u);
				break;
			case "province":
				v = u.province;
				break;
			case "city":
			case "zone":
				v = u.city;
				break;
			case "height":
				v = u.height;
				break;
			case "albumnum":
			case "photo":
			case "picnum":
				v = photos(u.uid).size();
				break;
			case "ask":
				v = u.ask;
				break;
			case "lsr":
				v = lsrName(u);
				break;
			case "rose":
				v = received(u);
				asInt = true;
				break;
			case "isvideo":
			case "video":
				v = videos(u.uid).isEmpty() ? 0 : 1;
				asInt = true;
				break;
			case "videoCredit":
				v = u.credit != null ? 1 : 0;
				asInt = true;
				break;
			default:
				throw new IllegalArgumentException(k);
			}
			if (!asInt && v instanceof Integer) {
				v = k.equals("height") && (Integer) v == 0 ? "" : String.valueOf(v);
			}
			m.put(k, v);
		}
		return m;
	}

	/** Page n (1-based, 10 rows) of a list. */
	static <T> List<T> page(List<T> all, String page) {
		int p;
		try {
			p = Math.max(1, Integer.parseInt(page));
		} catch (NumberFormatException e) {
			p = 1;
		}
		int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	static List<Object> notices() {
		List<Object> out = new ArrayList<Object>();
		for (String n : Dicts.NOTICES) {
			out.add(Json.obj("content", n));
		}
		return out;
	}

	// ---- tasks

	int taskProgress(User u, String alias) {
		switch (alias) {
		case "uploadavatar":
			return u.avatar != null ? 1 : 0;
		case "uploadphoto":
			return photos(u.uid).size();
		case "bindmobile":
			return u.phone.isEmpty() ? 0 : 1;
		case "videocredit":
			return u.credit != null ? 1 : 0;
		case "uploadvideo":
			return videos(u.uid).size();
		default: // chat: people written to today
			Set<String> peers = new HashSet<String>();
			String today = LocalDate.now().toString();
			for (Msg m : msgs) {
				if (m.from.equals(u.uid) && !m.poke && day(m.dateline).equals(today)) {
					peers.add(m.to);
				}
			}
			return peers.size();
		}
	}

	static String taskKey(String[] task) {
		return task[4].equals("1") ? task[0] + ":" + LocalDate.now() : task[0];
	}

	/** Gives the roses of every task the user has newly completed. */
	void rewardTasks(User u) {
		for (String[] task : Dicts.TASKS) {
			String key = taskKey(task);
			if (!u.rewarded.contains(key) && taskProgress(u, task[0]) >= Integer.parseInt(task[5])) {
				u.rewarded.add(key);
				u.rose += Integer.parseInt(task[3]);
			}
		}
	}

	private static String day(long unixSeconds) {
		return Instant.ofEpochSecond(unixSeconds).atZone(ZoneId.systemDefault()).toLocalDate().toString();
	}
}
