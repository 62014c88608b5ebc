/*
 * Lists the current user's exchange records fetched from the web API. geneItems sends a GET
 * request carrying the uid and session hash. GetlistAjaxBack parses the JSON reply into
 * ExchangeLogEntity objects and appends them to exLogData, the list shared with the adapter, then
 * refreshes the adapter. Pull-to-refresh clears that list and fetches again after a one-second
 * delay, and the back button finishes the activity.
 */
package com.chat.citylove.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.chat.citylove.R;
import com.chat.citylove.adapter.ExchangelogAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.ExchangeLogEntity;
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

/**
 * 兑换记录
 * 
*/
public class ExchangeLogActivity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener {
	private XListView mListView;
	private Handler mHandler = new Handler();
	private ExchangelogAdapter mAdapter;
	private int mPagesize = 10;
	private int mPage = 1;
	private String mUid;
	private int mSex;
	public List<ExchangeLogEntity> exLogData = new ArrayList<ExchangeLogEntity>();
	private ImageButton mBackBtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchangelog);
		mSex = mApplication.Sex();
		mUid = mApplication.UserID();
		initViews();
		initEvents();
		init();
		
		mListView.setXListViewListener(this);
		
		mHandler = new Handler();
		mAdapter = new ExchangelogAdapter(mSex, mApplication, this, exLogData);
		mListView.setAdapter(mAdapter);
		// Runs after initViews enabled load-more, so the list ends with only pull-to-refresh
		// active.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);


		// 获取数据
		geneItems();



	}

	//获取远程数据
	private void geneItems() {
		// The request is asynchronous and its rows arrive later in GetlistAjaxBack, which appends
		// rather than replaces, so callers clear exLogData first when they want a fresh list.
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "misc", "exchangeLog");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetlistAjaxBack());
	}
	
	/**
	 * 初始化
	 */
	private void initViews() {
		mListView=(XListView)findViewById(R.id.list_content);
		mListView.setPullLoadEnable(true);
		mBackBtn = (ImageButton) findViewById(R.id.btn_baseinfo_back);
	}

	/**
	 * 设置点击事件
	 */
	private void initEvents() {
		mListView.setXListViewListener(this);
		mBackBtn.setOnClickListener(this);
	}

	private void init() {

	}

	/**
	 * Stops both the header and footer indicators and labels the last refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying before the fetch empties the visible list at once; onLoad then
		// stops the spinner right after the request is sent, not when its reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPage = 1;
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
				// Adds to the existing rows; this path is reachable only while load-more is
				// enabled, which onCreate turns off.
				mPage = mPage + 1;
				geneItems();
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_baseinfo_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 兑换记录请求的响应 */
	private class GetlistAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject mobjects = new JSONObject(json.toString());
					if (mobjects.getBoolean("status")) {
						JSONObject mmobjects = new JSONObject(json
								.toString());
						JSONArray datas = mmobjects.getJSONArray("data");
						for (int l = 0; l < datas.length(); l += 1) {

							JSONObject resultobject = datas.getJSONObject(l);
							String rose=resultobject.getString("rose");
							String realCurrency=resultobject.getString("price");
							String status=resultobject.getString("status");
							String addTime=resultobject.getString("dateline");
							String phone=resultobject.getString("mobile");
							// The entity gets an empty account and an empty fifth field, and price
							// fills its real-currency slot.
							String account="";
							
							//实例化数据条目对象
							ExchangeLogEntity entity=new ExchangeLogEntity(account,phone, addTime, status, "", realCurrency, rose);
							
							//加入list
							exLogData.add(entity);
						}
						
						// 更新List数据
						mAdapter.notifyDataSetChanged();

					} else {
						// When status is false, the server's "error" text is shown.
						showLongToast(mobjects.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}
	}

}
