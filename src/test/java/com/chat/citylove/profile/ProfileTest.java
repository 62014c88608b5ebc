package com.chat.citylove.profile;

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

	/** Uploads as uid a multipart POST to M.php?ac=A (with a description if one is given) with the given file parts (a few bytes each). */
	static JSONObject upload(String module, String action, String uid, String description, String... parts)
			throws Exception {
		// Each part takes three slots (field name, file name, bytes), so parts "cover", "file"
		// fill six entries.
		Object[] files = new Object[parts.length * 3];
		for (int i = 0; i < parts.length; i++) {
			files[3 * i] = parts[i];
			files[3 * i + 1] = parts[i] + ".bin";
			files[3 * i + 2] = new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 };
		}
		// An empty description leaves the field out of the request rather than sending it empty;
		// pass "" for none, since null would throw here.
		String[] params = description.isEmpty() ? new String[] { "hash", "h", "uid", uid }
				: new String[] { "hash", "h", "uid", uid, "description", description };
		return AppTest.upload(module, action, params, files);
	}

	/** Opens the profile of puid as the program does (extra UserUid) and waits until the server's reply shows. */
	static UserInfoActivity open(String puid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
		intent.putExtra("UserUid", puid);
		UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		TextView id = page.findViewById(R.id.iv_item_id);
		// The id view showing puid is the sign that the server's reply has been bound, so the page
		// is returned only after that.
		waitFor(() -> puid.equals(id.getText().toString()));
		return page;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
