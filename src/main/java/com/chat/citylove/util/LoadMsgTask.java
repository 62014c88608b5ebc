/*
 * Handles the server's reply to a message fetch. onSuccess turns the JSON data array into
 * MsgEntity objects, drops entries already stored or with empty text, and inserts the rest into
 * the local database through DbDataOperation. It then sends a broadcast, chosen by which activity
 * is in front and whether a type-4 message arrived. Finally it posts the ids of the inserted
 * messages to message/setDowned. A reply whose status is false stops before any insert, broadcast
 * or post.
 */
package com.chat.citylove.util;

import android.content.Context;
import android.content.Intent;

import com.chat.citylove.activity.ChatActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMsgTask
		extends AjaxCallBack{
	private DbDataOperation DbDataOperation;
	/**
	 * Ids that insertToMsg stored, each followed by a comma; the trailing comma is cut before
	 * posting.
	 */
	private String toMid = "";
	private String Uid = "";
	private Context context;
	private String toChatUserUid;
	/**
	 * Set once any inserted message has type 4, which adds a second broadcast.
	 */
	private boolean showrs = false;
	/**
	 * puid is the peer's uid, later compared with ChatActivity.toChatUserUid to pick the
	 * broadcast.
	 */
	public LoadMsgTask(Context context, String puid) {
		super();
		DbDataOperation = new DbDataOperation(context);
		this.context = context;
		Uid = BaseActivity.mApplication.UserID();
		toChatUserUid = puid;
	}

	/**
	 * New messages from the current reply; cleared at the start of each onSuccess.
	 */
	private List<MsgEntity> mDataArrays = new ArrayList<>();

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Object t) {
		super.onSuccess(t);
		String json = t.toString();
		if (json != null) {
			mDataArrays.clear();
			try {
				JSONObject jsonObject = new JSONObject(json);
				boolean status = jsonObject.getBoolean("status");
				// A false status returns at the else branch below, so nothing is stored, broadcast
				// or acknowledged.
				if (status) {
					List<MsgEntity> listMsg = new ArrayList<>();
					JSONObject dataJson = new JSONObject(json);
					JSONArray dataObj = dataJson.getJSONArray("data");
					// Stored messages are loaded once here, then checked by isExist for each mid.
					ArrayList<MsgEntity> mms = DbDataOperation.getMsg();
					for (int i = 0; i < dataObj.length(); i++) {
						JSONObject obj = dataObj.getJSONObject(i);
						MsgEntity newMsg = new MsgEntity();
						String uid = Uid;
						String puid = obj.getString("uid");
						String mid = obj.getString("mid");
						int isaudio = obj.getInt("isaudio");
						int is_readed = 0;
						int from_type = 1;
						String add_time = obj.getString("dateline");
						String small_img = "";
						String msg_content = "";
						// For types 1 and 2 the content is the file path, and the thumbnail path
						// adds an underscore before .jpg, e.g. a/b.jpg becomes a/b_.jpg.
						if (isaudio == 1 || isaudio == 2) {
							msg_content = obj.getString("filepath");
							String sort_photo = msg_content.replaceAll(".jpg",
									"_.jpg");
							small_img = sort_photo;
						} else {
							msg_content = obj.getString("message");
							// An empty text message is skipped entirely: it is never stored or
							// acknowledged.
							if (msg_content.equals("")) {
								continue;
							}
							// If decryption throws, msg_content keeps the string as received and
							// is stored that way.
							try {
								msg_content = DESUtil.decrypt(msg_content,
										"CHANGEME");
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						String sound_length = obj.getString("time");
						// An empty time becomes 0 so that Integer.parseInt below gets a number.
						if (sound_length.equals("")) {
							sound_length = "0";
						}

						int msg_type = isaudio;
						int need_mg = 0;
						int to_paied = 0;

						if (!DbDataOperation.isExist(mms, mid.toString())) {
							newMsg.setmsg_id(mid);
							newMsg.setto_id(puid);
							// The current user goes in from_id and the sender's uid in to_id.
							newMsg.setfrom_id(uid);
							newMsg.setadd_time(add_time);
							newMsg.setsmall_img(small_img);
							newMsg.setmsg_content(msg_content);
							newMsg.setLocalImage("");
							newMsg.setlocalvideo("");
							newMsg.setneed_mg(need_mg);
							newMsg.setto_paied(to_paied);
							newMsg.setmsg_type(msg_type);
							newMsg.setIstomsg(0);
							newMsg.setis_readed(is_readed);
							newMsg.setis_sendok(1);
							newMsg.setis_Listened(0);
							newMsg.setfileLength(0);
							newMsg.setsound_length(Integer.parseInt(sound_length));
							newMsg.setfrom_type(from_type);
							newMsg.setvideo_delete_auto(0);
							mDataArrays.add(newMsg);
						}
					}
				} else {
					return;
				}
				if (mDataArrays.size() > 0) {
					// Rows are inserted in the reverse of the server's order, e.g. [m3, m2, m1]
					// inserts m1 first.
					Collections.reverse(mDataArrays);
					for (int i = 0; i < mDataArrays.size(); i++) {
						MsgEntity newMsg = DbDataOperation.insertToMsg(mDataArrays
								.get(i).getmsg_id(), mDataArrays.get(i).getto_id(),
								mDataArrays.get(i).getfrom_id(), // from_id
								mDataArrays.get(i).getmsg_type(),
								mDataArrays.get(i).getis_readed(),
								mDataArrays.get(i).getadd_time(), // addtime
								0,
								mDataArrays.get(i).getsmall_img(),
								mDataArrays.get(i).getneed_mg(),
								mDataArrays.get(i).getmsg_content(),
								mDataArrays.get(i).getto_paied(), 1,
								0,
								0L, "", "", mDataArrays.get(i).getsound_length(), 0,
								mDataArrays.get(i).getfrom_type());
						if(mDataArrays.get(i).getmsg_type()==4){
							showrs = true;
						}
						// Only ids for which insertToMsg returned an entity are acknowledged.
						if (newMsg != null) {
							toMid = toMid + mDataArrays.get(i).getmsg_id() + ",";
						}
					}
				}
			} catch (JSONException e) {}
			// Broadcasts go out only while MainActivity is in front: the chat action if the open
			// chat is with this peer, otherwise the list action.
			if (MainActivity.isForeground) {
				if (ChatActivity.isForeground && ChatActivity.toChatUserUid.equals(toChatUserUid)) {
					// 新消息通知
					Intent ChatmsgIntent = new Intent(
							"CHATMESSAGE_RECEIVED_ACTION");
					BaseActivity.mApplication.sendBroadcast(ChatmsgIntent);
					if(showrs){
						Intent RoesIntent = new Intent(
								"MESSAGEROES_RECEIVED_ACTION");
						BaseActivity.mApplication.sendBroadcast(RoesIntent);
					}
				}else{
					// 新消息通知
					Intent ChatmsgIntent = new Intent(
							"CHATMESLISTAGE_RECEIVED_ACTION");
					BaseActivity.mApplication.sendBroadcast(ChatmsgIntent);
					if(showrs){
						Intent RoesIntent = new Intent(
								"MAINAGEROES_RECEIVED_ACTION");
						BaseActivity.mApplication.sendBroadcast(RoesIntent);
					}
				}
			}
			if (toMid.length() > 0) {
				CallWebApi wApi = new CallWebApi(BaseActivity.mApplication,
						"message", "setDowned");
				wApi.putParams("uid", BaseActivity.mApplication.UserID());
				wApi.putParams("hash", MainApplication.mHash);
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				String callUrl = wApi.buildGetCallUrl();
				// Drops the trailing comma, e.g. 12,15, becomes 12,15.
				toMid = toMid.substring(0, toMid.length() - 1);
				params.put("mid", toMid);
				// uid and hash travel in the URL built by CallWebApi, and the ids go in the post
				// body.
				fh.post(callUrl, params, new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
					}

					public void onSuccess(String t) {
						String json = t.toString();
						if (json != null) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								boolean status = jsonObject
										.getBoolean("status");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
	}
}
