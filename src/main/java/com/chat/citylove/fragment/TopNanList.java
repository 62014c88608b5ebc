/*
 * Shows a ranked list of users, fetched page by page from the "user"/"roseTop" web call with "sex"
 * fixed at "1", in a pull-to-refresh XListView. onCreateView builds the list, adapter and handler,
 * then calls geneItems, which builds a GET URL and hands the reply to GetListAjaxBack. That
 * callback parses the JSON "data" array into TopItemEntity rows in mListData, a list the adapter
 * shares, and notifies the adapter. Pull-to-refresh and load-more set Page before calling
 * geneItems, and tapping a row opens UserInfoActivity for that user.
 */
package com.chat.citylove.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.citylove.R;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.adapter.TopNanListAdapter;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.bean.TopItemEntity;
import com.chat.citylove.fragmentinterface.TopListItemClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.view.FlippingLoadingDialog;
import com.chat.citylove.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopNanList extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener ,TopListItemClickListener{



	public static AlertDialog dlg;

	// ===================数据字段===================
	private String mUid = "";
	private View mView ;

	// ===================初始化类===================
	private Handler mHandler;
	protected FlippingLoadingDialog mLoadingDialog;
	private XListView mListView;
	private TopNanListAdapter mAdapter;

	/**
	 * 1-based page number sent as the "page" parameter; onLoadMore raises it, onRefresh sets it
	 * back to 1, a network failure lowers it again and a parse error resets it to 1.
	 */
	private int Page = 1;

	private int mSex = -1;

	private int startIndex = 1;

	/**
	 * Backing list handed to the adapter in onCreateView; it is cleared and appended in place, so
	 * the adapter keeps seeing the same instance.
	 */
	private ArrayList<TopItemEntity> mListData = new ArrayList<TopItemEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取Application对象
		mApplication = (MainApplication) getActivity().getApplication();
	}

	// 重写onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView =  inflater.inflate(R.layout.fragment_list, container, false);

		mListView = (XListView) mView.findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
		// Load-more stays off until a reply brings at least 10 rows.
		mListView.setPullLoadEnable(false);

		mHandler = new Handler();

		// Must be read before geneItems runs, because it is sent as the "uid" parameter.
		mUid = mApplication.UserID();

		mSex = mApplication.Sex();

		mAdapter = new TopNanListAdapter(this, mApplication, this.getActivity(),
				mListData);
		mListView.setAdapter(mAdapter);

		// The first page is requested as soon as the view exists, with Page still 1.
		geneItems();
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ends both the refresh and load-more animations and updates the refresh time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	protected void showLoadingDialog(String msg) {
		if (msg != null)
			mLoadingDialog.setText(msg);
		mLoadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}

	// ============获取排行榜列表异步请求============
	private void geneItems() {

		// A new FinalHttp is made for each request; the parameters are collected in CallWebApi and
		// turned into a GET URL, so the reply arrives later in GetListAjaxBack.
		FinalHttp fh = new FinalHttp();

		CallWebApi wApi;

		wApi = new CallWebApi(mApplication, "user", "roseTop");
		wApi.putParams("hash", MainApplication.mHash);

		wApi.putParams("uid", mUid);
		wApi.putParams("sex", "1");
		// Page is sent as text, so Page 2 gives "2".
		wApi.putParams("page", "" + Page);
		String callUrl = wApi.buildGetCallUrl();

		fh.get(callUrl, new GetListAjaxBack());
	}

 	// ============Ajax回调函数============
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
 					JSONObject  jsonObject = new JSONObject(json.toString());
 					// A false "status" turns load-more off and leaves the current rows unchanged.
 					if (jsonObject.getBoolean("status")) {
 						JSONObject  retobject = new JSONObject(json.toString());
 						JSONArray retarray = retobject.getJSONArray("data");

 						// Page 1 replaces the rows instead of appending, so a refresh does not
 						// duplicate them.
 						if (Page == 1) {
 							startIndex = 1;
 							mListData.clear();
 						}

 						// A page of 10 or more rows turns load-more on; a shorter page leaves the
 						// setting as it was.
 						if (retarray.length() >= 10)
 							mListView.setPullLoadEnable(true);
 						for (int j = 0; j < retarray.length(); j++) {
 							JSONObject resultobject = retarray.getJSONObject(j);
 							String nickname = resultobject.getString("nickname");
 							String uid = resultobject.getString("uid");
 							String avatar = resultobject.getString("avatar");
 							int sex = resultobject.getInt("sex");
 							int mvip = resultobject.getInt("vip");
 							String rose = resultobject.getString("rose");
							int height = resultobject.getInt("height");
							int age = resultobject.getInt("age");
							String city = resultobject.getString("city");
 							int albumnum = resultobject.getInt("albumnum");
 							int rank = resultobject.getInt("rank");
 							int isrenzhen = resultobject.getInt("videoCredit");
 							// This reply has no "video" field, so 0 is passed in that position.
 							TopItemEntity people = new TopItemEntity(rank,uid,nickname,avatar,rose,sex,mvip,age,height,city,albumnum,0,isrenzhen);
 							mListData.add(people);
 							startIndex++;
 						}
 						mAdapter.notifyDataSetChanged();
 					} else {
 						mListView.setPullLoadEnable(false);
 					}
 				} catch (JSONException e) {
 					e.printStackTrace();
 					// On malformed JSON the list is emptied and paging restarts from the first
 					// page.
 					Page = 1;
 					mListData.clear();
 					mAdapter.notifyDataSetChanged();
 					showLongToast("解析错误");
 				}
 			}
 		}

 		@Override
 		public void onFailure(Throwable t, int errorNo, String strMsg) {
 			super.onFailure(t, errorNo, strMsg);
 			// Undoes the increment from onLoadMore so the next load-more asks for the same page; a
 			// failed request for page 3 leaves Page at 2, and Page 1 is never lowered.
 			if (Page > 1)
 				Page -= 1;
 			showLongToast("网络错误");
 		}
 	};
 	// ============下拉刷新============
	public void onRefresh() {
		// Runs on the handler after 500 ms; onLoad follows right after the request is sent, so the
		// indicator stops before the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startIndex = 1;
				Page =  1;
				geneItems();
				onLoad();
			}
		}, 500);
	}

	// ============上拉加载更多============
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Page += 1;
				geneItems();
				onLoad();
			}
		}, 500);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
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
	public void onItemClick(int positionint, View itemView, View view, TopItemEntity tpe) {
		String uid = tpe.getYh_id();
		String nikiName = tpe.getNiki_name();
		String sAvatarUrl = tpe.getAvatar_url();
		int rank_index = tpe.getRank_index();
		// Only the uid goes to UserInfoActivity, under the "UserUid" key.
		Intent i = new Intent(getActivity(), UserInfoActivity.class);
		i.putExtra("UserUid", uid);
		startActivity(i);
	}
}
