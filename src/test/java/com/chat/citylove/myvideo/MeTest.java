package com.chat.citylove.myvideo;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

import com.chat.citylove.AppTest;

/** The me tab's screens, opened by a logged-in account as TagMe and TaskActivity open them. */
public abstract class MeTest extends AppTest {


	/** An account on the server, saved on the phone as after a login; vip 1 makes it a VIP on the phone. */
	protected static JSONObject logIn(String nickname, int sex, int vip) throws Exception {
		// Registers on the server first, then saves the session on the phone with the given vip
		// flag.
		JSONObject account = register(nickname, sex);
		logIn(account, vip);
		return account;
	}

	/** A file as a device's camera, recorder or media store would have left it. */
	protected static File deviceFile(String path, byte[] data) throws Exception {
		File file = new File(path);
		// Creates any missing parent directories; an existing file's content is replaced.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}
}
