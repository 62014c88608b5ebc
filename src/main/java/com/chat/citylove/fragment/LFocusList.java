/*
 * Shows the current user's focus list in a pull-to-refresh XListView and lets the user remove an
 * entry. geneItems sends a paged GET built by CallWebApi, and GetListAjaxBack parses the JSON
 * reply into RankingEntity rows in mListData, the list the adapter displays. Page is shared state:
 * refresh sets it to 1, load-more adds 1, and the callbacks clear, append or roll it back. A
 * long-click confirmation removes the row locally first and then asks the server to delete the
 * focus. GetdelAjaxBack reloads page 1 on a false status or a network failure.
 */
package com.chat.citylove.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.citylove.R;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.adapter.FocusAdapter;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.android.BaseIsokDialog;
import com.chat.citylove.bean.RankingEntity;
import com.chat.citylove.fragmentinterface.FocusManagerClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LFocusList extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, FocusManagerClickListener {
	private View mView;
	private XListView mListView;
	/**
	 * Static, so one adapter reference is shared by every instance of this class; onCreateView
	 * replaces it each time a view is built.
	 */
	private static FocusAdapter mAdapter;
	private String mUid = "";
	private int Page = 1;
	private BaseIsokDialog mDialog;
	
	private boolean mRefreshState = true;

	private Handler mHandler;
	/**
	 * Backing list handed to the adapter; callbacks change it in place and then notify the adapter
	 * rather than replacing it.
	 */
	private ArrayList<RankingEntity> mListData = new ArrayList<RankingEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MainApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_friendlist, container, false);
		mListView = (XListView) mView.findViewById(R.id.xListView);
		// The user id is read once here and reused for every list and delete request.
		mUid = mApplication.UserID();
		mHandler = new Handler();
		mListView.setXListViewListener(this);
		// The first page is requested as the view is built; GetListAjaxBack handles the reply.
		geneItems();
		mAdapter = new FocusAdapter(this, mApplication, mActivity, mListData);
		mListView.setAdapter(mAdapter);
		// Load-more starts off and is turned on only once a page of at least 10 rows arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		mHandler = new Handler();

		return mView;
	}

	// 获取关注列表
	private void geneItems() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user",
				"myFocus");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		// Page is read at send time, so callers set it before calling this.
		wApi.putParams("page", String.valueOf(Page));
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetListAjaxBack());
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

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
	}

	/**
	 * Clears the pull indicators and sets the refresh label. Callers run it right after sending a
	 * request, so the indicators stop before the reply arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Refresh always restarts from the first page; the success callback then clears
				// old rows before adding the new ones.
				Page = 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	// 关注列表回调
	private class GetListAjaxBack extends AjaxCallBack {
		
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean status = jsonObject
							.getBoolean("status");
					if (status) {
						JSONObject obj = new JSONObject(json);
						JSONArray array = obj.getJSONArray("data");
						// Only a first-page reply replaces the list; later pages are appended
						// after the existing rows.
						if (Page == 1) {
							mListData.clear();
						}
						// Ten or more rows is taken as a sign of more pages. A shorter page does
						// not turn load-more off here; only a false status does.
						if (array.length() >= 10) {
							mListView.setPullLoadEnable(true);
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = (JSONObject) array.getJSONObject(i);
							// getString throws JSONException when a key is missing in any row,
							// which sends the whole reply to the catch block below.
							String nickname = resultobject.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							String sex = resultobject.getString("sex");
							String age = resultobject.getString("age");
							String mvip = resultobject.getString("vip");
							String status1 = resultobject.getString("status");
							String height = resultobject.getString("height");
							String city = resultobject.getString("zone");
							String type = resultobject.getString("type");

							// Positional arguments: fields this response lacks are passed as empty
							// strings and zeros. This list passes type and status where the
							// visitor list passes an empty string and the visit time.
							RankingEntity people = new RankingEntity(
									uid,
									nickname,
									avatar,
									mvip,
									city,
									sex,
									height,
									age,
									"",
									"",
									type,
									status1,
									0,
									0,
									0);
							mListData.add(people);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						mListView.setPullLoadEnable(false);
						showLongToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error the fragment returns to page 1 and clears the data, then
					// notifies the adapter.
					Page = 1;
					mListData.clear();
					mAdapter.notifyDataSetChanged();
					showLongToast("访客_json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Undoes the increment made by onLoadMore, e.g. a failed load of page 3 returns Page
			// to 2; a failed first page leaves it at 1.
			if (Page > 1)
				Page -= 1;
			showLongToast("网络错误");
		}
	}

	// 取消关注回调
	private class GetdelAjaxBack extends AjaxCallBack {
		
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						// The row was already removed from mListData before the request was sent,
						// so this only refreshes the view. A false status reloads the list from the
						// first page.
						mAdapter.notifyDataSetInvalidated();
					} else {
						showLongToast(jsonObject.getString("error"));
						Page = 1;
						geneItems();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("访客_json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// A network failure also reloads from page 1, so a row removed locally comes back if
			// the server still lists it.
			Page = 1;
			geneItems();
		}

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Page advances before the request is sent and is rolled back if the request
				// fails.
				Page += 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public SHOW_TYPE getNowShowType() {
		return null;
	}

	@Override
	public void onMsgOneClick(final RankingEntity mItem, int position, View v,
							  View convertView) {
		// Opens the profile of the tapped row, passing its uid under the UserUid key.
		Intent intent = new Intent(getActivity(), UserInfoActivity.class);
		intent.putExtra("UserUid", mItem.getUid());
		getActivity().startActivity(intent);
	}

	@Override
	public boolean onMsgLongClick(final RankingEntity mItem,
								  final int position, View v, View convertView) {
		// 提示是否需要取消关注
		mDialog = BaseIsokDialog.getDialog(this.getActivity(), "提示",
				"您确定要删除与" + mItem.getNickname() + "的关注？", "确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// position indexes mListData directly. The row disappears before the
						// server replies, and GetdelAjaxBack reloads the list on a false status or
						// a network failure.
						mListData.remove(position);
						mAdapter.notifyDataSetChanged();
						FinalHttp fh = new FinalHttp();
						CallWebApi wApi = new CallWebApi(mApplication,
								"misc", "delFocus");
						wApi.putParams("hash", MainApplication.mHash);
						wApi.putParams("uid", mUid);
						// puid carries the tapped row's uid, and uid the current user's.
						wApi.putParams("puid", mItem.getUid() + "");
						String callUrl = wApi.buildGetCallUrl();
						fh.get(callUrl, new GetdelAjaxBack());
						dialog.dismiss();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mDialog.show();
		return false;
	}
}
