package com.chat.citylove.profile;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.chat.citylove.AppTest;
import com.chat.citylove.R;
import com.chat.citylove.activity.UserInfoActivity;

/** What the tests of another user's profile share: a viewer logged in on the device, uploads, the open profile. */
abstract class ProfileTest extends AppTest {


	/** Registers an account and logs it in on the device (a reg_info row and the session hash). */
	static JSONObject viewer(String nickname, int sex, int vip) throws Exception {
		JSONObject account = register(nickname, sex);
		logIn(account, vip);
		return account;
	}

	/** Uploads as uid a multipart POST to M.php?ac=A with the given file parts (a few bytes each). */
	static JSONObject upload(String module, String action, String uid, String query, String... parts)
			throws Exception {
		String boundary = "----profiletest";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String part : parts) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\""
					+ part + ".bin\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			body.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection connection = (HttpURLConnection) new URL(
				server.url() + module + ".php?ac=" + action + "&hash=h&uid=" + uid + query).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toByteArray());
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Opens the profile of puid as the program does (extra UserUid) and waits until the server's reply shows. */
	static UserInfoActivity open(String puid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		intent.putExtra("UserUid", puid);
		UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		TextView id = page.findViewById(R.id.iv_item_id);
		waitFor(() -> puid.equals(id.getText().toString()));
		return page;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
