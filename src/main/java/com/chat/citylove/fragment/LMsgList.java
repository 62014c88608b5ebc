/*
 * Shows the signed-in user's conversation list and keeps it in step with the server. onCreateView
 * sets up the list view and the user id, then calls geneItems. geneItems reads the conversations
 * from the local database and fills in any missing partner profiles through asynchronous
 * user/getMemberInfo calls. A pull-to-refresh asks message/readMsg for unread messages, and
 * LoadMsgTask stores the ones not yet held locally, rebuilds the list and reports their ids to
 * message/setDowned. All state sits in static fields, so the callbacks, the adapter and
 * getInstance callers all see the most recently created view.
 */
package com.chat.citylove.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.citylove.R;
import com.chat.citylove.adapter.MsgListAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.MsgListEntity;
import com.chat.citylove.bean.MsgListInfoEntity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.DESUtil;
import com.chat.citylove.view.XListView;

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

/*
 * 消息列表
 */

public class LMsgList extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener {
	/**
	 * Rows shown by the adapter; geneItems replaces it with a fresh database read, and GetUserinfo
	 * callbacks write into it by position.
	 */
	public static ArrayList<MsgListEntity> mMsgListData = new ArrayList<MsgListEntity>();
	private static MsgListAdapter mAdapter;
	/**
	 * Batch of messages from the latest readMsg response that were not yet stored; it is cleared
	 * at the start of each LoadMsgTask success.
	 */
	private static List<MsgEntity> mDataArrays = new ArrayList<MsgEntity>();
	private static XListView mListView;// 列表主体
	private static Handler mHandler;
	private static View mView;
	private static String UserUid;
	/**
	 * Set in onCreateView, so getInstance returns null until a view has been created.
	 */
	private static LMsgList mInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken here because onCreateView reads the user id from it before building the list.
		mApplication = (MainApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_msglist, container, false);
		mInstance = this;
		mListView = (XListView) mView.findViewById(R.id.xListView);
		// Must be set before geneItems, since the conversation query and every profile request are
		// keyed on it.
		UserUid = mApplication.UserID();
		mHandler = new Handler();
		// Load-more stays off, so onLoadMore only ever closes the footer.
		mListView.setPullLoadEnable(false);// 是否允许上拉加载
		mListView.setPullRefreshEnable(true);// 是否允许下拉刷新
		mListView.setXListViewListener(this);// 刷新/加载回调
		geneItems();// 用来生成item对象
		return mView;
	}

	public static LMsgList getInstance() {
		return mInstance;
	}

	/**
	 * Rebuilds the whole list: broadcasts, reads rows, completes profiles from the cache or the
	 * server, then binds a new adapter. LoadMsgTask calls it again after storing new messages.
	 */
	public void geneItems() {
		try {
			Intent msgNumIntent = new Intent("MAINAGE_RECEIVED_ACTION");
			mActivity.sendBroadcast(msgNumIntent);
			mMsgListData = DbDataOperation.getMsgList(UserUid);
			if (mMsgListData.size() > 0) {
				for (int i = 0; i < mMsgListData.size(); i++) {
					ArrayList<MsgListInfoEntity> mdataArrays = new ArrayList<MsgListInfoEntity>();
					mdataArrays = DbDataOperation.getMsgInfolist(mMsgListData
							.get(i).getPuid());
					if (mdataArrays != null) {
						// A cached profile whose name is the literal text "null" counts as
						// missing, just like no cache entry at all, and leads to a server request.
						if (!mdataArrays.get(0).getName().equals("null")) {
							mMsgListData.get(i).setAvatar(
									mdataArrays.get(0).getAvatar());
							mMsgListData
									.get(i)
									.setName(
											mdataArrays.get(0).getName());
							mMsgListData.get(i).setVip(
									mdataArrays.get(0).getVip());
							mMsgListData.get(i).setIsmsg(
									mdataArrays.get(0).getIsmsg());
							mMsgListData.get(i).setCity(
									mdataArrays.get(0).getCity());
						} else {
							// The request is asynchronous, so the list is bound right away with
							// the data it has; GetUserinfo later fills row i and notifies the
							// adapter.
							FinalHttp fh = new FinalHttp();
							CallWebApi wApi = new CallWebApi(mApplication,
									"user", "getMemberInfo");
							wApi.putParams("hash", MainApplication.mHash);
							wApi.putParams("uid", UserUid);
							wApi.putParams("puid", mMsgListData.get(i)
									.getPuid());
							String callUrl = wApi.buildGetCallUrl();
							fh.get(callUrl, new GetUserinfo(i));
						}
					} else {
						FinalHttp fh = new FinalHttp();
						CallWebApi wApi = new CallWebApi(mApplication, "user",
								"getMemberInfo");
						wApi.putParams("hash", MainApplication.mHash);
						wApi.putParams("uid", UserUid);
						wApi.putParams("puid", mMsgListData.get(i).getPuid());
						String callUrl = wApi.buildGetCallUrl();
						fh.get(callUrl, new GetUserinfo(i));
					}
				}
				// Both branches build a new adapter over the same list, so an empty result still
				// leaves a bound, empty list.
				mAdapter = new MsgListAdapter(mApplication, mActivity,
						mMsgListData);
				mListView.setAdapter(mAdapter);
				mListView.setPullLoadEnable(false);
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new MsgListAdapter(mApplication, mActivity,
						mMsgListData);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mListView.setPullLoadEnable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills one conversation row from a getMemberInfo response; num is the row index captured when
	 * the request was made.
	 */
	private class GetUserinfo extends AjaxCallBack {
		/*
		 * 返回用户详细信息
		 */
		protected int num = 0;

		public GetUserinfo(int i) {
			num = i;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status == true) {
						JSONObject resultjson = new JSONObject(json);
						JSONArray jsonarray = resultjson.getJSONArray("data");
						// Every element of data writes to the same row num, so the last one wins.
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject resultobject = jsonarray
									.getJSONObject(i);
							try {
								String toChatUsername = resultobject
										.getString("nickname");
								String toChatUserid = resultobject
										.getString("uid");
								String toChatUseravatarUrl = resultobject
										.getString("avatar");
								String toChatUsercity = resultobject
										.getString("city");
								int toChatUserVip = resultobject.getInt("vip");
								mMsgListData.get(num).setAvatar(
										toChatUseravatarUrl);
								mMsgListData.get(num).setName(toChatUsername);
								mMsgListData.get(num).setVip(toChatUserVip);
								// Profiles fetched from the server always get ismsg 0, both in the
								// row and in the call to the local store below.
								mMsgListData.get(num).setIsmsg(0);
								mMsgListData.get(num).setCity(toChatUsercity);
								mAdapter.notifyDataSetChanged();
								DbDataOperation.isExistMsglist(toChatUserid,
										toChatUsername, toChatUseravatarUrl,
										toChatUserVip, 0, toChatUsercity);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						// When status is false, the server's error text is shown to the user
						// instead of changing the row.
						showLongToast(jsonObject.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showLongToast("消息_json解析错误");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ends both the refresh and load-more animations and sets the refresh label to "刚刚" (just
	 * now).
	 */
	private void onLoad() {
		mListView.stopRefresh(); // 停止刷新
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Asks the server for the current user's unread messages; LoadMsgTask handles the reply.
	 */
	private void getNewmsgonLoad() {
		CallWebApi wApi = new CallWebApi(BaseActivity.mApplication, "message", "readMsg");
		wApi.putParams("uid", BaseActivity.mApplication.UserID());
		wApi.putParams("hash", MainApplication.mHash);
		String callUrl = wApi.buildGetCallUrl();
		FinalHttp fh = new FinalHttp();
		fh.get(callUrl, new LoadMsgTask(getActivity()));
	}

	/**
	 * Parses a readMsg reply, stores new messages locally, refreshes the list and acknowledges the
	 * stored ids to the server.
	 */
	public class LoadMsgTask extends AjaxCallBack {
		private DbDataOperation dbDataOperation;

		private Context Ct;
		/**
		 * Comma-joined ids of stored messages; for example, inserting 101 and 102 gives
		 * "101,102,", which is trimmed to "101,102" before posting.
		 */
		private String toMid = "";

		public LoadMsgTask(Context context) {
			dbDataOperation = new DbDataOperation(context);
			this.Ct = context;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			mDataArrays.clear();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json);
					boolean status = jsonObject.getBoolean("status");
					if (status == true) {
						JSONObject resultjson = new JSONObject(json);
						JSONArray jsonarray = resultjson.getJSONArray("data");
						// Stored messages are read once here and used for the duplicate check on
						// every incoming id.
						ArrayList<MsgEntity> allmsg = dbDataOperation.getMsg();
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject resultobject = jsonarray
									.getJSONObject(i);
							MsgEntity item = new MsgEntity();
							// The current user is recorded as from_id and the partner's uid from
							// the reply as to_id.
							String from_id = UserUid;
							String to_id = resultobject.getString("uid");
							String msg_id = resultobject.getString("mid");
							int msg_type = resultobject.getInt("isaudio");
							int from_type = 1;
							String msg_content = "";
							int is_readed = 0;
							String add_time = resultobject
									.getString("dateline");
							String small_img = "";
							// Types 1 and 2 carry a file path, and the thumbnail path adds an
							// underscore before ".jpg"; for example, "p/a.jpg" becomes "p/a_.jpg".
							if ((msg_type == 1) || (msg_type == 2)) {
								msg_content = resultobject.getString("filepath");
								String str = msg_content;
								small_img = str.replaceAll(".jpg", "_.jpg");
							} else {
								msg_content = resultobject.getString("message");
								// A text message with empty content is skipped entirely: it is
								// neither stored nor acknowledged.
								if (msg_content.equals("")) {
									continue;
								}
								// If decryption throws, the error is printed and the encrypted
								// text is kept as the content.
								try {
									msg_content = DESUtil.decrypt(msg_content,
											"CHANGEME");
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							String sound_length = resultobject.getString("time");
							// An empty duration becomes "0" so the parseInt below gets a number.
							if (sound_length.equals("")) {
								sound_length = "0";
							}
							int need_mg = 0;
							int to_paied = 0;
							// Only ids missing from the snapshot are kept, so fetching the same
							// message again does not duplicate it.
							if (dbDataOperation
									.isExist(allmsg, msg_id.toString()) == false) {
								item.setmsg_id(msg_id);
								item.setto_id(to_id);
								item.setfrom_id(from_id);
								item.setadd_time(add_time);
								item.setsmall_img(small_img);
								item.setmsg_content(msg_content);
								item.setLocalImage("");
								item.setlocalvideo("");
								item.setneed_mg(need_mg);
								item.setto_paied(to_paied);
								item.setmsg_type(msg_type);
								item.setIstomsg(0);
								item.setis_readed(is_readed);
								item.setis_sendok(1);
								item.setis_Listened(0);
								item.setfileLength(0);
								item.setsound_length(Integer
										.parseInt(sound_length));
								item.setfrom_type(from_type);
								item.setvideo_delete_auto(0);
								mDataArrays.add(item);
							}
						}
						if (mDataArrays.size() > 0) {
							// The batch is reversed, so messages are inserted in the reverse of
							// the server's order.
							Collections.reverse(mDataArrays);
							for (int i = 0; i < mDataArrays.size(); i++) {
								// An id is added to the acknowledgement list only when insertToMsg
								// returns non-null.
								if (dbDataOperation.insertToMsg(
										mDataArrays.get(i).getmsg_id(),
										mDataArrays.get(i).getto_id(),
										mDataArrays.get(i).getfrom_id(),
										mDataArrays.get(i).getmsg_type(),
										mDataArrays.get(i).getis_readed(),
										mDataArrays.get(i).getadd_time(), 0,
										mDataArrays.get(i).getsmall_img(),
										mDataArrays.get(i).getneed_mg(),
										mDataArrays.get(i).getmsg_content(),
										mDataArrays.get(i).getto_paied(), 1,
										0, 0, "", "", mDataArrays.get(i)
												.getsound_length(), 0,
										mDataArrays.get(i).getfrom_type()) != null) {
									toMid = toMid
											+ mDataArrays.get(i).getmsg_id()
											+ ",";
								}
							}
						}
					} else {
						// When status is false, the list is still rebuilt from local data.
						geneItems();
					}
				}
			} catch (JSONException e) {
			}
			// Runs only if at least one message was stored in this task. A JSON error partway
			// through still acknowledges the ids inserted before it.
			if (toMid.length() > 0) {
				geneItems();
				CallWebApi mApi = new CallWebApi(BaseActivity.mApplication,
						"message", "setDowned");
				mApi.putParams("uid", BaseActivity.mApplication.UserID());
				mApi.putParams("hash", MainApplication.mHash);
				String callUrl = mApi.buildGetCallUrl();
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				// Drops the trailing comma left by the join above.
				toMid = toMid.substring(0, toMid.length() - 1);
				params.put("mid", toMid);
				fh.post(callUrl, params, new AjaxCallBack<String>() {
					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onSuccess(String t) {
						String json = t.toString();
						if (json != null) {
							try {
								// The status is read and then dropped, so a failed acknowledgement
								// changes nothing here.
								new JSONObject(json).getBoolean("status");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

	}

	@Override
	public void onRefresh() {
		// After 500 ms, starts the fetch and stops the spinner at once, without waiting for the
		// reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getNewmsgonLoad();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// Only closes the footer after 500 ms, since there is no paging.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled, so clicks have no effect.
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * These BaseFragment hooks are left empty; all setup happens in onCreateView.
	 */
	@Override
	protected void init() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

}
