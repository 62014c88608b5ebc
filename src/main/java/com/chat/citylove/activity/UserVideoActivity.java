/*
 * Plays one member's video. The intent supplies display data (nickname, city, play count,
 * description, avatar, cover) plus the uploader's Uid and the video's Vid. The stream URL is found
 * by requesting that uploader's video list and matching Vid. Once the URL is set, the VideoView
 * prepares it asynchronously, and the prepared listener hides the spinner and cover and starts
 * playback. Each failure path hides the spinner and shows a toast instead.
 */
package com.chat.citylove.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.StringUtils;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放会员的视频。启动时只带了视频的 vid 和封面，播放地址从这位会员的视频列表
 * (video.getMemberVideos)里按 vid 找到。点上传者的头像或昵称进入他的资料。
 */
public class UserVideoActivity extends BaseActivity {

	@ViewInject(id = R.id.mVideoView)
	VideoView mVideoView;
	@ViewInject(id = R.id.iv_goplay)
	ImageView iv_goplay;
	@ViewInject(id = R.id.progressBar)
	ProgressBar progressBar;
	@ViewInject(click = "btnuserClick", id = R.id.ll_userinfo)
	LinearLayout ll_userinfo;
	@ViewInject(id = R.id.iv_userhead)
	ImageView iv_userhead;
	@ViewInject(id = R.id.name)
	TextView name;
	@ViewInject(id = R.id.tv_city)
	TextView tv_city;
	@ViewInject(id = R.id.tv_goplay)
	TextView tv_goplay;
	@ViewInject(id = R.id.tv_content)
	TextView tv_content;

	/**
	 * The viewer's own id, sent as uid; mPuid is the uploader whose list is queried, and mVid
	 * picks the entry in it.
	 */
	private String mUid;
	private String mPuid;
	private String mVid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uservideo);
		mUid = mApplication.UserID();
		mPuid = getIntent().getStringExtra("Uid");
		mVid = getIntent().getStringExtra("Vid");
		String city = getIntent().getStringExtra("City");
		String view = getIntent().getStringExtra("View");
		String avatar = getIntent().getStringExtra("Avatar");
		String nickname = getIntent().getStringExtra("Nickname");
		String content = getIntent().getStringExtra("Content");
		String cover = getIntent().getStringExtra("Cover");

		name.setText(nickname);
		tv_city.setText(city);
		// view holds the play count text, so "12" is shown as "12播放".
		tv_goplay.setText(view + "播放");
		tv_content.setText(content);
		// Avatar and cover are loaded only when present; if loading fails Picasso shows the error
		// drawable.
		if (!StringUtils.isEmpty(avatar)) {
			Picasso.with(this).load(avatar).error(R.drawable.eroor_img)
					.into(iv_userhead);
		}
		if (!StringUtils.isEmpty(cover)) {
			Picasso.with(this).load(cover).error(R.drawable.eroor_img)
					.into(iv_goplay);
		}
		mVideoView.setMediaController(new MediaController(this));
		// Fires once the stream set in GetVideoAjaxBack is prepared; the cover image stays over
		// the video until then.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
				iv_goplay.setVisibility(View.GONE);
				mVideoView.start();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progressBar.setVisibility(View.GONE);
				showShortToast("视频播放失败");
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
		loadVideo();
	}

	/**
	 * 取这位会员的视频列表，找到这个视频的播放地址
	 */
	private void loadVideo() {
		// Builds a GET URL for video.getMemberVideos with the session hash, the viewer id and the
		// uploader id; the response is handled by GetVideoAjaxBack.
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "video", "getMemberVideos");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("puid", mPuid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetVideoAjaxBack());
	}

	private class GetVideoAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// Expects a JSON object with a boolean "status", a "data" array of objects with "vid"
			// and "url", and an "error" string; a missing key throws JSONException and is reported
			// as bad data.
			String json = t.toString();
			String url = null;
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.getBoolean("status")) {
					JSONArray array = jsonObject.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject resultobject = array.getJSONObject(i);
						// The first entry whose vid equals mVid wins; no match leaves url null.
						if (resultobject.getString("vid").equals(mVid)) {
							url = resultobject.getString("url");
							break;
						}
					}
				} else {
					progressBar.setVisibility(View.GONE);
					showShortToast(jsonObject.getString("error"));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				progressBar.setVisibility(View.GONE);
				showShortToast("json数据异常");
				return;
			}
			// Reached when no entry matched mVid or the matched url was empty.
			if (StringUtils.isEmpty(url)) {
				progressBar.setVisibility(View.GONE);
				showShortToast("该视频已不存在");
				return;
			}
			// Starts asynchronous preparation; playback begins in the prepared listener, not here.
			mVideoView.setVideoURI(Uri.parse(url));
			mVideoView.requestFocus();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			progressBar.setVisibility(View.GONE);
			showShortToast("获取视频连接失败");
		}
	}

	/** 上传者资料 */
	public void btnuserClick(View v) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("UserUid", mPuid);
		startActivity(intent);
	}

	public void btnbackClick(View v) {
		defaultFinish();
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
		// Pauses when leaving; onResume does not restart playback.
		mVideoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the media player held by the VideoView.
		mVideoView.stopPlayback();
	}
}
