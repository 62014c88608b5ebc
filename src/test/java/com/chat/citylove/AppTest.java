package com.chat.citylove;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import android.os.Looper;

import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.sqlite.QiaiOpenHelper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Base of the app's tests: the backend replacement at str_gethttp_url, fresh for each test. */
@RunWith(AppRunner.class)
public abstract class AppTest {
	protected static AppServer server;

	@Before
	public void startServer() {
		server = AppRunner.server();
		// The server is shared by all test classes, so its state is cleared before every test.
		server.reset();
		// what the app's process holds in statics starts as at a fresh start
		MainApplication.mHash = MainApplication.mCid = MainApplication.mAliPay = null;
		MainApplication.mProvince = MainApplication.mCity = MainApplication.mAddress = "";
		MainApplication.mMgState = MainApplication.mMyrose = 0;
	}

	/** The app keeps one database helper for the process, on external storage: each test starts without it. */
	@After
	public void removeDatabase() {
		// The helper is closed before its files are deleted. The journal, WAL and shared-memory
		// files go too, so the next test opens an empty database.
		QiaiOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
		for (String suffix : new String[] { "", "-journal", "-wal", "-shm" })
			new File(databaseFile().getPath() + suffix).delete();
	}

	/** Where QiaiOpenHelper keeps user.db (fixed when the class loads, on the first test's external storage). */
	protected static File databaseFile() {
		try {
			// Read by reflection: the field is not visible from here.
			java.lang.reflect.Field path = QiaiOpenHelper.class.getDeclaredField("DATABASE_PATH");
			path.setAccessible(true);
			return new File((String) path.get(null), "user.db");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Calls the server as the app does (GET M.php?ac=A&k=v...) and returns its JSON reply. */
	protected static JSONObject call(String module, String action, String... params) throws Exception {
		StringBuilder url = new StringBuilder(server.url() + module + ".php?ac=" + action);
		// params are key/value pairs, so an odd count throws. Only the values are URL-encoded; the
		// keys go in as they are.
		for (int i = 0; i < params.length; i += 2)
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "utf-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A multipart upload as the app sends it: params in the query, files as parts (name, file name, bytes). */
	protected static JSONObject upload(String module, String action, String[] params, Object... parts) throws Exception {
		StringBuilder url = new StringBuilder(server.url() + module + ".php?ac=" + action);
		for (int i = 0; i < params.length; i += 2)
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "utf-8"));
		// The boundary must not occur inside any part's bytes.
		String boundary = "----b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// parts come in threes: field name, file name and a byte[] (anything else fails the cast).
		for (int i = 0; i < parts.length; i += 3) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\"; filename=\""
					+ parts[i + 1] + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			body.write((byte[]) parts[i + 2]);
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		// Method and headers are set before getOutputStream, which sends the request line.
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toByteArray());
		}
		// An HTTP error status throws here, so a failing reply fails the test.
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers an account on the server (user.register) and returns its data: uid, nickname, password... */
	protected static JSONObject register(String nickname, int sex) throws Exception {
		return call("user", "register", "nickname", nickname, "sex", String.valueOf(sex), "birth", "25",
				"hash", "h").getJSONObject("data");
	}

	/** The app's local database, as its screens open it. */
	protected static DbDataOperation db() {
		return new DbDataOperation(RuntimeEnvironment.getApplication());
	}

	/**
	 * Saves the account on the phone as a login leaves it: its reg_info row (auto-login, password saved, the VIP
	 * level given, notification, sound and vibrate on), the session hash, and BaseActivity's application, which
	 * the login screen sets before MainActivity reads it. Returns the uid.
	 */
	protected static String logIn(JSONObject account, int vip) throws Exception {
		db().insertToReg(1, 1, account.getString("uid"), account.getString("nickname"),
				account.getString("password"), "", vip, account.getInt("sex"), 1, 1, 1, 0, 23, 0, "");
		MainApplication.mHash = account.getString("hash");
		BaseActivity.mApplication = (MainApplication) RuntimeEnvironment.getApplication();
		return account.getString("uid");
	}

	protected static String lastToast() {
		// Runs one looper turn first, so a toast posted to the main thread has shown.
		waitFor(() -> true);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Runs the main looper, its clock going on 10 ms a turn (for the screens' postDelayed), until the condition
	 * holds (replies arrive from FinalHttp's worker threads).
	 */
	protected static void waitFor(BooleanSupplier done) {
		// A 10 s limit in wall-clock time, not in looper time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each turn moves the looper's clock on by 10 ms and runs what is due. The sleep gives
			// the worker threads real time, and the condition is checked after every turn.
			// waitFor(() -> true) therefore runs exactly one turn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
