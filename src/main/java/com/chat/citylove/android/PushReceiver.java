/*
 * Handles broadcasts from the igexin push SDK: action code 10001 carries a message payload, 10002
 * carries the client id, and other codes are ignored. For a payload, onReceive acknowledges the
 * task, appends the text to a shared static buffer, loads the stored registration rows and passes
 * the text to processCustomMessage. That method parses the JSON, records the sender in the message
 * list through DbDataOperation, and requests messages from the server if a session hash exists. It
 * then alerts the user by sound, vibration or a system notification, depending on which screens
 * are in front.
 */
package com.chat.citylove.android;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.chat.citylove.activity.ChatActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.bean.Reg;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.ExampleUtil;
import com.chat.citylove.util.LoadMsgTask;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Every non-null payload is appended here followed by a newline; because it is static, the
	 * text accumulates across receiver instances for the life of the process.
	 */
	public static StringBuilder payloadData = new StringBuilder();
	/**
	 * Fetched on the first broadcast this instance handles and reused after that; passed to
	 * NotificationHelper for background alerts.
	 */
	private NotificationManager nm;
	/**
	 * Named like its class. It is assigned in onReceive just before processCustomMessage runs, and
	 * processCustomMessage reads it before assigning it again, so it depends on that order.
	 */
	private DbDataOperation DbDataOperation;
	protected MainApplication mApplication;
	/**
	 * Registration rows from DbDataOperation.getReg(). Element 0 supplies the user id for the
	 * readMsg request and the sound and vibration switches.
	 */
	private ArrayList<Reg> UserEntity = new ArrayList<Reg>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			// The acknowledgement's success flag is only printed; processing continues whether it
			// succeeded or not.
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			// A null payload skips storage and processing. An empty payload still adds an empty
			// line to the buffer but is not processed.
			if (payload != null) {
				String data = new String(payload);
				Log.d("GetuiSdkDemo", "receiver payload : " + data);
				payloadData.append(data);
				payloadData.append("\n");
				if (!ExampleUtil.isEmpty(data)) {
					// The helper and the rows must be loaded here, because processCustomMessage
					// uses the field before it reloads anything.
					DbDataOperation = new DbDataOperation(context);
					UserEntity = DbDataOperation.getReg();
					processCustomMessage(context, data);
				}
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// Kept in the static MainApplication.mCid; a later 10002 broadcast overwrites it.
			MainApplication.mCid = cid;
			break;
		default:

			break;
		}

	}

	/*
	 * 
	 * 通知，消息内容,和额外的数据
	 */
	private void processCustomMessage(Context context, String data) {

		// The outer catch covers the JSONObject constructor: text that is not a JSON object ends
		// processing silently.
		try {
			String message = "";
			String title = "";
			String extra = "";
			String uid = "";
			// Passed as the ismsg flag to isExistMsglist; on this path it is always 1.
			int to_ismsg = 1;
			if (!ExampleUtil.isEmpty(data)) {
				JSONObject jsonObject = new JSONObject(data.toString());
				// A missing key or a wrong type among content, title and the extra fields makes
				// the inner catch return, so no database write, server call or alert happens. For
				// example, {"content":"hi","title":"t"} with no extra object stops at
				// getJSONObject.
				try {
					message = jsonObject.getString("content");
					title = jsonObject.getString("title");
					JSONObject resultobject = jsonObject.getJSONObject("extra");
					// The extra object is kept as JSON text so it can be handed to the
					// notification.
					extra = jsonObject.getJSONObject("extra").toString();
					uid = resultobject.getString("uid");
					String niki_name = resultobject.getString("nickname");
					String avatar_small = resultobject.getString("avatar");
					int user_type = resultobject.getInt("mvip");
					String city = resultobject.getString("city");
					// Records the sender's uid, nickname, avatar, mvip value and city through the
					// helper set up in onReceive.
					DbDataOperation.isExistMsglist(uid, niki_name,
							avatar_small, user_type, to_ismsg, city);
				} catch (JSONException e) {

					return;
				}
			}
			// Without a session hash, nothing after the database write happens: there is no server
			// call and no alert.
			if (MainApplication.mHash != null) {
				DbDataOperation = new DbDataOperation(context);
				// Reloaded so the request and the alert settings use the current rows; the get(0)
				// below needs at least one row.
				UserEntity = DbDataOperation.getReg();
				CallWebApi wApi = new CallWebApi(BaseActivity.mApplication,
						"message", "readMsg");
				wApi.putParams("uid", UserEntity.get(0).getRuserid());
				wApi.putParams("hash", MainApplication.mHash);
				// Builds a GET URL for the message/readMsg call, carrying the first registered
				// user id and the hash. LoadMsgTask receives the response together with the sender
				// uid.
				String callUrl = wApi.buildGetCallUrl();
				FinalHttp fh = new FinalHttp();
				fh.get(callUrl, new LoadMsgTask(context, uid));
				// There are three outcomes. With the main screen in front and a chat with this
				// sender open, only the sound plays. With the main screen in front otherwise,
				// sound and vibration follow the settings. In every other case a system
				// notification is posted.
				if (MainActivity.isForeground) {

					// 应用程序处于前端界面可以更新UI
					if (ChatActivity.isForeground
							&& ChatActivity.toChatUserUid.equals(uid)) {
						/* 播放声音 */
						setStyleBasic1(context, UserEntity);
					} else {
						setStyleBasic(context, UserEntity);
					}
				} else {

					/** 后台定义一个通知 */
					NotificationHelper.showMessageNotification(context, nm,
							title, message, extra, UserEntity);
				}
			}

		} catch (JSONException e) {
		}

	}

	/**
	 * Plays the default notification sound when the first row's sound flag is 1, and vibrates for
	 * 1000 ms when its vibrate flag is 1. Any other flag value, such as 0, means off, and an empty
	 * list does nothing.
	 */
	private void setStyleBasic(Context context, ArrayList<Reg> cEntity) {
		if (cEntity.size() != 0) {
			if (cEntity.get(0).getRisSound() == 1) {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager
						.getRingtone(context, notification);
				// getRingtone can return null when no ringtone resolves; playback is then skipped.
				if (r != null) {
					r.play();
				}
			}
			
			if (cEntity.get(0).getRisVibrate() == 1) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			    vibrator.vibrate(1000);
				}

		}

	}
	
	/**
	 * Used when the chat with the sender is open: it follows the same sound rule as setStyleBasic
	 * but never vibrates.
	 */
	private void setStyleBasic1(Context context, ArrayList<Reg> cEntity) {
		if (cEntity.size() != 0) {
			if (cEntity.get(0).getRisSound() == 1) {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager
						.getRingtone(context, notification);
				if (r != null) {
					r.play();
				}
			}
		}

	}

}
