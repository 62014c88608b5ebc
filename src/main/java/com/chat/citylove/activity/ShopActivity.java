/*
 * Shows the gift exchange list. On creation and on each pull-to-refresh it sends a GET request for
 * the gift list with the session hash and uid. The async callback parses the JSON reply into
 * ShopEntity rows held in shopData, which the ShopAdapter renders. shopData is shared by the
 * callback, the refresh handlers and the adapter, so every change to it is followed by
 * notifyDataSetChanged. Tapping a row checks MainApplication.mMyrose against the item before
 * opening an exchange screen, and the header buttons open the exchange log or close the screen.
 */
package com.chat.citylove.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.chat.citylove.R;
import com.chat.citylove.adapter.ShopAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.ShopEntity;
import com.chat.citylove.fragmentinterface.ShopListItemClickListener;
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

public class ShopActivity extends BaseActivity implements View.OnClickListener, ShopListItemClickListener, XListView.IXListViewListener{
	
	private ShopAdapter mAdapter;
	private ImageButton mBackBtn;
	private LinearLayout ll_Right_action;
	
	private Handler mHandler = new Handler();

	private XListView mListView;
	public List<ShopEntity> shopData = new ArrayList<ShopEntity>();
	private int mPagesize = 10;
	private int mPage = 1;
	private String mUid;
	private int mSex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		mSex = mApplication.Sex();
		mUid = mApplication.UserID();
		initViews();
		initEvents();
		init();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mAdapter = new ShopAdapter(this, mApplication, this, shopData);
		mListView.setAdapter(mAdapter);
		// This runs after initViews enabled load-more, so the later false wins and only
		// pull-to-refresh is offered.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		geneItems();
	}
	
	/**
	 * Builds a GET URL for the gift module's giftList action through CallWebApi with hash and uid,
	 * then sends it asynchronously with FinalHttp; the reply goes to GetlistAjaxBack, not to the
	 * caller.
	 */
	private void geneItems() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "gift", "giftList");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetlistAjaxBack());
	}

	private class GetlistAjaxBack extends AjaxCallBack {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// A network failure only shows a toast and closes any loading dialog; shopData keeps
			// its previous rows.
			ShopActivity.this.showShortToast("连接失败");
			
			dismissLoadingDialog();
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json == null) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(json.toString());
				
				// getBoolean throws when status is missing, sending control to the catch block
				// below.
				boolean status = jsonObject.getBoolean("status");
				if (status) {
					
					JSONArray jsonobject = new JSONObject(json).getJSONArray("data");
					
					// Only the first page replaces the list; after onLoadMore raises mPage, the
					// reply is appended to the rows already shown.
					if (mPage == 1 ) {
						shopData.clear();
					}
					 
					
					for (int i = 0; i < jsonobject.length(); i++) {
						jsonobject.getJSONObject(i);
						JSONObject resultobject = jsonobject.getJSONObject(i);
						String s_name = resultobject.getString("name");
						String s_id = resultobject.getString("id");
						String s_imgurl = resultobject.getString("pic");
						
						String s_jiage = resultobject.getString("price");
						String s_mgmun = resultobject.getString("rose");
						String s_duihuangnum = resultobject.getString("num");
						
						String s_hits = resultobject.getString("hits");
						
						

						// The constructor takes the fields in a different order from how they are
						// read: id, name, pic, rose, price, num, hits. A missing key makes
						// getString throw, and the catch then discards the whole list, including
						// rows added earlier in this loop.
						ShopEntity People = new ShopEntity( s_id, s_name, s_imgurl, s_mgmun,s_jiage,s_duihuangnum,s_hits);

						shopData.add(People);
					}

					mAdapter.notifyDataSetChanged();
				} else {
					// When status is false, the server's error text is shown and shopData stays as
					// it was; a missing error key throws into the catch.
					ShopActivity.this.showLongToast(jsonObject.getString("error"));
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply empties the list and the adapter is notified.
				shopData.clear();
				mAdapter.notifyDataSetChanged();
				ShopActivity.this.showShortToast("json解析错误");
			}
		}
		
		@Override
		public void onStart() {
		}
	}
		private void initViews() {
			mListView = (XListView) findViewById(R.id.list_content);
			mListView.setPullLoadEnable(true);
			mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);
			ll_Right_action = (LinearLayout) findViewById(R.id.ll_Right_action);
		}
		private void initEvents() {
			mListView.setXListViewListener(this);
			mBackBtn.setOnClickListener(this);
			ll_Right_action.setOnClickListener(this);
		}
		private void init() {
	
		}
		
		/**
		 * Closes both pull indicators; callers run it right after geneItems returns, so the
		 * indicators close before the reply arrives.
		 */
		private void onLoad() {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("刚刚");
		}

		@Override
		public void onRefresh() {
			// The reload runs 1000 ms later through mHandler; it resets to page 1 and clears the
			// list first, so the screen stays empty until the new reply fills it.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPage = 1;
					shopData.clear();
					mAdapter.notifyDataSetChanged();
					geneItems();
					onLoad();
				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {
			// Raises mPage without clearing, so GetlistAjaxBack skips its clear and appends the
			// reply's rows.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPage = mPage + 1;
					geneItems();
					onLoad();
				}
			}, 1000);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_Right_action:
				Intent dIntent = new Intent(this,ExchangeLogActivity.class);
				startActivity(dIntent);
				break;
			case R.id.btn_baseinfo_back:
				finish();
				break;
			}//end for switch
		}//end for onClick
		
		@Override
		public void onItemClick(int position, View convertView, View clickView,
				ShopEntity oneItem) {
			String mDuihunName = oneItem.gets_name();
			
			// Two guards end with a toast: a zero MainApplication.mMyrose, or one below the item's
			// rose count. For example, a value of 5 against an item whose rose field is "10" is
			// refused. The rose field must be an integer string for parseInt.
			if (MainApplication.mMyrose == 0) {
				ShopActivity.this.showShortToast("您的玫瑰不足");
				return;
			}
			
			if (MainApplication.mMyrose < Integer.parseInt(oneItem.gets_mgmun()) ) {
				ShopActivity.this.showShortToast("您的玫瑰不足");
				return;
			}
			
			// Once the guards pass, the first row opens MyExchangeActivity with no extras; every
			// other row opens MyExchangeShopActivity.
			if (position == 0) {
				Intent intent = new Intent(ShopActivity.this,MyExchangeActivity.class);
				startActivity(intent);
				return;
			} 
			
			
			Intent intent = new Intent(ShopActivity.this,MyExchangeShopActivity.class);
			intent.putExtra("id", oneItem.gets_id());
			intent.putExtra("name", oneItem.gets_name());
			// The extra named jiage carries the item's rose count from gets_mgmun, not its price
			// field.
			intent.putExtra("jiage", oneItem.gets_mgmun());
			startActivity(intent);
		}

}
