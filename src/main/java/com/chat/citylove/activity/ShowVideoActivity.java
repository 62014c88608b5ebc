/*
 * Plays a chat video through an external player. It looks for a local copy of the file named by
 * the videourl extra, and if none is found it downloads the file into Constants.VIDEOFOLDER_PATH
 * with HttpFileManager on a worker thread, showing progress. The checklo extra picks where to
 * look: "1" checks the app's video folder, and anything else scans the MediaStore. Whenever a file
 * is reached, it is opened with ACTION_VIEW as video/mp4 and this activity finishes.
 */
package com.chat.citylove.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.Constants;
import com.chat.citylove.util.FileUtils;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * download video and play
 * 
 */
public class ShowVideoActivity extends BaseActivity implements View.OnTouchListener {

	private String videoFileUrl;
	private String videochecklo;
	private String to_id;
	private int vid;
	private RelativeLayout loadingLayout;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_showvideo);

		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Both extras are dereferenced below, so the caller must pass videourl and checklo; an
		// empty videourl returns early and leaves the activity open showing only its layout.
		videoFileUrl = getIntent().getStringExtra("videourl");
		videochecklo = getIntent().getStringExtra("checklo");
		
		if ( videoFileUrl.equals("") ) {
			return;
		}else {

			// The name is the text after the last slash, for example a/b/clip.mp4 gives clip.mp4,
			// and it is the key for both local lookups.
			String videoFileName = videoFileUrl.substring(videoFileUrl.lastIndexOf("/")+1);
			String newurl;
			
			if (videochecklo.equals("1")) {
				newurl = getNewVideoFile(videoFileName);
			}else {
				 newurl = getVideoFile(videoFileName);
			}
			
			// An empty string from either lookup means no local copy. The download then sends the
			// chat SDK's access token as a Bearer Authorization header and asks for raw bytes.
			if (newurl.equals("")) {//播放网络视频
				Map<String, String> maps = new HashMap<String, String>();
	            maps.put("Authorization", "Bearer " + EMChatManager.getInstance().getAccessToken() );
	            maps.put("Accept", "application/octet-stream");
	            downloadVideo(videoFileUrl, maps);
			}else {//本地视频
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(newurl)), "video/mp4");
	            startActivity(intent);
	            ShowVideoActivity.this.finish();
			}	 
		}
		
	}
	
	private void downloadVideo(final String remoteUrl,final Map<String, String> header) {
		// The target path uses the same folder and last-segment name that getNewVideoFile checks,
		// so a finished download is found locally next time when checklo is 1.
		final String mVideoFilePath = Constants.VIDEOFOLDER_PATH
				+ remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		System.err.println("download view file ...");
		loadingLayout.setVisibility(View.VISIBLE);
		final HttpFileManager httpFileMgr = new HttpFileManager(this,remoteUrl);
		final CloudOperationCallback callback = new CloudOperationCallback() {
			public void onSuccess(String resultMsg) {
				
				// The download runs on the thread started below, so each view change is posted
				// back through runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						progressBar.setProgress(0);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(mVideoFilePath)), "video/mp4");
			            startActivity(intent);
			            ShowVideoActivity.this.finish();
					}
				});

			}

			public void onProgress(final int progress) {
				Log.d("ease", "video progress:" + progress);
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setProgress(progress);
					}
				});

			}

			public void onError(String msg) {
				// A failed download deletes whatever part of the file was written, so a later
				// lookup cannot pick up a partial video.
				File file = new File(mVideoFilePath);
				if (file.exists()) {
					file.delete();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						progressBar.setProgress(0);
						showShortToast("视频下载失败");
						ShowVideoActivity.this.finish();
					}
				});

			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				httpFileMgr.downloadFile(remoteUrl, mVideoFilePath, EMChatConfig.getInstance().APPKEY, header,
						callback);
				
			}
		}).start();

	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning false leaves touches unconsumed; nothing here reacts to them.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Scans every video row in the external MediaStore and matches by substring, so clip.mp4 also
	 * matches /x/myclip.mp4. The loop does not stop at a match, so the last matching path wins,
	 * and "" means no match.
	 */
	private String getVideoFile(String FileName){
		
		ContentResolver mContentResolver =getContentResolver();
		 Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                 null, null, null, null);
		 String NewURl = "";
		 if (cursor != null) {
             while (cursor.moveToNext()) {
            	String  url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            	if (url.indexOf(FileName) != -1) {//找到该文件
            		NewURl = url;
				}
             }
         }
        if (cursor != null) {
            cursor.close();
        }
         return NewURl ;
	}		
	
	/**
	 * Checks only the app's video folder; it returns the full path when FileUtils reports that the
	 * file exists, and an empty string otherwise.
	 */
	private String getNewVideoFile(String FileName){
		
		String TempFileName = Constants.VIDEOFOLDER_PATH+FileName;
		String NewURl = "";
		if (FileUtils.fileIsExists(TempFileName)) {
			 NewURl = TempFileName; 
		}
	 return NewURl ;
}

}
