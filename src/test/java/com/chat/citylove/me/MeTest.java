package com.chat.citylove.me;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import com.chat.citylove.AppTest;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;

/** What the me-tab tests share: a logged-in account. */
abstract class MeTest extends AppTest {
	protected String uid;
	protected JSONObject account;

	protected static DbDataOperation db() {
		return new DbDataOperation(RuntimeEnvironment.getApplication());
	}

	/** Registers on the server and keeps the account as a login does (reg_info row, session hash, rose switch). */
	protected JSONObject login(String nickname, int sex) throws Exception {
		account = register(nickname, sex);
		uid = account.getString("uid");
		db().insertToReg(1, 1, uid, account.getString("nickname"), account.getString("password"), "", 0, sex, 1, 1,
				1, 0, 23, 0, "");
		MainApplication.mHash = "h";
		MainApplication.mMgState = 1;
		// the login screen, a BaseActivity, has set this before the main screen opens
		BaseActivity.mApplication = (MainApplication) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		return account;
	}

	protected JSONObject mySpace() throws Exception {
		return call("user", "mySpace", "uid", uid, "hash", "h").getJSONObject("data");
	}

	protected JSONObject space() throws Exception {
		return call("user", "space", "uid", uid, "hash", "h").getJSONObject("data");
	}
}
