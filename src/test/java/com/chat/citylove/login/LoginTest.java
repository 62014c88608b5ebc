/*
 * Robolectric tests of LoginActivity and the agreement page against the test server, checking the
 * started intents, toasts, and what is stored locally through db(). Accounts are registered on the
 * server first; each test then builds a fresh login screen and acts on its widgets.
 */
package com.chat.citylove.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chat.citylove.AppTest;
import com.chat.citylove.R;
import com.chat.citylove.activity.LoginActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.XieYiWebViewActivity;
import com.chat.citylove.service.MainApplication;

/** Jobs 1-5 and 87 of jobs.md: logging in, saved accounts, the lost password, the agreement, the database. */
public class LoginTest extends AppTest {


	private static Intent nextStarted(LoginActivity activity) {
		// getNextStartedActivity removes the intent it returns, so a second call yields the next
		// one or null; the waits use peekNextStartedActivity, which leaves it in place.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void type(LoginActivity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.UserName)).setText(name);
		((EditText) activity.findViewById(R.id.Password)).setText(password);
	}

	@Test
	public void job1_savedAccountSetToAutoLoginLogsInAtStart() throws Exception {
		JSONObject account = register("小明同学", 1);
		// Stores the registered account as the saved login before the screen opens, so onCreate
		// finds it and logs in on its own.
		db().insertToReg(1, 1, account.getString("uid"), account.getString("nickname"),
				account.getString("password"), "", 0, 1, 1, 1, 1, 0, 23, 0, "");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals("登录成功！", lastToast());
		// Logging in starts MainActivity, toasts 登录成功！ and finishes the login screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void job2_manualLoginSavesTheAccountAndOpensTheMainScreen() throws Exception {
		JSONObject account = register("小红同学", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.AutoLogin)).setChecked(false);
		type(login, account.getString("nickname"), account.getString("password"));
		login.findViewById(R.id.LoginBtn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals(account.getString("uid"), ((MainApplication) RuntimeEnvironment.getApplication()).UserID());
		assertEquals(2, db().getReg().get(0).getRsex());
		assertEquals(0, db().getReg().get(0).getRautologin());
		assertEquals("1,0", db().getUserInfo().get(0).gettime());
		// The server's logged queries must never carry a password parameter in the URL.
		assertFalse("no password in a URL", server.queries().toString().contains("&pass"));
	}

	@Test
	public void job2_emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		JSONObject account = register("小刚同学", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, account.getString("nickname"), "");
		login.findViewById(R.id.LoginBtn).performClick();
		// An empty password is refused at once with a toast.
		assertEquals("用户名和密码不能为空！", lastToast());

		type(login, account.getString("nickname"), "wrong-password");
		login.findViewById(R.id.LoginBtn).performClick();
		// The expected message is taken from the server's own reply to a bad login, so the test
		// follows whatever error text it returns.
		String error = call("user", "login", "nickname", account.getString("nickname"), "password", "x")
				.getString("error");
		waitFor(() -> error.equals(lastToast()));
		assertNull(nextStarted(login));
		// A failed login starts nothing and saves no account.
		assertNull(db().getReg());
	}

	@Test
	public void job3_pickAndDeleteSavedAccounts() {
		db().insertToUserInfo("老王", "111111", "1,0");
		db().insertToUserInfo("老李", "222222", "0,0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.drop).performClick();
		LinearLayout box = login.findViewById(R.id.user_box);
		assertEquals(2, box.getChildCount());

		box.getChildAt(1).performClick(); // rows come newest first: 老王 is second
		assertEquals("老王", ((EditText) login.findViewById(R.id.UserName)).getText().toString());
		assertEquals("111111", ((EditText) login.findViewById(R.id.Password)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.SavePassword)).isChecked());

		login.findViewById(R.id.drop).performClick();
		// Deleting the first row, 老李, asks for confirmation; after the positive button only 老王 is
		// left saved.
		box.getChildAt(0).findViewById(R.id.user_close).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(1, db().getUserInfo().size());
		assertEquals("老王", db().getUserInfo().get(0).getuser());
	}

	@Test
	public void job3_noSavedAccountHidesTheDropDown() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no saved account the drop-down arrow is hidden.
		assertEquals(View.GONE, login.findViewById(R.id.drop).getVisibility());
	}

	@Test
	public void job4_findPasswordFillsTheFormForThisDevice() throws Exception {
		JSONObject account = register("小张同学", 1);
		// The cid is set both in the app and on the server, so the lost-password request from this
		// phone can be matched to the account.
		MainApplication.mCid = "cid-of-this-phone";
		call("misc", "setCid", "uid", account.getString("uid"), "cid", MainApplication.mCid, "hash", "h");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_findpwd).performClick();
		EditText password = login.findViewById(R.id.Password);
		// The form fills in the background; the wait ends once a password appears.
		waitFor(() -> password.getText().length() > 0);
		assertEquals(account.getString("password"), password.getText().toString());
		assertEquals(account.getString("nickname"),
				((EditText) login.findViewById(R.id.UserName)).getText().toString());
	}

	@Test
	public void job5_agreementPageComesFromTheServer() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_text).performClick();
		Intent intent = nextStarted(login);
		assertEquals(XieYiWebViewActivity.class.getName(), intent.getComponent().getClassName());
		XieYiWebViewActivity page = Robolectric.buildActivity(XieYiWebViewActivity.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page loads the agreement straight from the server's user.php getProtocol address;
		// the HTML there is fetched to check it holds 协议.
		assertEquals(server.url() + "user.php?ac=getProtocol", url);
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		String html = new String(connection.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(html.contains("协议"));

		// Keys other than back are ignored; back finishes the page.
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
