/*
 * Posts a status-bar notification for an incoming chat message, whose tap opens ChatActivity for
 * the sender named in the push extra. One static method does all of it. It checks the first saved
 * account's notification switch, parses the extra, posts the notification, then plays sound or
 * vibrates itself.
 */
package com.chat.citylove.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.chat.citylove.R;
import com.chat.citylove.activity.ChatActivity;
import com.chat.citylove.bean.Reg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 后台收到新消息时在通知栏提示，点击打开与发送者的聊天界面。
 */
public class NotificationHelper {

	/**
	 * Id of the single channel; calling createNotificationChannel again with an existing id does
	 * not change its sound or vibration settings.
	 */
	private static final String CHANNEL_ID = "msg";

	/**
	 * extra 为推送中的 "extra" JSON(uid、nickname、avatar、mvip、city)；
	 * 已保存账号关闭了通知(R_isnotification 不为 1)时不提示；
	 * 声音和振动按已保存账号的设置(值为 1 时)提示，与前台收到消息时相同。
	 */
	public static void showMessageNotification(Context context,
			NotificationManager nm, String title, String message, String extra,
			ArrayList<Reg> UserEntity) {
		// Only the first saved account is consulted; with no saved account the notification is
		// shown.
		if (UserEntity != null && UserEntity.size() != 0
				&& UserEntity.get(0).getRisnotification() != 1) {
			return;
		}
		String uid;
		String nickname;
		String avatar;
		try {
			JSONObject extraJson = new JSONObject(extra);
			uid = extraJson.getString("uid");
			nickname = extraJson.getString("nickname");
			avatar = extraJson.getString("avatar");
		} catch (JSONException e) {
			return;
		}

		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("toChatUserUid", uid);
		intent.putExtra("toChatUsername", nickname);
		intent.putExtra("toChatUseravatarUrl", avatar);
		// NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP clears
		// any activities above an existing ChatActivity in that task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 每个发送者一条通知
		int notifyId = uid.hashCode();
		// notifyId as request code gives each sender a separate PendingIntent, and
		// FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 声音和振动由下面按设置处理，通知渠道本身静音
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					"新消息", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(null, null);
			channel.enableVibration(false);
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(message)
				.setContentTitle(title)
				.setContentText(message)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// Posting with the same id replaces that sender's earlier notification, so two messages
		// from one uid leave one entry.
		nm.notify(notifyId, builder.build());

		if (UserEntity != null && UserEntity.size() != 0) {
			if (UserEntity.get(0).getRisSound() == 1) {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(context, notification);
				if (r != null) {
					r.play();
				}
			}
			if (UserEntity.get(0).getRisVibrate() == 1) {
				Vibrator vibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for one second.
				vibrator.vibrate(1000);
			}
		}
	}
}
