/*
 * Tests registration steps 2 to 10 for job 7. The full flow must leave a working login, the chosen
 * options stored on the server, and a greeting to the suggested user both in her inbox and in the
 * local chat list. Other tests cover the ending with nobody to greet, the refusal of a step with
 * nothing picked, and option lists shorter than the buttons. The last test swaps MainApplication's
 * option arrays and builds the hobby, nature, icon and step 8 screens one at a time.
 */
package com.chat.citylove.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.service.MainApplication;

/** Job 7 of jobs.md: steps 2-10 to MainActivity. */
public class RegisterStepsTest extends RegisterFlow {

	@Test
	public void job07_tenStepsMakeTheAccountAndGreetTheSuggestedUsers() throws Exception {
		// A woman is registered first, so the new man has someone to be suggested on step 10.
		JSONObject her = register("小红同学", 2);
		Register_10_Activity step10 = throughTheSteps(pickSexAndAge(R.id.btn_men_layout, 0), "小明同学");
		String uid = db().getReg().get(0).getRuserid();
		String herCity = call("user", "space", "puid", her.getString("uid")).getJSONObject("data").getString("city");
		// Step 10 shows the suggested woman's age and her city as the server has it.
		assertEquals("25岁 " + herCity, ((TextView) step10.findViewById(R.id.iv_1_city)).getText().toString());
		MainActivity main = click(step10, R.id.Reg_10_button, MainActivity.class);
		// Finishing step 10 greets the suggested user, then opens MainActivity on the "me" tab
		// instead of the ranking.
		assertEquals("打招呼成功", lastToast());
		assertEquals("tab_me", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());

		String password = db().getReg().get(0).getRpassword();
		// The password saved in the local reg row must let the nickname log in on the server.
		assertTrue(call("user", "login", "nickname", "小明同学", "password", password).getBoolean("status"));
		JSONObject info = call("user", "myInfo", "uid", uid).getJSONObject("data");
		assertEquals("1", selected(info.getJSONArray("lsr")));
		assertEquals("5", selected(info.getJSONArray("cszy")));
		assertEquals("165", info.getString("height"));
		JSONObject tags = call("user", "myFriendSet", "uid", uid).getJSONObject("data");
		// Each tag list's selected ids match the button positions chosen in throughTheSteps: hobby
		// buttons 1 and 3, step 6 button 2, step 7 button 4, step 8 button 1 and step 9 button 12.
		assertEquals("1,3", selected(tags.getJSONArray("ah")));
		assertEquals("2", selected(tags.getJSONArray("gx")));
		assertEquals("4", selected(tags.getJSONArray("wm")));
		assertEquals("1", selected(tags.getJSONArray("gn")));
		assertEquals("12", selected(tags.getJSONArray("whjr")));
		JSONObject greeting = call("message", "readMsg", "uid", her.getString("uid")).getJSONArray("data")
				.getJSONObject(0);
		assertEquals(uid, greeting.getString("uid"));
		// The greeting's server message id is also the id of the first local chat entry between
		// her and the new user, so the chat is recorded on the phone too.
		assertEquals(greeting.getString("mid"), db().getChatList(her.getString("uid"), uid, 10).get(0).getmsg_id());
	}

	@Test
	public void job07_withNobodyToGreetTheLastStepStillOpensMainActivity() throws Exception {
		// The only other account is a man, like the newcomer, so step 10 has nobody to greet, yet
		// the last step must still open MainActivity.
		register("小刚同学", 1);
		Register_10_Activity step10 = throughTheSteps(pickSexAndAge(R.id.btn_men_layout, 0), "小明同学");
		MainActivity main = click(step10, R.id.Reg_10_button, MainActivity.class);
		assertEquals("没有可以打招呼的人了", lastToast());
		assertEquals("tab_me", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void job07_aStepWithNothingChosenIsRefused() {
		RegisterName_1_Activity name = pickSexAndAge(R.id.btn_women_layout, 0);
		((EditText) name.findViewById(R.id.Reg_Name_input)).setText("小芳同学");
		name.findViewById(R.id.Reg_Name_button).performClick();
		RegisterHeight_2_Activity height = next(name, RegisterHeight_2_Activity.class);
		RegisterRearnings_3_Activity earnings = click(height, R.id.height_btn1, RegisterRearnings_3_Activity.class);
		RegisterJob_4_Activity job = click(earnings, R.id.rearnings_btn1, RegisterJob_4_Activity.class);
		RegisterHobby_5_Activity hobby = click(job, R.id.job_btn1, RegisterHobby_5_Activity.class);
		hobby.findViewById(R.id.hobby_btn2).performClick();
		// A second tap on the same hobby clears it, so nothing is chosen when the step is
		// confirmed.
		hobby.findViewById(R.id.hobby_btn2).performClick();
		assertFalse(hobby.findViewById(R.id.hobby_btn2).isSelected());
		hobby.findViewById(R.id.Reg_hobby_button).performClick();
		assertEquals("至少选择一项", lastToast());
		assertNull(shadowOf(hobby).getNextStartedActivity());
	}

	@Test
	public void job07_aShorterOptionListStillTakesAChoice() throws Exception {
		// All four option arrays get just two entries, with ids 5 and 9. Button 2 on each screen
		// must then select the second entry.
		MainApplication.ahObj = MainApplication.gxObj = MainApplication.wmObj = MainApplication.gnObj = new JSONArray(
				"[{\"id\":5,\"name\":\"一见钟情\"},{\"id\":9,\"name\":\"顺其自然\"}]");
		Class<?>[] screens = { RegisterHobby_5_Activity.class, RegisterNature_6_Activity.class,
				RegisterIcon_7_Activity.class, Register_8_Activity.class };
		int[] buttons = { R.id.hobby_btn2, R.id.step6_btn2, R.id.step7_btn2, R.id.step8_btn2 };
		Activity screen = null;
		for (int i = 0; i < screens.length; i++) {
			// asSubclass lets Robolectric build each screen from the Class<?> array. The loop
			// leaves screen set to Register_8_Activity.
			screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			screen.findViewById(buttons[i]).performClick();
			assertTrue(screens[i].getSimpleName(), screen.findViewById(buttons[i]).isSelected());
		}
		screen.findViewById(R.id.Reg_8_button).performClick();
		// Button 2 picked the entry with id 9, and the ids are passed as a comma-terminated list,
		// so the gn extra is "9,".
		assertEquals("9,", shadowOf(screen).getNextStartedActivity().getStringExtra("gn"));
	}
}
