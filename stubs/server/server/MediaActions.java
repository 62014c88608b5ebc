package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.State.User;
import server.State.Video;

/**
 * Part of the stand-in for the app's PHP backend: video.php (video shows), gift.php (the rose
 * shop) and task.php (tasks that earn roses).
 */
final class MediaActions {

	private MediaActions() {
	}

	static void register(Map<String, AppServer.Action> a) {
		a.put("video.videoListOrder", MediaActions::videoListOrder);
		a.put("video.getVideos", (s, r) -> UserActions.withUser(s, r, u -> videoList(s, u, true)));
		a.put("video.getMemberVideos", (s, r) -> {
			User u = s.user(r.get("puid"));
			return u == null ? Json.err("用户不存在") : videoList(s, u, false);
		});
		a.put("video.uploadVideoNew", MediaActions::uploadVideoNew);
		a.put("video.deleteVideo", (s, r) -> UserActions.withUser(s, r, u -> {
			List<String> ids = r.list("vid");
			s.videos.removeIf(v -> v.uid.equals(u.uid) && ids.contains(v.id));
			return Json.ok();
		}));
		a.put("gift.giftList", MediaActions::giftList);
		a.put("gift.addGiftLog", MediaActions::addGiftLog);
		a.put("task.taskList", MediaActions::taskList);
	}

	// ---- videos

	/**
	 * A video from an upload's parts "cover" (picture) and "file" (video), or null if one is
	 * missing. Nobody reviews uploads here: its owner sees it under review (status 0) for good,
	 * while other users see it at once.
	 */
	static Video video(State s, User u, Req r, String description) {
		Req.Part cover = r.files.get("cover"), file = r.files.get("file");
		if (cover == null || file == null) {
			return null;
		}
		Video v = new Video();
		v.id = s.newId();
		v.uid = u.uid;
		v.cover = s.saveFile(cover.data, ".jpg");
		v.file = s.saveFile(file.data, State.ext(file, ".mp4"));
		v.description = description;
		v.time = s.now();
		return v;
	}

	static Object uploadVideoNew(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			Video v = video(s, u, r, r.get("description"));
			if (v == null) {
				return Json.err("视频上传失败");
			}
			s.videos.add(v);
			s.addEvent(u, "video", "发布了视频", "", v.id);
			return Json.ok();
		});
	}

	/**
	 * One user's videos; own: asked by their owner, who sees them under review. No action gives
	 * roses to a video, so each has 0.
	 */
	private static Object videoList(State s, User u, boolean own) {
		List<Object> data = new ArrayList<Object>();
		for (Video v : s.videos(u.uid)) {
			data.add(Json.obj("url", s.url(v.file), "vid", v.id, "status", own ? "0" : "1", "cover", s.url(v.cover), "description",
					v.description, "view", String.valueOf(v.view), "rose", 0));
		}
		return Json.ok("data", data);
	}

	/** All videos, type 1 by plays (hot), type 2 newest first. */
	static Object videoListOrder(State s, Req r) {
		List<Video> all = new ArrayList<Video>(s.videos);
		Collections.reverse(all);
		if (r.get("type").equals("1")) {
			Collections.sort(all, Comparator.comparingInt((Video v) -> -v.view));
		}
		List<Object> data = new ArrayList<Object>();
		for (Video v : State.page(all, r.get("page"))) {
			Map<String, Object> row = s.card(s.users.get(v.uid), "username uid city avatar");
			row.putAll(Json.obj("cover", s.url(v.cover), "description", v.description, "view", String.valueOf(v.view),
					"vid", v.id));
			data.add(row);
		}
		return Json.ok("data", data);
	}

	// ---- shop

	/** The gifts; row 0 is the cash exchange. hits counts redemptions (exchanges for row 0). */
	static Object giftList(State s, Req r) {
		List<Object> data = new ArrayList<Object>();
		for (String[] g : Dicts.GIFTS) {
			int hits = 0;
			if (g[0].equals("0")) {
				hits = s.exchanges.size();
			} else {
				for (State.GiftLog log : s.giftLogs) {
					if (log.eid.equals(g[0])) {
						hits++;
					}
				}
			}
			data.add(Json.obj("name", g[1], "id", g[0], "pic", s.url("gift" + g[0] + ".jpg"), "price", g[2], "rose",
					g[3], "num", g[4], "hits", String.valueOf(hits)));
		}
		return Json.ok("data", data);
	}

	static Object addGiftLog(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			String[] gift = Dicts.row(Dicts.GIFTS, r.get("eid"));
			if (gift == null || gift[0].equals("0")) {
				return Json.err("礼品不存在");
			}
			int roses = Integer.parseInt(gift[3]);
			if (u.rose < roses) {
				return Json.err("您的玫瑰不足");
			}
			u.rose -= roses;
			State.GiftLog log = new State.GiftLog();
			log.uid = u.uid;
			log.eid = gift[0];
			log.phone = r.get("phone");
			log.address = r.get("address");
			log.username = r.get("username");
			log.time = s.now();
			s.giftLogs.add(log);
			return Json.ok("tips", "兑换成功，我们会尽快为您发放");
		});
	}

	// ---- tasks

	static Object taskList(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, u -> {
			List<Object> data = new ArrayList<Object>();
			for (String[] task : Dicts.TASKS) {
				int target = Integer.parseInt(task[5]);
				int done = Math.min(target, s.taskProgress(u, task[0]));
				data.add(Json.obj("name", task[1], "alias", task[0], "type", done + "/" + target, "content", task[2],
						"credit", "+" + task[3] + "玫瑰", "status", u.rewarded.contains(State.taskKey(task)) ? "1" : "0",
						"tasktype", task[4]));
			}
			return Json.ok("data", data);
		});
	}
}
