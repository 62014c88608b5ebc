/*
 * Shows a paged list of users from the "misc/roseSource" web call in an XListView with
 * pull-to-refresh and load-more. onCreate hands the shared exLogData list to the adapter and
 * fetches page 1. A refresh resets mPage to 1 and empties the list, while load-more increments
 * mPage; both call geneItems after a one-second delay. GetlistAjaxBack parses each reply entry
 * into a TopItemEntity, appends it to exLogData (clearing first when on page 1) and notifies the
 * adapter. Tapping a row opens UserInfoActivity for that row's user id.
 */
package com.chat.citylove.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.chat.citylove.R;
import com.chat.citylove.adapter.RoesListLogAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.TopItemEntity;
import com.chat.citylove.fragmentinterface.TopListItemClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoseLogActivity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener, TopListItemClickListener {
	// **************Views*******************************
	private ImageButton mBackBtn;
	private XListView mListView;

	// **************dates*******************************
	private RoesListLogAdapter mAdapter; // 适配器
	private Handler mHandler = new Handler();
	private String mUid;
	private int mSex;
	private int mPagesize = 10;
	/**
	 * 1-based page number sent as "page". Refresh sets it to 1 and load-more increments it, and
	 * the reply handler reads it to decide whether to clear the list before appending.
	 */
	private int mPage = 1;

	/**
	 * The adapter is given this same list in onCreate, so every add or clear here must be followed
	 * by notifyDataSetChanged for the rows to update.
	 */
	public List<TopItemEntity> exLogData = new ArrayList<TopItemEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_roselog);
		mSex = mApplication.Sex();
		mUid = mApplication.UserID();
		initViews();
		initEvents();
		init();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mAdapter = new RoesListLogAdapter(this, mApplication, this,
				exLogData);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		geneItems();
	}

	/**
	 * Builds a GET URL from the session hash, user id and current mPage and sends it
	 * asynchronously; the rows are filled later by GetlistAjaxBack, not by this method.
	 */
	private void geneItems() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "misc", "roseSource");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		// mPage is read when the request is built, so after two load-mores from a fresh screen the
		// request asks for page 3.
		wApi.putParams("page", new StringBuilder(String.valueOf(mPage))
				.toString());
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetlistAjaxBack());
	}

	private void initViews() {
		mListView = (XListView) findViewById(R.id.list_content);
		mListView.setPullLoadEnable(true);
		mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);
	}

	private void initEvents() {
		mListView.setXListViewListener(this);
		mBackBtn.setOnClickListener(this);
	}

	private void init() {
	}

	/**
	 * Called right after geneItems issues its request, so the refresh and load-more indicators
	 * stop before the reply arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The runnable goes through mHandler, so the list and adapter are touched on the thread
		// that created the handler.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPage = 1;
				// The list is emptied here so old rows disappear during the reload; the reply
				// handler clears again on page 1 before appending.
				exLogData.clear();
				mAdapter.notifyDataSetChanged();
				geneItems();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage++;
				geneItems();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_baseinfo_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(int position, View convertView, View clickView,
			TopItemEntity oneItem) {
		String uid = oneItem.getYh_id();
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("UserUid", uid);
		startActivity(intent);
	}

	/**
	 * Handles replies for both refresh and load-more; the same instance logic serves every page,
	 * told apart only by mPage.
	 */
	private class GetlistAjaxBack extends AjaxCallBack {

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
					Boolean status = jsonObject.getBoolean("status");
					// When status is false, the server's "error" text is shown and the list is
					// left as it was.
					if (status) {
						JSONObject receiveObjects = new JSONObject(json);
						JSONArray jsonArray = receiveObjects
								.getJSONArray("data");
						// Clearing on page 1 keeps a refresh from stacking its rows on top of old
						// ones; any later page appends after the existing rows.
						if (mPage == 1) {
							exLogData.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonArray.getJSONObject(i);
							JSONObject resultobject = jsonArray
									.getJSONObject(i);
							String nickname = resultobject.getString("nickname");
							String uid = resultobject.getString("uid");
							String avatar = resultobject.getString("avatar");
							int sex = resultobject.getInt("sex");
							int mvip = resultobject.getInt("vip");
							String rose = resultobject.getString("rose");
							int height = resultobject.getInt("height");
							int age = resultobject.getInt("age");
							String city = resultobject.getString("city");
							TopItemEntity people = new TopItemEntity(1, uid,
									nickname, avatar, rose, sex, mvip, age,
									height, city, 1, 0, 0);
							exLogData.add(people);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply empties the backing list and the adapter is notified, so
					// the screen shows no rows until the next refresh.
					exLogData.clear();
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * A failed connection only shows a toast and closes the loading dialog; exLogData and
		 * mPage are left unchanged.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}
	}
}
