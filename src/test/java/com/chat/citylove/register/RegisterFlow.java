/*
 * Builds the registration screens one after another, the way the app launches them, for the
 * registration tests. next() is the link between steps: it takes the intent a screen started,
 * checks which activity it targets and builds that activity from it. pickSexAndAge starts from
 * LoginActivity and reaches the nickname step. throughTheSteps then fills in each step with fixed
 * answers up to step 10, and selected() turns the server's option lists into the ids that were
 * picked. Calls must follow the app's order, because each next() consumes the intent the previous
 * screen started.
 */
package com.chat.citylove.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.chat.citylove.AppTest;
import com.chat.citylove.R;
import com.chat.citylove.activity.LoginActivity;

/** The registration screens as the program joins them, for the tests of jobs 6-8. */
public abstract class RegisterFlow extends AppTest {


	/** The screen the given one started, built from its intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Starting a screen can happen after asynchronous work, so the looper runs until an intent
		// is queued. getNextStartedActivity then removes it, so a second next() on the same screen
		// waits for a new start.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through its creation and resume callbacks, so the returned
		// screen is ready to be clicked.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** RegisterActivity as LoginActivity opens it, with sex picked and the age dialog confirmed after steps up. */
	protected static RegisterName_1_Activity pickSexAndAge(int sexButton, int stepsUp) {
		// Auto-login is turned off before Register is tapped, so the intent carries auto_login
		// false, as RegisterTest checks.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.AutoLogin)).setChecked(false);
		login.findViewById(R.id.RegisBtn).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		register.findViewById(sexButton).performClick();
		// Tapping a sex opens the age dialog. Each increment adds one year to the default of 24: 0
		// steps gives 24 and 6 steps gives 30.
		Dialog ages = ShadowDialog.getLatestDialog();
		for (int i = 0; i < stepsUp; i++)
			ages.findViewById(R.id.np__increment).performClick();
		ages.findViewById(R.id.btn_lmsg_dialog_sure).performClick();
		// Confirming the age closes RegisterActivity, so going back does not return to the sex
		// step.
		assertTrue(register.isFinishing());
		return next(register, RegisterName_1_Activity.class);
	}

	/**
	 * Taps the control with the given id and returns the screen it opened, built by next().
	 */
	protected static <T extends Activity> T click(Activity screen, int id, Class<T> type) {
		screen.findViewById(id).performClick();
		return next(screen, type);
	}

	/** Steps 1 and 2-9 with fixed answers (height 3rd, income 2nd, job 5th, hobbies 1+3, 2nd, 4th, 1st, 12th). */
	protected static Register_10_Activity throughTheSteps(RegisterName_1_Activity name, String nickname) {
		((EditText) name.findViewById(R.id.Reg_Name_input)).setText(nickname);
		// The nickname step sends the account to the server before moving on, which is why the
		// tests can read it back after reaching the height step.
		name.findViewById(R.id.Reg_Name_button).performClick();
		RegisterHeight_2_Activity height = next(name, RegisterHeight_2_Activity.class);
		RegisterRearnings_3_Activity earnings = click(height, R.id.height_btn3, RegisterRearnings_3_Activity.class);
		RegisterJob_4_Activity job = click(earnings, R.id.rearnings_btn2, RegisterJob_4_Activity.class);
		RegisterHobby_5_Activity hobby = click(job, R.id.job_btn5, RegisterHobby_5_Activity.class);
		// Hobbies can be chosen several at a time. Clicking 3 before 1 still gives "1,3", which
		// shows the ids are stored in list order, not click order.
		hobby.findViewById(R.id.hobby_btn3).performClick();
		hobby.findViewById(R.id.hobby_btn1).performClick();
		RegisterNature_6_Activity nature = click(hobby, R.id.Reg_hobby_button, RegisterNature_6_Activity.class);
		nature.findViewById(R.id.step6_btn2).performClick();
		// The icon step's confirm button has the id Reg_nature_button, the same id as the button
		// on the nature step.
		RegisterIcon_7_Activity icon = click(nature, R.id.Reg_nature_button, RegisterIcon_7_Activity.class);
		icon.findViewById(R.id.step7_btn4).performClick();
		Register_8_Activity step8 = click(icon, R.id.Reg_nature_button, Register_8_Activity.class);
		step8.findViewById(R.id.step8_btn1).performClick();
		Register_9_Activity step9 = click(step8, R.id.Reg_8_button, Register_9_Activity.class);
		step9.findViewById(R.id.step9_btn12).performClick();
		return click(step9, R.id.Reg_9_button, Register_10_Activity.class);
	}

	/** The ids of the chosen items, comma-joined. */
	protected static String selected(org.json.JSONArray items) throws Exception {
		// Only items whose "sel" is "1" are kept, joined by commas. For example, items {1,sel
		// 1},{2,sel 0},{3,sel 1} give "1,3", and nothing picked gives an empty string.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).getString("sel").equals("1"))
				ids.append(ids.length() > 0 ? "," : "").append(items.getJSONObject(i).getString("id"));
		return ids.toString();
	}
}
