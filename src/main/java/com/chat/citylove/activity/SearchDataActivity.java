/*
 * Shows the results of a user search. It reads the filter values from the launching Intent, pages
 * through the "user"/"search" web API, and turns each JSON row into a RankingEntity shown by
 * SearchAdapter in an XListView. Pull-to-refresh sets mPage back to 1 and pull-to-load raises it;
 * the list callback clears old rows only on page 1 and allows loading more only after a full page
 * of 10. Tapping hello records the contact locally, sends a "message"/"poke1" request, and on
 * success stores the message and hands the adapter the refreshed greeted list; tapping an avatar
 * opens UserInfoActivity.
 */
package com.chat.citylove.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.adapter.SearchAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.RankingEntity;
import com.chat.citylove.fragmentinterface.RankingItemClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.StringUtils;
import com.chat.citylove.view.FlippingLoadingDialog;
import com.chat.citylove.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataActivity extends BaseActivity implements XListView.IXListViewListener, RankingItemClickListener{
	// 标题
		@ViewInject(click = "btnbackClick", id = R.id.ll_left_action)
		LinearLayout ll_left_action;

		@ViewInject(click = "btnsearchClick", id = R.id.ll_right_action)
		LinearLayout ll_right_action;
	
		@ViewInject(id = R.id.Ranking_listcontent)
		XListView mListView;
		
		/**
		 * The field shares its type's name, so calls such as DbDataOperation.insertToMsg below go
		 * to this instance, because a variable in scope takes precedence over a type name.
		 */
		private DbDataOperation DbDataOperation;//存储到数据库
		
		private SearchAdapter mAdapter;
		private Handler mHandler;
		/**
		 * One-based page number sent as "page". Refresh, load-more and GetListAjaxBack share it,
		 * and the callback reads it to decide whether to clear the list first.
		 */
		private int mPage = 1;
		private static int refreshCnt = 0;
		private FlippingLoadingDialog mLoadingDialog;
		
		/**
		 * These empty defaults are replaced in onCreate by the current user id and the Intent
		 * extras, which geneItems then sends as search parameters.
		 */
		private String mUid = "";
		private String mNickname = "";
		private String mProv = "";
		private String mCity = "";		//城市
		private String mSex = "";		//性别
		private String mBuids = "";		//比较的uid
		private String mSage = "";		//最小年龄
		private String mEage = "";		//最大年龄
		
	    /**
	     * The same list instance is given to SearchAdapter, so adding or clearing rows followed by
	     * notifyDataSetChanged updates the view.
	     */
	    private ArrayList<RankingEntity> mListData = new ArrayList<RankingEntity>();
		private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		    setContentView(R.layout.activity_searchdata);
			mLoadingDialog = new FlippingLoadingDialog(this,"请求提交中");
		    DbDataOperation = new DbDataOperation(this);
		    mApplication = (MainApplication) getApplication();
			mUid = mApplication.UserID();
			mSex = getIntent().getStringExtra("sex");
			mNickname = getIntent().getStringExtra("nickname");
			mSage = getIntent().getStringExtra("Sage");
			mEage = getIntent().getStringExtra("Eage");
			mProv = getIntent().getStringExtra("prov");
			mCity = getIntent().getStringExtra("city");
			// The first request starts before the adapter is created below. Its callback uses
			// mAdapter, so it relies on these following lines having run by the time the response
			// is handled.
			geneItems();
			mMsg = DbDataOperation.getisHelloMsg(mUid);
			mAdapter = new SearchAdapter(SearchDataActivity.this, mApplication,this, mListData,mMsg);
			mListView.setAdapter(mAdapter);
			// Load-more starts off and is only switched on by the callback once a page returns
			// exactly 10 rows.
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(true);
			mListView.setXListViewListener(SearchDataActivity.this);
			mHandler = new Handler();
			
		}
		
		/**
		 * 返回搜索列表数据
		 */
		public void btnbackClick(View v){
			finish();
		}
		
		
		/**
		 * Builds a GET URL from the session hash, the filters and mPage. The response is handled
		 * asynchronously by GetListAjaxBack.
		 */
		private void geneItems() {
			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "user", "search");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mUid);
			wApi.putParams("nickname", mNickname);
			wApi.putParams("province", mProv);
			wApi.putParams("city", mCity);
			wApi.putParams("sex", ""+mSex);
			wApi.putParams("age1", ""+mSage);
			wApi.putParams("age2", ""+mEage);
			wApi.putParams("page", ""+mPage);
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new GetListAjaxBack());
		}	
		
		/**
		 * This is called straight after geneItems, so the pull header stops as soon as the request
		 * is sent, not when its data arrives.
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
					// Refresh goes back to page 1 and turns load-more off until the response shows
					// another full page.
					mPage = 1;
					mListView.setPullLoadEnable(false);
					geneItems();
					onLoad();
				}
			}, 500);
		}
	
		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Each pull asks for the next page; after two full pages mPage goes from 2 to
					// 3.
					mPage++;
					geneItems();
					onLoad();
				}
			}, 500);
		}
	
		// 搜索列表
		private class GetListAjaxBack extends AjaxCallBack {
	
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
						if (jsonObject.getBoolean("status")) {

							JSONObject objs = new JSONObject(json);
							
							JSONArray jsonArray = objs.getJSONArray("data");
							// 第一页时清空旧数据
							if (mPage == 1) {
								mListData.clear();
							}
							// Every row must contain all of these keys. A missing key, or a "rose"
							// value that is not an integer, throws JSONException into the catch
							// below.
							for (int i = 0; i < jsonArray.length(); i++) {
	
								JSONObject resultobject = jsonArray
										.getJSONObject(i);
										
								String nickname = resultobject.getString("nickname");
								String uid = resultobject.getString("uid");
								String avatar = resultobject.getString("avatar");
								String sex = resultobject.getString("sex");
								String age = resultobject.getString("age");
								String mvip = resultobject.getString("vip");
								String province = resultobject.getString("province");
								String  height = resultobject.getString("height");
								String  city = resultobject.getString("city");
								String  albumnum = resultobject.getString("albumnum");
								String  ask = resultobject.getString("ask");
								String  lsr = resultobject.getString("lsr");
								int rose = resultobject.getInt("rose");//日玫瑰数量
								
								RankingEntity people = new RankingEntity(uid, nickname, avatar, mvip, city, sex, height, age,albumnum, ask, lsr, province,rose, 0, 0);
								mListData.add(people);
							}

							// 满页(10条)时允许加载更多，并刷新列表
							if (jsonArray.length() == 10)
								mListView.setPullLoadEnable(true);
							else
								mListView.setPullLoadEnable(false);
							// A page of 10 rows turns load-more on and a page of 9 turns it off,
							// so an exact multiple of 10 allows one more request that may come
							// back empty.
							mAdapter.notifyDataSetChanged();
						}else{
							// When the server reports failure, the existing rows are kept and its
							// "error" text is shown.
							mListView.setPullLoadEnable(false);
							showLongToast(jsonObject.getString("error"));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error goes back to page 1 and empties the list, so one bad row also
					// throws away the rows already loaded from earlier pages.
					mPage = 1;
					dismissLoadingDialog();
					mListData.clear();
					mAdapter.notifyDataSetChanged();
					showLongToast("搜索_json解析错误");
					
				}
	
			}
	
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only the dialog is dismissed here; mPage keeps any increment made by onLoadMore.
				dismissLoadingDialog();
				
			}
	
		}
		/**
		 * 打招呼
		 */
		
		public void HellobtnClick(RankingEntity oneItem){
			// The conversation is recorded locally before the request is sent, whatever the server
			// later answers. parseInt throws NumberFormatException if the vip value is not
			// numeric.
			DbDataOperation.isExistMsglist(oneItem.getUid(), oneItem.getNickname(), oneItem.getAvatarUrl(), Integer.parseInt(oneItem.getIsvip()), 0,
					oneItem.getCity());
			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "message", "poke1");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", oneItem.getUid());
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new GethelloAjaxBack());
		}
		
		// 打招呼
		private class GethelloAjaxBack extends AjaxCallBack {
	
			@Override
			public void onStart() {
				// Unlike the list request, the greeting request shows the loading dialog while it
				// runs.
				showLoadingDialog("招呼发送中..");
			}
	
			@Override
			public void onSuccess(Object t) {
				dismissLoadingDialog();
				super.onSuccess(t);
				String json = t.toString();
				if (json != null) {
					try {
						JSONObject jsonObject = new JSONObject(json.toString());
						if (jsonObject.getBoolean("status")) {
							showLongToast("等待TA的回复吧");

							String mid = jsonObject.getString("mid");

							String addtime = jsonObject.getString("dateline");

							String puid = jsonObject.getString("uids");

							String content = jsonObject.getString("msg");
							// The session hash is replaced with one derived from the new message
							// id, and later requests read it from MainApplication.mHash.
							MainApplication.mHash = StringUtils.HashCodeNum(mid);
							// The message is stored and the adapter's greeted list refreshed only
							// when the response names a target uid.
							if(puid!=null && !"".equals(puid))
							{
								 DbDataOperation.insertToMsg(mid, puid, mUid, 0, 1, addtime
								 , 1, null, 1, content, 1, 1, 1, 0l, "", "", 0, 0
								 ,1);
								 mMsg = DbDataOperation.getisHelloMsg(mUid);//获取HelloMsg类型数据
								 mAdapter.SetHelloNewMsg(mMsg);
							}
						} else {
							mAdapter.notifyDataSetChanged();
							showLongToast(jsonObject.getString("error"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissLoadingDialog();
						showLongToast("招呼json解析错误");
					}
				}
			}
	
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				
			}
	
		}
		
		@Override
		protected void showLoadingDialog(String text) {

			// A null text keeps the text the dialog already has, starting with the one given in
			// onCreate.
			if (text != null)
				mLoadingDialog.setText(text);
			mLoadingDialog.show();

		}

		@Override
		protected void dismissLoadingDialog() {

			// The check lets callbacks call this even when the dialog was never shown, as the list
			// request does.
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();

		}
	

		@Override
		public void onItemClick(int position, View convertView, View clickView,
				RankingEntity oneItem, int which) {
			
			// Here which is the id of the clicked view inside the row; any other id is ignored.
			switch (which) 
			{	
				case R.id.ranking_hello_button:
					
					HellobtnClick(oneItem);
					break;
				case R.id.ranking_avatar_box://点击头像
					Intent intent = new Intent(SearchDataActivity.this,
							UserInfoActivity.class);
					intent.putExtra("UserUid", oneItem.getUid());
					startActivity(intent);
					break;
				default:
					break;
			}
		}
		
		@Override
		public void onResume() {
			super.onResume();
			 // Baidu mobile statistics expects onResume and onPause calls in pairs to track page
			 // sessions.
			 StatService.onResume(this);
		}
		@Override
		public void onPause() {
			super.onPause();
			StatService.onPause(this);
		}

}
