/*
 * Lists the videos of the member named by the "puid" extra. onCreate stores that id and the
 * profile extras, sets the layout and starts an asynchronous GET request for the member's videos.
 * The callback turns each JSON entry into a MovingEntity and fills a flow panel with one
 * adapter-built view per entry. Tapping an item opens UserVideoActivity with that entry's fields
 * plus the saved profile extras.
 */
package com.chat.citylove.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.adapter.VideoManagerAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.MovingEntity;
import com.chat.citylove.fragmentinterface.VideoManagerClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.view.FlowLayoutView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VideoManagerClickListener is passed to the adapter in the callback, so taps on the panel's views
 * arrive in onPhotoOneClick and onPhotoLongClick.
 */
public class UserVideoListActivity extends BaseActivity implements View.OnClickListener,VideoManagerClickListener {
	@ViewInject(id = R.id.imageView)
	ImageView imageView;
	@ViewInject(id = R.id.me_avatar_box_blank)
	ImageView me_avatar_box_blank;
	@ViewInject(id = R.id.me_avatar_box_text)
	TextView me_avatar_box_text;
	@ViewInject(id = R.id.ll_videolist)
	LinearLayout ll_videolist;
	@ViewInject(id = R.id.flv_myvideo)
	FlowLayoutView mPhotoPanel;
	@ViewInject(id = R.id.fl_showvideo)
	FrameLayout	fl_showvideo;
	@ViewInject(click="btnpalyClick", id = R.id.video_icon)
    ImageView video_icon;
	@ViewInject(id = R.id.chatting_length_iv)
    TextView chatting_length_iv;
	private VideoManagerAdapter mAdapter;
	/**
	 * Holds the parsed entries in response order; onPhotoOneClick indexes it by position, so it
	 * must match the order of views in the panel.
	 */
	private ArrayList<MovingEntity> mMyVideoListData = new ArrayList<MovingEntity>();
	private Dialog creatingProgress;
	/**
	 * mUid is the logged-in user from the application; mPuid is the member being viewed and is
	 * forwarded as the "Uid" extra on click.
	 */
	private String mUid = "",mPuid = "";
	private String mAvatar;
	private String mNickname;
	private String mCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		
		mUid = mApplication.UserID();
		mPuid = getIntent().getStringExtra("puid");
		mAvatar = getIntent().getStringExtra("Avatar");
		mNickname = getIntent().getStringExtra("Nickname");
		mCity = getIntent().getStringExtra("City");
		// The layout is set before the request starts because the response callback writes into
		// the panel and the list container.
		setContentView(R.layout.uservideolist);
		
		loadMyVideo();
	}
	
	private void loadMyVideo(){
		FinalHttp fh = new FinalHttp();
		// Builds a GET URL for video/getMemberVideos carrying the session hash, the viewer's uid
		// and the viewed puid.
		CallWebApi wApi = new CallWebApi(mApplication, "video", "getMemberVideos");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("puid", mPuid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new getVideoAjaxBack());
	}
	
	// ajax返回视频列表
	private class getVideoAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			
			// Both the list and the panel are cleared first, so an empty body or a parse error
			// leaves the panel empty instead of keeping stale items.
			mMyVideoListData.clear();
			mPhotoPanel.removeAllViews();
			if (json == null || "".equals(json)) {
				showShortToast("json数据数据为空");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONObject resultObj = new JSONObject(json);
						JSONArray array = resultObj.getJSONArray("data");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject resultobject = array.getJSONObject(i);
								String mFile = resultobject.getString("url");
								String Vid = resultobject.getString("vid");
								String stateus = resultobject.getString("status");
								String cover = resultobject.getString("cover");
								String description = resultobject.getString("description");
								String view = resultobject.getString("view");
								// A missing or non-numeric "rose" throws JSONException, which
								// skips the panel fill and shows the error toast, though entries
								// parsed before it stay in the list.
								int rose = resultobject.getInt("rose");
								// Arguments are positional; onPhotoOneClick reads them back
								// through getPhotoNum, getContent, getAvatarUrl and getTips.
								MovingEntity dataRow = new MovingEntity(mUid, "", cover, "",
										"", "", "",
										"",view,Vid,description,mFile,stateus,rose);
								mMyVideoListData.add(dataRow);
							}
							
							mAdapter = new VideoManagerAdapter(0,UserVideoListActivity.this,mApplication, UserVideoListActivity.this,mMyVideoListData,mScreenWidth);
					        // The adapter only manufactures views here; getView gets a null
					        // convertView, so three entries give three new children at panel
					        // positions 0, 1 and 2.
					        for(int i = 0;i<mMyVideoListData.size();i++){
					        	View itemPic = mAdapter.getView(i, null, mPhotoPanel);
								mPhotoPanel.addView(itemPic);
					        }
							mAdapter.notifyDataSetChanged();
							ll_videolist.setVisibility(View.VISIBLE);
							mAdapter.hideManyChecked();
							
						}else{
							// An empty data array hides the whole video list section.
							ll_videolist.setVisibility(View.GONE);
						}
						
					}else{
						// A false "status" flag also hides the section, without a message.
						ll_videolist.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("json数据异常");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("获取数据连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			try{
				// Exceptions thrown while showing the dialog are printed and ignored, so the
				// request still proceeds.
				showLoadingDialog("数据加载中..");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	@Override
	public void onClick(View arg0) {
		
	}


	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public SHOW_TYPE getNowShowType() {
		return null;
	}
	

	@Override
	public void onPhotoOneClick(MovingEntity photoItem, int position, View v,
			View convertView) {
		// All four values come from the stored entity at the tapped position, not from the
		// photoItem argument.
		String mView = mMyVideoListData.get(position).getPhotoNum();
		String mContent = mMyVideoListData.get(position).getContent();
		String mCover = mMyVideoListData.get(position).getAvatarUrl();
		String mVid = mMyVideoListData.get(position).getTips();
		
		Intent intent = new Intent(UserVideoListActivity.this, UserVideoActivity.class);
		intent.putExtra("Uid", mPuid);
		intent.putExtra("City", mCity);
		intent.putExtra("View", mView);
		intent.putExtra("Avatar", mAvatar);
		intent.putExtra("Nickname", mNickname);
		intent.putExtra("Content", mContent);
		intent.putExtra("Cover", mCover);
		intent.putExtra("Vid", mVid);
		startActivity(intent);
		// Plays zoom_enter for the new screen and no exit animation for this one.
		overridePendingTransition(R.anim.zoom_enter, 0);
	}



	@Override
	public boolean onPhotoLongClick(MovingEntity photoItem, int position,
			View v, View convertView) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
	

}
