/*
 * Shows the user's task list. On creation and on each pull-to-refresh it sends a GET request for
 * the task module's taskList with the session hash and uid. The async callback appends TaskEntity
 * rows to taskData, which the TaskAdapter renders. Tapping a task routes by its alias to another
 * screen, and the back button closes this one.
 */
package com.chat.citylove.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.chat.citylove.R;
import com.chat.citylove.adapter.TaskAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.TaskEntity;
import com.chat.citylove.fragmentinterface.TaskListItemClickListener;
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

public class TaskActivity extends BaseActivity implements View.OnClickListener, TaskListItemClickListener, XListView.IXListViewListener{
	
	private TaskAdapter mAdapter;
	private ImageButton mBackBtn;
	private Handler mHandler = new Handler();

	private XListView mListView;
	public List<TaskEntity> taskData = new ArrayList<TaskEntity>();
	private int mPagesize = 10;
	private int mPage = 1;
	private String mUid;
	private int mSex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		mSex = mApplication.Sex();
		mUid = mApplication.UserID();
		initViews();
		initEvents();
		init();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		// The adapter receives mSex as well as the shared taskData list, which it renders as the
		// callback fills it.
		mAdapter = new TaskAdapter(this, mSex, mApplication, this, taskData);
		mListView.setAdapter(mAdapter);
		// This runs after initViews enabled load-more, so the later false wins and only
		// pull-to-refresh is active.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		geneItems();
		
		
	}
	
	/**
	 * Builds the GET URL from the task module's taskList action with hash and uid, then sends it
	 * asynchronously; results arrive in GetlistAjaxBack, not here.
	 */
	private void geneItems() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "task", "taskList");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		
		String callUrl = wApi.buildGetCallUrl();
		
		
		fh.get(callUrl, new GetlistAjaxBack());

	}
	
	private class GetlistAjaxBack extends AjaxCallBack {


		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// A network failure shows a toast and closes any loading dialog; taskData is left
			// unchanged.
			TaskActivity.this.showShortToast("连接失败");
			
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
				
				boolean status = jsonObject.getBoolean("status");
				// A successful reply never clears taskData here; onRefresh clears it beforehand,
				// and the first load starts from the empty list.
				if (status) {
					JSONArray jsonobject = new JSONObject(json).getJSONArray("data");
					for (int i = 0; i < jsonobject.length(); i++) {
						
						
						JSONObject resultobject = jsonobject.getJSONObject(i);
						String name = resultobject.getString("name");
						String alias = resultobject.getString("alias");
						String type = resultobject.getString("type");
						String content = resultobject.getString("content");
						String credit = resultobject.getString("credit");
						String status1 = resultobject.getString("status");
						String tasktype = resultobject.getString("tasktype");
						
						// Fields are read as name, alias, type, content, credit, status, tasktype
						// but passed as name, content, type, credit, status, tasktype, alias.
						TaskEntity People = new TaskEntity(name,content,type,credit,status1, tasktype,alias);

						taskData.add(People);
						
					}

					mAdapter.notifyDataSetChanged();
				} else {
					// When status is false, the server's error text is shown; a missing error key
					// throws into the catch below.
					TaskActivity.this.showLongToast(jsonObject.getString("error"));
				}

			} catch (JSONException e) {
				// A parse error is only logged: rows appended before the bad entry stay in
				// taskData, but the adapter is not notified of them.
				e.printStackTrace();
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
		}
		
		@Override
		public void onItemClick(int position, View convertView, View clickView,
				TaskEntity oneItem) {
			// The alias selects the next screen: bindmobile, videocredit, uploadphoto and
			// uploadvideo each open their own activity, and any other alias does nothing. The
			// alias must be non-null for equals.
			String task_alias = oneItem.gettask_alias();
			if (task_alias.equals("bindmobile")) {
				
				Intent intent = new Intent(TaskActivity.this,PhoneBanActivity.class);
				startActivity(intent);
				
			} else if (task_alias.equals("videocredit")) {
				
				Intent intent = new Intent(TaskActivity.this,RenZhengActivity.class);
				startActivity(intent);
				
			} else if (task_alias.equals("uploadphoto")) {
				
				Intent intent = new Intent(TaskActivity.this,Me_PhotoActivity.class);
				startActivity(intent);
				
			}else if (task_alias.equals("uploadvideo")) {
				
				Intent intent = new Intent(TaskActivity.this,Me_VideoActivity.class);
				startActivity(intent);
			}
		}
	
		private void initEvents() {
			mListView.setXListViewListener(this);
			mBackBtn.setOnClickListener(this);
		}
		private void init() {
	
		}
		
		/**
		 * Closes both pull indicators; it runs right after geneItems sends the request, so the
		 * indicators close without waiting for the reply.
		 */
		private void onLoad() {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("刚刚");
		}

		@Override
		public void onRefresh() {
			// After a 1000 ms delay, it resets to page 1, empties the list and notifies the
			// adapter before requesting again, so the reply replaces the old rows.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPage = 1;
					taskData.clear();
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
					// Raises mPage and requests again without clearing, so the reply's rows are
					// appended to those already shown.
					mPage = mPage + 1;
					geneItems();
					onLoad();
				}
			}, 1000);
		}

		@Override
		public void onClick(View v) {
			// Only the back button is wired to this listener in initEvents, so it is the only case
			// handled.
			switch (v.getId()) {
			case R.id.btn_baseinfo_back:
				finish();
				break;
			}//end for switch
		}//end for onClick
		


}
