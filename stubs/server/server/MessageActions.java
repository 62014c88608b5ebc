package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.State.Msg;
import server.State.User;

/**
 * Part of the stand-in for the app's PHP backend: message.php (greetings, chat messages and
 * their delivery) and user.batchPoke1.
 */
final class MessageActions {

	private MessageActions() {
	}

	static void register(Map<String, AppServer.Action> a) {
		a.put("message.poke", (s, r) -> greet(s, r, r.list("puid"), true));
		a.put("message.poke1", MessageActions::poke1);
		a.put("message.batchPoke1", (s, r) -> greet(s, r, r.list("puid"), false));
		a.put("user.batchPoke1", (s, r) -> greet(s, r, r.list("uids"), false));
		a.put("message.send", MessageActions::send);
		a.put("message.readMsg", MessageActions::readMsg);
		a.put("message.setDowned", MessageActions::setDowned);
	}

	/** Why from may not write to to, or null. */
	private static String refusal(State s, User from, User to) {
		if (to == null) {
			return "用户不存在";
		}
		if (to == from) {
			return "不能给自己发消息";
		}
		if (s.has(s.black, to.uid, from.uid)) {
			return "对方已把你加入黑名单";
		}
		return null;
	}

	/**
	 * Sends the caller's greeting (its own text, else the default) to each target it has not
	 * greeted yet. One target: a second greeting is refused. Several: those already greeted or
	 * unreachable are skipped. Reply: parallel comma lists mid/uids, dateline, msg.
	 */
	static Object greet(State s, Req r, List<String> targets, boolean single) throws Exception {
		return UserActions.withUser(s, r, me -> {
			String text = me.pokeText.isEmpty() ? Dicts.GREETING : me.pokeText;
			List<String> mids = new ArrayList<String>(), uids = new ArrayList<String>();
			for (String uid : targets) {
				User to = s.user(uid);
				String refused = refusal(s, me, to);
				if (refused == null && s.has(s.greeted, me.uid, uid)) {
					refused = "你已经和TA打过招呼了";
				}
				if (refused != null) {
					if (single) {
						return Json.err(refused);
					}
					continue;
				}
				s.set(s.greeted, me.uid).add(uid);
				mids.add(s.addMsg(me, to, 0, text, "", 0, true).id);
				uids.add(uid);
			}
			if (uids.isEmpty()) {
				return Json.err("没有可以打招呼的人了");
			}
			return Json.ok("mid", String.join(",", mids), "dateline", String.valueOf(s.now()), "uids",
					String.join(",", uids), "msg", text);
		});
	}

	/** A greeting from a profile or search; t=invite / inviteAlbum asks for an avatar / photos. */
	static Object poke1(State s, Req r) throws Exception {
		String t = r.get("t");
		if (t.isEmpty()) {
			return greet(s, r, r.list("puid"), true);
		}
		return UserActions.withUser(s, r, me -> {
			User to = s.user(r.get("puid"));
			String refused = refusal(s, me, to);
			if (refused != null) {
				return Json.err(refused);
			}
			String text = t.equals("inviteAlbum") ? Dicts.INVITE_ALBUM : Dicts.INVITE_AVATAR;
			Msg m = s.addMsg(me, to, 0, text, "", 0, false);
			return Json.ok("mid", m.id, "dateline", String.valueOf(m.dateline), "uids", to.uid, "msg", text);
		});
	}

	/**
	 * A chat message: isaudio 0 text, 4 rose (both with DES text in "message"), 1 voice (with
	 * "time" seconds) and 2 picture (both a multipart part "file"). A rose moves one rose from
	 * the sender's balance to the receiver.
	 */
	static Object send(State s, Req r) throws Exception {
		return UserActions.withUser(s, r, me -> {
			User to = s.user(r.get("puid"));
			String refused = refusal(s, me, to);
			if (refused != null) {
				return Json.err(refused);
			}
			int type = r.getInt("isaudio", 0);
			String text = "", filepath = "";
			if (type == 0 || type == 4) {
				text = Des.decryptOrRaw(r.get("message"));
				if (text.isEmpty()) {
					return Json.err("消息不能为空");
				}
			} else if (type == 1 || type == 2) {
				Req.Part file = r.files.get("file");
				if (file == null) {
					return Json.err("文件上传失败");
				}
				filepath = s.url(s.saveFile(file.data, type == 2 ? ".jpg" : State.ext(file, ".amr")));
			} else {
				return Json.err("消息类型错误");
			}
			if (type == 4) {
				if (me.rose < 1) {
					return Json.err("玫瑰不足");
				}
				me.rose--;
				to.rose++;
				State.Transfer t = new State.Transfer();
				t.from = me.uid;
				t.to = to.uid;
				t.time = s.now();
				s.transfers.add(t);
			}
			Msg m = s.addMsg(me, to, type, text, filepath, type == 1 ? r.getInt("time", 0) : 0, false);
			return Json.ok("mid", m.id, "dateline", String.valueOf(m.dateline), "filepath", filepath);
		});
	}

	/** The caller's undelivered messages, newest first, text DES-encrypted. */
	static Object readMsg(State s, Req r) {
		List<Object> data = new ArrayList<Object>();
		for (Msg m : s.msgs) {
			if (m.to.equals(r.uid()) && !m.downed) {
				data.add(0, Json.obj("uid", m.from, "mid", m.id, "isaudio", m.type, "dateline", String.valueOf(m.dateline),
						"filepath", m.filepath, "message", Des.encrypt(m.text), "time", String.valueOf(m.time)));
			}
		}
		return Json.ok("data", data);
	}

	/** Marks the listed messages (form field mid, a comma list) as delivered to the caller. */
	static Object setDowned(State s, Req r) {
		List<String> mids = r.list("mid");
		for (Msg m : s.msgs) {
			if (m.to.equals(r.uid()) && mids.contains(m.id)) {
				m.downed = true;
			}
		}
		return Json.ok();
	}
}
