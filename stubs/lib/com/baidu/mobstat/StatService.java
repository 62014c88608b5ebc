/*
 * Stand-in for the Baidu mobile statistics SDK: instead of reporting page visits to Baidu, it records them
 * here ("resume:<ClassName>" / "pause:<ClassName>", in order, in the public list pageEvents) and logs them.
 */
package com.baidu.mobstat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.util.Log;

public class StatService {
	public static final List<String> pageEvents = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
		record("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause:" + context.getClass().getSimpleName());
	}

	private static void record(String event) {
		pageEvents.add(event);
		Log.i("StatService", event);
	}
}
