/*
 * Shows a paged feed of other users' activity in a pull-to-refresh list, and lets the viewer greet
 * a user or open their profile from any row. onCreateView reads optional filter arguments, starts
 * the first page request and wires MovingAdapter to the XListView. Refresh and load-more gestures
 * change mPage and reissue the same feed request. GetMovingAjaxBack then replaces mMovingListData
 * when page 1 came back, or appends to it otherwise. Greetings go through HellobtnClick; its
 * callback writes the sent messages to the local database and reloads the hello list the adapter
 * uses for its rows. Guests, recognised by the temporary uid, get a login/register prompt instead.
 */
package com.chat.citylove.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.chat.citylove.R;
import com.chat.citylove.activity.LoginActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.adapter.MovingAdapter;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.android.BaseIsokDialog;
import com.chat.citylove.android.BaseSearchDialog;
import com.chat.citylove.bean.MovingEntity;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.fragmentinterface.MovingItemClickListener;
import com.chat.citylove.register.RegisterActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.StringUtils;
import com.chat.citylove.view.FlippingLoadingDialog;
import com.chat.citylove.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the list's refresh/load-more listener and the adapter's row-click listener, so list
 * gestures and row taps all end up in this fragment.
 */
public class TagMoving extends BaseFragment implements
		com.chat.citylove.view.XListView.IXListViewListener,
		MovingItemClickListener {

	/**
	 * Bound by FinalActivity.initInjectedView in onCreateView; it is null before that call.
	 */
	@ViewInject(id = R.id.moveing_listcontent)
	XListView mListView;

	private MovingAdapter mAdapter;
	private Handler mHandler;

	private DbDataOperation DbDataOperation;
	private FlippingLoadingDialog mLoadingDialog;

	private Handler mHandler1;
	private Animation anim_in;
	private Animation anim_out;

	private BaseSearchDialog mShowDialog;

	private int refreshCnt = 0;
	/**
	 * 1-based page sent to the feed API; page 1 means the response replaces the list instead of
	 * extending it.
	 */
	private int mPage = 1;
	private String mUid = "";
	/**
	 * Default filter values sent as zone, no and sex; onCreateView overrides them from non-empty
	 * fragment arguments.
	 */
	private String mZone = "2";
	private String mOn = "1";
	private int mSex;
	private String mSerachsex = "0";

	/**
	 * Backing list shared with mAdapter by reference, so it is mutated in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<MovingEntity> mMovingListData = new ArrayList<MovingEntity>();
	/**
	 * Locally stored hello messages for the current user, handed to the adapter and refreshed
	 * after each successful greeting.
	 */
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();

	private boolean runFlag = true;
	private int index = 0;
	private int oneindex = 0;
	private List<String> list = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_maintag_moving, container,
				false);
		// Must run before anything touches mListView, which stays null until the injection fills
		// it.
		FinalActivity.initInjectedView(this, mView);
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		mActivity = getActivity();
		mContext = mActivity;
		DbDataOperation = new DbDataOperation(mActivity);
		mApplication = (MainApplication) getActivity().getApplication();

		mUid = mApplication.UserID();
		mSex = mApplication.Sex();

		initViews();
		initEvents();
		init();

		// When arguments are present, a loading dialog is shown; the feed callback dismisses it on
		// success, failure or parse error.
		Bundle bundle = getArguments();
		if (bundle != null) { 
			showLoadingDialog("数据加载中...");
			if (!"".equals(bundle.getString("mZone"))) {
				mZone = bundle.getString("mZone");
			}

			if (!"".equals(bundle.getString("mOn"))) {
				mOn = bundle.getString("mOn");
			}

			if (!"".equals(bundle.getString("mSerachsex"))) {
				mSerachsex = bundle.getString("mSerachsex");
			}

			mPage = 1;
		}

		// Only starts the asynchronous request; the success callback uses mAdapter, which is
		// assigned a few lines below.
		geneItems();
		mMsg = DbDataOperation.getisHelloMsg(mUid);
		mAdapter = new MovingAdapter(this, mApplication, mActivity,
				mMovingListData, mMsg);

		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// Used only by onRefresh and onLoadMore, which are triggered by list gestures after this
		// view is returned.
		mHandler = new Handler();
		return mView;

	}

	protected void initViews() {
	}

	protected void initEvents() {
	}

	protected void init() {
	}

	/**
	 * Builds a GET URL from the current filter fields and mPage, so callers set mPage first; the
	 * result is handled by GetMovingAjaxBack.
	 */
	private void geneItems() {

		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "feedList");

		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("zone", mZone);
		wApi.putParams("no", mOn);
		wApi.putParams("sex", mSerachsex);
		wApi.putParams("page", String.valueOf(mPage));

		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetMovingAjaxBack());

	}

	/**
	 * Stops the header and footer indicators as soon as a request is issued, without waiting for
	 * its response.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 500 ms delay, resets to page 1 and disables load-more until a successful
		// response turns it back on.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
				refreshCnt = 1;
				mListView.setPullLoadEnable(false);
				geneItems();
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// Example: after page 1 has loaded, a pull-up sets mPage to 2 and requests page=2, and the
		// callback appends those rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPage++;
				geneItems();
				onLoad();

			}
		}, 500);
	}

	@Override
	public void onMovingItemClick(int position, View convertView,
			View clickView, final MovingEntity oneItem, int which) {

		// The nickname and the avatar box both open UserInfoActivity for the row's uid; ids not
		// listed here are ignored.
		switch (which) {

		case R.id.moving_hello_button:
			HellobtnClick(oneItem);
			break;
		case R.id.moving_tv_item_nick:
			Intent intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("UserUid", oneItem.getUid());
			startActivity(intent);
			break;
		case R.id.moving_avatar_box:
			intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("UserUid", oneItem.getUid());
			startActivity(intent);
			break;
		}
	}

	/**
	 * A guest gets the login/register dialog and no request is sent. Otherwise the conversation
	 * entry is recorded locally before the poke request goes out.
	 */
	public void HellobtnClick(MovingEntity oneItem) {

		if (mUid.equals(MainApplication.mTempUid)) {

			btnunlogin("您还没有登录，请登录后操作！");

		} else {

			DbDataOperation.isExistMsglist(oneItem.getUid(),
					oneItem.getNickname(), oneItem.getAvatarUrl(),
					Integer.parseInt(oneItem.getIsvip()), 0, oneItem.getCity());

			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "message", "poke");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", oneItem.getUid());

			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new GethelloAjaxBack());

		}

	}

	private class GethelloAjaxBack extends AjaxCallBack<Object> {

		@Override
		public void onStart() {
			showLoadingDialog("招呼发送中..");
		}

		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onSuccess(Object t) {

			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						showLongToast("等待TA的回复吧");
						String mid = jsonObject.getString("mid");
						String puid = jsonObject.getString("uids");
						String content = jsonObject.getString("msg");
						String addtime = jsonObject.getString("dateline");
						// The shared request hash is replaced with a value derived from the
						// returned mid, so later API calls send the new hash.
						MainApplication.mHash = StringUtils.HashCodeNum(mid);
						if (puid != null && !"".equals(puid)) {

							// A comma-separated uids value is paired by index with an equally
							// split mid. Example: uids "5,7" and mid "11,12" store messages (11 to
							// 5) and (12 to 7).
							if (puid.indexOf(",") != -1) {
								String[] strPuidArray = puid.split(",");
								String[] strMidArray = mid.split(",");
								for (int i = 0; i < strPuidArray.length; i++) {

									DbDataOperation.insertToMsg(
											strMidArray[i].toString(),
											strPuidArray[i], mUid, 0, 1,
											addtime, 1, null, 1, content, 1, 1,
											1, 0l, "", "", 0, 0, 1);
								}
							} else {

								DbDataOperation.insertToMsg(mid, puid,
										mUid, 0, 1, addtime, 1, null, 1,
										content, 1, 1, 1, 0l, "", "", 0, 0, 1);

							}

							// Reloading from the database instead of patching mMsg keeps the
							// adapter's greeted state matching what was just stored.
							mMsg = DbDataOperation.getisHelloMsg(mUid);
							mAdapter.SetHelloNewMsg(mMsg);
							mAdapter.notifyDataSetChanged();
						}

					} else {
						showLongToast(jsonObject.getString("error"));
						mAdapter.notifyDataSetChanged();
					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
				dismissLoadingDialog();
				showLongToast("json解析错误");

			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();

		}

	}

	private class GetMovingAjaxBack extends AjaxCallBack<Object> {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {

			// Dismissing here also closes the dialog shown by onCreateView when arguments were
			// passed.
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();

			if (json != null) {

				try {

					JSONObject jsonObject = new JSONObject(json.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {

						JSONObject obj = new JSONObject(json);
						JSONArray Date = (JSONArray) obj.getJSONArray("data");
						// the response must carry a "notice" array, otherwise it is treated as a parse error
						new JSONObject(json).getJSONArray("notice");

						// Only a page-1 response clears and scrolls to the top; any other page is
						// appended after the rows already shown.
						if (mPage == 1) {
							mMovingListData.clear();
							mListView.smoothScrollToPosition(0);
						}

						refreshCnt = 1;
						mListView.setPullLoadEnable(true);
						// Every item must carry all the keys read below, otherwise the
						// JSONException branch clears the whole list.
						for (int i = 0; i < Date.length(); i++) {

							JSONObject resultobject = Date.getJSONObject(i);
							String nickname = resultobject.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							String sex = resultobject.getString("sex");
							String mvip = resultobject.getString("vip");
							String tips = resultobject.getString("tips");
							String age = resultobject.getString("age");
							String height = resultobject.getString("height");
							String city = resultobject.getString("city");
							String photo = resultobject.getString("photo");
							String type = resultobject.getString("type");
							int rose = resultobject.getInt("rose");

							// uploadphoto and video rows keep their photos array as a JSON string
							// with empty content; other types keep their content text with an
							// empty photos string.
							if (type.equals("uploadphoto")) {
								JSONArray PhotoDate = resultobject
										.getJSONArray("photos");
								MovingEntity people = new MovingEntity(
										uid,
										nickname,
										avatar,
										mvip,
										city,
										sex,
										height,
										age,
										photo,
										tips,
										"",
										PhotoDate.toString(),
										type,
										rose);

								mMovingListData.add(people);

							} else if (type.equals("video")) {

								JSONArray PhotoDate = resultobject
										.getJSONArray("photos");

								MovingEntity people = new MovingEntity(
										uid,
										nickname,
										avatar,
										mvip,
										city,
										sex,
										height,
										age,
										photo,
										tips,
										"",
										PhotoDate.toString(),
										type,
										rose);

								mMovingListData.add(people);

							} else {
								String content = resultobject
										.getString("content");

								MovingEntity people = new MovingEntity(
										uid,
										nickname,
										avatar,
										mvip,
										city,
										sex,
										height,
										age,
										photo,
										tips,
										content,
										"",
										type,
										rose);

								mMovingListData.add(people);

							}


						}

						mAdapter.notifyDataSetChanged();


					} else {

						// A false status is treated as no more data, so load-more is switched off;
						// the list keeps its current rows.
						mListView.setPullLoadEnable(false);

					}

				} catch (JSONException e) {

					e.printStackTrace();
					// A parse error leaves nothing shown and sets the next load-more back to page
					// 1.
					mPage = 1;
					mMovingListData.clear();
					mAdapter.notifyDataSetChanged();
					showLongToast("动态_json解析错误");
					dismissLoadingDialog();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}

	}

	/**
	 * Offers register (left action) and login (right action), each opening its activity; any
	 * exception while building or showing the dialog is printed and ignored.
	 */
	public void btnunlogin(String Msg) {

		try {

			BaseIsokDialog mDialog = BaseIsokDialog.getDialog(getActivity(),
					"提示", Msg, "注册", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent gIntent1 = new Intent(getActivity(),
									RegisterActivity.class);
							startActivity(gIntent1);
						}
					}, "登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent gIntent1 = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(gIntent1);
							dialog.dismiss();
						}
					});

			if (mDialog != null) {

				mDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null text keeps whatever text the dialog showed last.
	 */
	protected void showLoadingDialog(String text) {
		if (text != null)
			mLoadingDialog.setText(text);

		mLoadingDialog.show();

	}

	/**
	 * Does nothing when the dialog is already hidden, so the success, failure and parse-error
	 * paths can each call it.
	 */
	protected void dismissLoadingDialog() {

		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

	}

}
