/*
 * Checks the task list screen opened from the Me tab. Each row is matched by position with the
 * server's taskList, and the test checks that a completed task shows its done state and award. The
 * start button of each unfinished task must open the screen that does that task. A second test
 * rebinds one recycled row view from one task to another and checks that no click action or label
 * leaks between them.
 */
package com.chat.citylove.roses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.chat.citylove.R;
import com.chat.citylove.activity.Me_PhotoActivity;
import com.chat.citylove.activity.Me_VideoActivity;
import com.chat.citylove.activity.RenZhengActivity;
import com.chat.citylove.activity.TaskActivity;
import com.chat.citylove.bean.TaskEntity;

/** Job 74 of jobs.md: tasks with my progress; an unfinished task opens the screen that does it. */
public class TaskTest extends RosesTest {

	@Test
	public void job74_tasksShowMyProgressAndOpenTheirScreens() throws Exception {
		String uid = logIn("任务小姐", 2);
		// Binding a mobile number, confirmed with the digits from the SMS, completes the
		// bindmobile task before the list is opened.
		call("misc", "mobileCredit", "uid", uid, "hash", "h", "mobile", "13700000000"); // bindmobile: done
		call("misc", "starCredit", "uid", uid, "hash", "h", "code",
				server.lastSms("13700000000").replaceAll("\\D", ""));
		TaskActivity tasks = openFromMe(mainScreen("任务小姐"), R.id.ll_go_task, TaskActivity.class);

		// The server's list is the expected content; rows are kept by task alias so later checks
		// do not depend on list order.
		JSONArray expected = call("task", "taskList", "uid", uid, "hash", "h").getJSONArray("data");
		ListView list = list(tasks, expected.length());
		Map<String, View> rows = new HashMap<>();
		for (int i = 0; i < expected.length(); i++) {
			JSONObject task = expected.getJSONObject(i);
			View row = row(list, i);
			assertEquals(task.getString("alias"), ((TaskEntity) items(list).getItem(i)).gettask_alias());
			assertEquals(task.getString("name"), text(row, R.id.tv_task_listname));
			// The progress text shows the server's type field for each task.
			assertEquals(task.getString("type"), text(row, R.id.tv_task_listprogress));
			rows.put(task.getString("alias"), row);
		}
		// A completed task shows its done button and hides its start button.
		assertEquals(View.VISIBLE, rows.get("bindmobile").findViewById(R.id.btn_task_over).getVisibility());
		assertEquals(View.GONE, rows.get("bindmobile").findViewById(R.id.btn_task_listgetaward).getVisibility());
		assertEquals("+10玫瑰", text(rows.get("bindmobile"), R.id.tv_task_listaward));
		// The bindmobile award of 10 roses has already been credited.
		assertEquals(10, mySpace(uid).getInt("rose"));
		assertEquals("0/3", text(rows.get("uploadphoto"), R.id.tv_task_listprogress));
		assertEquals("进行中", text(rows.get("chat"), R.id.btn_task_listgetaward));

		// Each unfinished task's button must start its own screen. getNextStartedActivity consumes
		// the intent, so each pass sees only its own tap.
		Map<String, Class<?>> screens = Map.of("uploadphoto", Me_PhotoActivity.class, "uploadvideo",
				Me_VideoActivity.class, "videocredit", RenZhengActivity.class);
		for (Map.Entry<String, Class<?>> s : screens.entrySet()) {
			rows.get(s.getKey()).findViewById(R.id.btn_task_listgetaward).performClick();
			assertEquals(s.getValue().getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** A row the list reuses for another task belongs to that task: its button keeps neither the old action nor the old label. */
	@Test
	public void job74_aReusedRowBelongsToItsNewTask() throws Exception {
		String uid = logIn("任务小姐", 2);
		TaskActivity tasks = openFromMe(mainScreen("任务小姐"), R.id.ll_go_task, TaskActivity.class);
		ListView list = list(tasks, call("task", "taskList", "uid", uid, "hash", "h").getJSONArray("data").length());
		// Maps each task alias to its list position, so rows can be rebuilt by task.
		Map<String, Integer> at = new HashMap<>();
		for (int i = 0; i < items(list).getCount(); i++)
			at.put(((TaskEntity) items(list).getItem(i)).gettask_alias(), i);

		View row = row(list, at.get("uploadphoto"));
		// The uploadphoto row view is rebound to the chat task. Tapping it must start nothing,
		// which would not hold if the old photo action were kept.
		items(list).getView(at.get("chat"), row, list).findViewById(R.id.btn_task_listgetaward).performClick();
		assertNull(shadowOf(tasks).getNextStartedActivity());
		items(list).getView(at.get("uploadphoto"), row, list);
		// After being rebound back to uploadphoto, the button shows that task's own label and not
		// the chat task's label.
		assertEquals("领取", text(row, R.id.btn_task_listgetaward));
	}
}
