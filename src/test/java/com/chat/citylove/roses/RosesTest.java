package com.chat.citylove.roses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.citylove.AppTest;
import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;

/** What the roses tests share: a logged-in account, the Me tab, the screens it opens and their lists. */
abstract class RosesTest extends AppTest {


	/**
	 * Registers an account and logs it in as LoginActivity does: the server's login, then the
	 * reg_info row, the session hash and the server's rose switch. Returns the uid.
	 */
	static String logIn(String nickname, int sex) throws Exception {
		// register returns the generated password; logging in with it yields the uid, hash, mvip
		// and rose switch.
		String password = register(nickname, sex).getString("password");
		JSONObject session = call("user", "login", "nickname", nickname, "password", password).getJSONObject("data");
		// Only uid, nickname, password, mvip and sex come from the session; the other arguments
		// stay fixed in insertToReg's parameter order.
		db().insertToReg(1, 1, session.getString("uid"), nickname, password, "", session.getInt("mvip"), sex, 1, 1, 1,
				0, 23, 0, "");
		MainApplication.mHash = session.getString("hash");
		MainApplication.mMgState = session.getInt("rose");
		// These are statics, so each logIn overwrites the session of any earlier test.
		BaseActivity.mApplication = (MainApplication) RuntimeEnvironment.getApplication(); // set by the login screen
		return session.getString("uid");
	}

	/** The main screen, once its Me tab shows my profile (user.mySpace has answered). */
	static MainActivity mainScreen(String nickname) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView nick = main.findViewById(R.id.frag_me).findViewById(R.id.tv_item_nick);
		// The profile loads asynchronously, and waiting for the nickname keeps later taps off an
		// empty Me tab.
		waitFor(() -> nickname.equals(nick.getText().toString()));
		return main;
	}

	/** Taps a view and opens the screen it starts, which must be the given one. */
	static <T extends Activity> T open(Activity from, View tapped, Class<T> screen) {
		tapped.performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The started intent is only recorded; building the activity from it runs the screen with
		// the same extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens an entry of the Me tab. */
	static <T extends Activity> T openFromMe(MainActivity main, int entry, Class<T> screen) {
		return open(main, main.findViewById(R.id.frag_me).findViewById(entry), screen);
	}

	static ListAdapter items(ListView list) {
		// The list carries a footer, so its adapter wraps the data adapter; counts and indexes
		// here cover data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Waits until the list shows n rows. */
	static ListView list(Activity screen, int n) {
		ListView list = screen.findViewById(R.id.list_content);
		// This waits until exactly n rows have loaded, so asserting right after an async load is
		// reliable.
		waitFor(() -> items(list).getCount() == n);
		return list;
	}

	/** Row i as the list draws it. */
	static View row(ListView list, int i) {
		// Passing no convertView inflates and binds a fresh row for whatever item sits at i now.
		return items(list).getView(i, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Taps a button and waits for the toast its server reply shows. */
	static void tapUntilToast(View button, String toast) {
		button.performClick();
		waitFor(() -> toast.equals(lastToast()));
	}

	static JSONObject mySpace(String uid) throws Exception {
		// This uses the hash stored by logIn, so call it only after logIn.
		return call("user", "mySpace", "uid", uid, "hash", MainApplication.mHash).getJSONObject("data");
	}
}
