/*
 * Shows the current user's visitor list in a pull-to-refresh XListView, fetched page by page from
 * the user/lookMe call. geneItems sends the request for the current Page, GetListAjaxBack turns
 * each JSON row into a RankingEntity in mListData, and the FangkeAdapter shows that list.
 * onRefresh resets Page to 1 and onLoadMore advances it; a failed request rolls the increment
 * back.
 */
package com.chat.citylove.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.citylove.R;
import com.chat.citylove.adapter.FangkeAdapter;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.bean.RankingEntity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LFriendsList extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener {
	private View mView;
	private XListView mListView;
	private static FangkeAdapter mAdapter;
	private String mUid = "";
	private int Page = 1;

	private boolean mRefreshState = true;

	private Handler mHandler;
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
		// Read once and reused by every page request.
		mUid = mApplication.UserID();
		mListView.setXListViewListener(this);
		// Requests the first page while the view is built; results reach the list through
		// GetListAjaxBack.
		geneItems();
		mAdapter = new FangkeAdapter(mApplication, mActivity, mListData);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		// Created after the first request; onRefresh and onLoadMore post through it with a 500 ms
		// delay.
		mHandler = new Handler();

		return mView;
	}

	// 获取访客列表
	private void geneItems() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user",
				"lookMe");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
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
	 * Called straight after each request is sent, so the pull indicators stop without waiting for
	 * the reply.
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
				Page = 1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	// 访客列表回调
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
						// A first-page reply replaces the rows; later pages are appended.
						if (Page == 1) {
							mListData.clear();
						}
						// Load-more turns on once a page holds at least 10 rows and turns off only
						// on a false status.
						if (array.length() >= 10) {
							mListView.setPullLoadEnable(true);
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = (JSONObject) array
									.getJSONObject(i);
							String nickname = resultobject.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							String sex = resultobject.getString("sex");
							String age = resultobject.getString("age");
							String mvip = resultobject.getString("vip");
							// Each visitor row carries a visit time. A missing key in any row
							// throws JSONException, and the catch block discards the whole reply.
							String time = resultobject.getString("time");
							String height = resultobject.getString("height");
							String city = resultobject.getString("zone");

							// The visit time goes in the slot where the focus list puts a status;
							// the unused slots get empty strings and zeros.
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
									"",
									time,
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
					// A parse error resets to page 1 and clears the data, and the adapter is
					// notified of the change.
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
			// Rolls back the increment from onLoadMore, e.g. a failed page 2 returns Page to 1;
			// Page never drops below 1.
			if (Page > 1)
				Page -= 1;
			showLongToast("网络错误");
		}
	}

	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advances before the request so geneItems sends the next page number; onFailure
				// undoes it.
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

}
