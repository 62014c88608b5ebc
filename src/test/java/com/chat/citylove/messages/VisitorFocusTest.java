/*
 * Checks the visitor and follow lists of the message tab against the test server. A server call
 * sets up a visit or a follow, the main screen is opened for the account, and the list is polled
 * until it shows just that one user. The follow test also removes the entry with a long press and
 * a confirm dialog, then checks that the server agrees. The last test reaches the visitor list
 * from the me tab.
 */
package com.chat.citylove.messages;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.widget.ListView;
import android.widget.TabHost;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;

/** Jobs 31, 32 and 82 of jobs.md: visitors, follows, and the background service's relays. */
public class VisitorFocusTest extends MessagesTest {

	private static boolean listsOnly(ListView list, String nickname) {
		// True only for a single row whose nickname matches, so a stale extra row or an empty list
		// both keep waitFor polling.
		return rows(list).size() == 1 && text(rows(list).get(0), R.id.user_item_tv_nickname).equals(nickname);
	}

	@Test
	public void job31_visitorsListedAfterAnotherUserOpenedMyProfile() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		// The other user opening my space is what records them as my visitor on the server.
		call("user", "space", "uid", anna.getString("uid"), "puid", me.getString("uid"), "hash", "h");
		MainActivity main = openMain(me);
		tab(main, 2).performClick();
		main.findViewById(R.id.frag_msg).findViewById(R.id.friendlist_radiobtn).performClick();
		ListView list = msgTabList(main);
		waitFor(() -> listsOnly(list, "安娜"));
		assertEquals(anna.getString("uid"), call("user", "lookMe", "uid", me.getString("uid"), "hash", "h")
				.getJSONArray("data").getJSONObject(0).getString("uid"));
	}

	@Test
	public void job32_followsListedAndUnfollowRemovesOne() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		call("misc", "addFocus1", "uid", me.getString("uid"), "hash", "h", "puid", anna.getString("uid"));
		MainActivity main = openMain(me);
		tab(main, 2).performClick();
		main.findViewById(R.id.frag_msg).findViewById(R.id.focuslist_radiobtn).performClick();
		ListView list = msgTabList(main);
		waitFor(() -> listsOnly(list, "安娜"));
		// The long press opens the confirm dialog; its OK button sends the unfollow.
		rows(list).get(0).findViewById(R.id.message_rowlist_layout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_ok).performClick();
		waitFor(() -> rows(list).isEmpty());
		waitFor(() -> {
			try {
				return call("user", "myFocus", "uid", me.getString("uid"), "hash", "h").getJSONArray("data")
						.length() == 0;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void job82_moreVisitorsOnTheMeTabIsRelayedToTheMsgTab() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		call("user", "space", "uid", anna.getString("uid"), "puid", me.getString("uid"), "hash", "h");
		MainActivity main = openMain(me);
		tab(main, 4).performClick();
		main.findViewById(R.id.frag_me).findViewById(R.id.ll_more_visitor).performClick();
		// The me tab's button switches the tab host to the message tab rather than opening a new
		// screen.
		waitFor(() -> "tab_msg".equals(((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag()));
		ListView list = msgTabList(main);
		waitFor(() -> listsOnly(list, "安娜"));
	}
}
