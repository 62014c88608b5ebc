/*
 * Checks the report form reached from another user's profile. reportFromProfile opens the profile,
 * taps the report button and builds the ReportActivity from the intent that tap started, so each
 * test works on the form exactly as the profile launches it. The tests submit a filled form and an
 * empty one, and type one character too many. They then read the toast, the form's finishing
 * state, the report the server stored and the character counter.
 */
package com.chat.citylove.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.EditText;

import com.chat.citylove.R;
import com.chat.citylove.activity.ReportActivity;
import com.chat.citylove.activity.UserInfoActivity;

/** Job 55 of jobs.md: reporting a user from the profile. */
public class ReportTest extends ProfileTest {

	private static ReportActivity reportFromProfile(String uid) {
		UserInfoActivity page = open(uid);
		page.findViewById(R.id.btn_qubao).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		// Fails at once if the button started any other activity, before the intent is used to
		// build the form.
		assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
	}

	@Test
	public void job55_reportIsStoredAndTheFormCloses() throws Exception {
		String uid = register("小美", 2).getString("uid");
		viewer("小明", 1, 0);
		ReportActivity report = reportFromProfile(uid);
		assertEquals("举报小美", text(report, R.id.tv_userinfo_title));
		((EditText) report.findViewById(R.id.edit_text_xy)).setText("发广告");
		report.findViewById(R.id.me_xy_save_button).performClick();
		// Saving waits on the server; the form finishing marks that the answer came, so the toast
		// and the stored report are read only after it.
		waitFor(report::isFinishing);
		assertEquals("举报成功", lastToast());
		assertEquals("发广告", server.lastReport(uid));
	}

	@Test
	public void job55_anEmptyReportIsRefused() throws Exception {
		String uid = register("小美", 2).getString("uid");
		viewer("小明", 1, 0);
		ReportActivity report = reportFromProfile(uid);
		report.findViewById(R.id.me_xy_save_button).performClick();
		assertEquals("请填写举报内容", lastToast());
		assertFalse(report.isFinishing());
		assertNull(server.lastReport(uid));
		// With nothing typed, the counter still shows its full allowance of sixty.
		assertTrue(text(report, R.id.text_view_num).startsWith("60"));
	}

	@Test
	public void job55_theReportIsCutAtSixtyCharacters() throws Exception {
		String uid = register("小美", 2).getString("uid");
		viewer("小明", 1, 0);
		ReportActivity report = reportFromProfile(uid);
		EditText content = report.findViewById(R.id.edit_text_xy);
		String sixty = "骗".repeat(60);
		content.setText(sixty);
		// The cursor is put at the end so the insert lands where a sixty-first typed character
		// would; the length limit drops it, so the text stays the same and the counter reads zero
		// left.
		content.setSelection(60);
		content.getText().insert(60, "子");
		assertEquals(sixty, content.getText().toString());
		assertEquals("0字", text(report, R.id.text_view_num));
	}
}
