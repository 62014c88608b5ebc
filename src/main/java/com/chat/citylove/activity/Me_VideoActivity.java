/*
 * Shows the signed-in user's uploaded videos as tiles in a flow panel and lets the user select
 * several of them for deletion, or, when started with a "path" extra, first uploads that video
 * with a generated cover image. onCreate either fetches the list directly or starts
 * HttpMultipartPost, whose completion fetches it again; a successful delete also fetches again, so
 * getVideoAjaxBack is where the panel, adapter and mode are rebuilt. mActionType switches between
 * ONE_ACTION, where tapping a tile plays it, and MANY_ACTION, where tapping toggles it in
 * deleteListData, and the button bars ll_act and ll_act1 are swapped to match.
 */
package com.chat.citylove.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.adapter.VideoManagerAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.Constants;
import com.chat.citylove.bean.MovingEntity;
import com.chat.citylove.fragmentinterface.VideoManagerClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.CustomMultipartEntity;
import com.chat.citylove.util.ImageUtils;
import com.chat.citylove.view.FlowLayoutView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Me_VideoActivity extends BaseActivity implements OnClickListener,VideoManagerClickListener {
	@ViewInject(id = R.id.ll_videolist)
	LinearLayout ll_videolist;
	@ViewInject(id = R.id.me_avatar_box_blank)
	ImageView me_avatar_box_blank;
	@ViewInject(id = R.id.me_avatar_box_text)
	TextView me_avatar_box_text;
	@ViewInject(click = "btnaddClick", id = R.id.ll_oneadd)
	LinearLayout ll_oneadd;
	@ViewInject(id = R.id.ll_act)
	LinearLayout ll_act;
	@ViewInject(id = R.id.ll_act1)
	LinearLayout ll_act1;
	@ViewInject(click = "btndelClick", id = R.id.ibtn_many_delete)
	Button ibtn_many_delete;
	@ViewInject(click = "btnnodelClick", id = R.id.ibtn_many_nodelete)
	Button ibtn_many_nodelete;
	@ViewInject(click = "btnaddClick", id = R.id.but_sendvideo)
	Button but_sendvideo;

	@ViewInject(click = "btndelactClick", id = R.id.but_delphoto)
	Button but_delphoto;

	@ViewInject(click = "btnpalyClick", id = R.id.video_icon)
	ImageView video_icon;
	@ViewInject(id = R.id.imageView)
	ImageView imageView;
	@ViewInject(id = R.id.flv_myvideo)
	FlowLayoutView mPhotoPanel;
	@ViewInject(id = R.id.fl_showvideo) FrameLayout fl_showvideo;
	@ViewInject(id = R.id.chatting_length_iv) TextView chatting_length_iv;		
	/**
	 * Replaced by a new adapter on each fetch that returns a non-empty list, and null until then;
	 * the delete-mode handlers only reach it once mActionType has been set by such a fetch.
	 */
	private VideoManagerAdapter mAdapter;
	private String mUid = "";
	/**
	 * post holds the running upload task started by UploadVider.
	 */
	private HttpMultipartPost post,post1;
	private String mContent = "";
	private String mPath;
	private Dialog creatingProgress;
	/**
	 * Cleared and refilled on each fetch; tile positions passed to onPhotoOneClick index into this
	 * list.
	 */
	private ArrayList<MovingEntity> mMyVideoListData;
	/**
	 * Null until the first non-empty list arrives, so btndelactClick does nothing and
	 * btnnodelClick behaves as back before then.
	 */
	private VideoManagerClickListener.SHOW_TYPE mActionType;
	/**
	 * Keyed by tile position, so tapping the same tile twice removes its entry; cleared whenever
	 * the panel is rebuilt or multi-select is cancelled, because positions refer to the current
	 * list.
	 */
	private Map<Integer, MovingEntity> deleteListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		mMyVideoListData = new ArrayList<MovingEntity>();
		deleteListData = new HashMap<Integer, MovingEntity>();
		mUid = mApplication.UserID();
		//新上传视频的路径
		mPath = getIntent().getStringExtra("path");
		mContent = getIntent().getStringExtra("content");
		setContentView(R.layout.me_video);
		// With no path the screen only browses; otherwise the list is loaded after the upload
		// finishes, in onPostExecute.
		if (mPath == null) {
			loadMyVideo();
		} else {
			UploadVider();
		}
	}

	private void loadMyVideo() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "video", "getVideos");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		// A GET request carrying hash and uid; getVideoAjaxBack shows the loading dialog, parses
		// the reply and rebuilds the panel.
		final String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new getVideoAjaxBack());
	}

	private void UploadVider() {
		Bitmap bitmap = null;
		FileOutputStream fos = null;
		String filename = null;
		File file = new File(mPath);
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// Kind 1 is the MINI_KIND thumbnail size constant of the Android media store.
			bitmap = ThumbnailUtils.createVideoThumbnail(mPath, 1);
			// The returned name is later resolved against Constants.IMAGESFOLDER_PATH in
			// doInBackground to find the cover file.
			filename = ImageUtils.saveBitmapVideoFile(bitmap);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_panel_video_icon);
			}
		} catch (Exception e) {
			// Any failure here leaves filename null, so the check below skips the upload.
			showShortToast("该视频没有封面,不能发布");
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				// The thumbnail has already been written to disk, so its pixel memory can be freed
				// here.
				bitmap.recycle();
			}
		}
		// Without a cover name nothing is uploaded and loadMyVideo is not called, so the screen
		// stays as inflated.
		if (filename != null && !filename.equals("")) {
			CallWebApi wApi = new CallWebApi(mApplication, "video",
					"uploadVideoNew");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mUid);
			wApi.putParams("description", mContent);
			final String url = wApi.buildGetCallUrl();
			// Sends the video and its cover as multipart parts to a URL whose query already
			// carries hash, uid and the description text.
			post = new HttpMultipartPost(Me_VideoActivity.this, mPath, filename,
					url);
			post.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btndelactClick(View v) {
		// Multi-select can only be entered from single mode; resetChecked clears any check state
		// left in the adapter.
		if (mActionType == SHOW_TYPE.ONE_ACTION) {
		ll_act1.setVisibility(View.VISIBLE);
		ll_act.setVisibility(View.GONE);
		mActionType = SHOW_TYPE.MANY_ACTION;
		mAdapter.resetChecked();
		}
	}
	/**
	 * Joins the getTips value of every selected entry with commas, e.g. "12" and "15" give
	 * "12,15"; the order follows HashMap iteration, not tile order.
	 */
	public void btndelClick(View v) {
		String DelPID = "";
		if (deleteListData.size() > 0) {
			Set<Map.Entry<Integer, MovingEntity>> set = new HashSet<Map.Entry<Integer, MovingEntity>>();
			set = deleteListData.entrySet();
			Iterator<Map.Entry<Integer, MovingEntity>> it2 = set.iterator();
			while (it2.hasNext()) {
				Map.Entry<Integer, MovingEntity> entry = it2.next();
				int key = entry.getKey();
				MovingEntity UPE = entry.getValue();
				DelPID += UPE.getTips() + ",";
			}
			// Drops the trailing comma; size() > 0 guarantees at least one was appended.
			DelPID = DelPID.substring(0, DelPID.length() - 1);
			delPhotos(DelPID);
		} else {
			this.showShortToast("请选择要删除的视频");
		}
	}

	public void btnnodelClick(View v) {
		// Acts as "cancel selection" in multi-select and as back in every other state.
		if (mActionType == SHOW_TYPE.MANY_ACTION) {
			mActionType = SHOW_TYPE.ONE_ACTION;
			ll_act1.setVisibility(View.GONE);
			ll_act.setVisibility(View.VISIBLE);
			 mAdapter.hideManyChecked();
			deleteListData.clear();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The joined id string is sent as "vid"; delVideoAjaxBack reloads the list on success.
	 */
	private void delPhotos(String Did) {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "video", "deleteVideo");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("vid", Did);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new delVideoAjaxBack());
	}

	/**
	 * Opens ImageGridActivity and closes this screen.
	 */
	public void btnaddClick(View v) {
		Intent leftIntent = new Intent(this, ImageGridActivity.class);
		startActivity(leftIntent);
		defaultFinish();
	}

	public void btnpalyClick(View v) {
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
		// Baidu StatService page tracking needs matching onResume and onPause calls.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * Handles the video list reply: on a true status with items it builds one tile per video plus
	 * an "add" tile, otherwise it shows only the add button.
	 */
	private class getVideoAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			// Data and views are cleared before parsing, so a malformed reply leaves the panel
			// empty.
			mMyVideoListData.clear();
			mPhotoPanel.removeAllViews();
			if (!(json == null || "".equals(json))) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						JSONArray array = new JSONObject(json)
								.getJSONArray("data");
						if (array.length()>0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							String mFile = resultobject.getString("url");
							String Vid = resultobject.getString("vid");
							String stateus = resultobject.getString("status");
							String cover = resultobject.getString("cover");
							String description = resultobject
									.getString("description");
							String view = resultobject.getString("view");
							int rose= resultobject.getInt("rose");
							// Only the uid, cover, view count, vid, description, url, status and
							// rose fields are filled; the blank strings are unused positions of
							// the constructor.
							MovingEntity dataRow = new MovingEntity(mUid,"", cover, "", "", "", "", "", view,Vid , description, mFile,stateus,rose);
							mMyVideoListData.add(dataRow);
							
						}
						// The adapter's getView is called directly to create each tile, because
						// the FlowLayoutView is filled by hand rather than bound to the adapter.
						mAdapter = new VideoManagerAdapter(0,Me_VideoActivity.this,mApplication,Me_VideoActivity.this,mMyVideoListData,mScreenWidth);
						for (int i = 0; i < mMyVideoListData.size(); i++) {
							View itemPic = mAdapter.getView(i, null, mPhotoPanel);
							mPhotoPanel.addView(itemPic);
						}
						// fewer than 9 videos: append the "add" tile
						if (mMyVideoListData.size() < 9) {
							
							final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							int areaWidth = mScreenWidth;
							// Integer division happens before floor; e.g. a 720 px screen gives
							// oneWidth (720 - 24) / 3 = 232 and oneheig (720 - 30) / 3 = 230.
							final int oneWidth =(int) Math.floor((areaWidth - 24) / 3); 
							final int oneheig =(int) Math.floor((areaWidth - (5*3*2))/ 3); 
								View textview = inflater.inflate(
										R.layout.photo_addmanage_item, null);
								// Unlike btnaddClick, this tile opens the picker without finishing
								// this screen.
								textview.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent leftIntent = new Intent(Me_VideoActivity.this,
												ImageGridActivity.class);
										startActivity(leftIntent);
									}
								});
								mPhotoPanel.addView(textview,oneWidth,oneheig);
						}
							mAdapter.notifyDataSetChanged();
						ll_videolist.setVisibility(View.VISIBLE);
						ll_act.setVisibility(View.VISIBLE);
						ll_oneadd.setVisibility(View.GONE);
						ll_act1.setVisibility(View.GONE);
						 // After every rebuild the screen returns to single mode with no
						 // selection, since old positions no longer match the new tiles.
						 mActionType = SHOW_TYPE.ONE_ACTION;
						 mAdapter.hideManyChecked();
						deleteListData.clear();
						}else{
							// A true status with an empty array shows only the add button.
							ll_videolist.setVisibility(View.GONE);
							ll_act.setVisibility(View.GONE);
							ll_act1.setVisibility(View.GONE);
							ll_oneadd.setVisibility(View.VISIBLE);
						}
					} else {
						// A false status hides the video area and multi-select bar and shows the
						// add button.
						ll_oneadd.setVisibility(View.VISIBLE);
						fl_showvideo.setVisibility(View.GONE);
						ll_act1.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("json数据异常");
				}
			} else {
				showShortToast("json数据数据为空");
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
			// The loading dialog opened here is dismissed in both onSuccess and onFailure.
			try {
				showLoadingDialog("数据加载中..");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private class delVideoAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (!(json == null || "".equals(json))) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// On success the list is fetched again, and that fetch resets the mode and
					// clears the selection.
					if (jsonObject.getBoolean("status")) {
						showShortToast("删除成功");
						loadMyVideo();
					} else {
						showShortToast("删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("json数据异常");
				}
			} else {
				showShortToast("json数据数据为空");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			try {
				showLoadingDialog("删除中..");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public SHOW_TYPE getNowShowType() {
		return null;
	}

	@Override
	public void onPhotoOneClick(MovingEntity photoItem, int position, View v, View convertView) {
		// In single mode a tap opens the player with the video URL from getPhotoDate of the tapped
		// position.
		if (mActionType == SHOW_TYPE.ONE_ACTION) {
			Intent leftIntent = new Intent(this, ShowVideoActivity.class);
			String videourl =mMyVideoListData.get(position).getPhotoDate();
			leftIntent.putExtra("videourl",videourl);
			leftIntent.putExtra("checklo", "2");
			startActivity(leftIntent);
			overridePendingTransition(R.anim.zoom_enter, 0);
		}else{
			ImageView mSCheck = (ImageView) convertView.findViewById(R.id.iv_my_photo_m_selected);
			boolean checked ;
			// The visibility of the tile's selected marker is the current state, so a visible
			// marker means this tap unselects it.
			if(mSCheck.getVisibility() == View.VISIBLE){
				checked =false;
			}else{
				checked = true;
			}
			// The adapter updates the tile first, then the selection map follows the same checked
			// value.
			mAdapter.setClickStype(checked, convertView, position);
			if (checked) {
				deleteListData.put(position, photoItem);
			}else{
				deleteListData.remove(position);
			}
		}
	}

	@Override
	public boolean onPhotoLongClick(MovingEntity photoItem, int position, View v, View convertView) {
		return false;
	}	
	/**
	 * Uploads cover and video in the background while a progress dialog shows the percentage; the
	 * result string is the raw server reply, or null when the request throws.
	 */
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private Context context;
		private String filePath, Url;
		private TextView progress, ptext;
		private ProgressBar bar;
		private long totalSize;
		private String fileName;

		public HttpMultipartPost(Context context, String filePath,
				String filename, String filePathurl) {
			this.context = context;
			this.filePath = filePath;
			this.Url = filePathurl;
			this.fileName = filename;
		}
		@Override
		protected void onPreExecute() {
			// Stored in the activity field so onPostExecute can dismiss it.
			creatingProgress = new Dialog(Me_VideoActivity.this,
					R.style.Dialog_loading_noDim);
			Window dialogWindow = creatingProgress.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Sizes the dialog in dp; at density 2.0 this gives 480 by 160 pixels.
			lp.width = (int) (240 * getResources().getDisplayMetrics().density);
			lp.height = (int) (80 * getResources().getDisplayMetrics().density);
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
			creatingProgress.setCanceledOnTouchOutside(false);
			creatingProgress.setContentView(R.layout.activity_progress);
			ptext = (TextView) creatingProgress.findViewById(R.id.recorder_text);
			progress = (TextView) creatingProgress
					.findViewById(R.id.recorder_progress_progresstext);
			bar = (ProgressBar) creatingProgress
					.findViewById(R.id.recorder_progress_progressbar);
			ptext.setText("视频上传中，请稍后");

			creatingProgress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String serverResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(Url);
			File file = new File(Constants.IMAGESFOLDER_PATH + fileName);
			File file2 = new File(filePath);
			// The cover is checked at IMAGESFOLDER_PATH + fileName, the same location the
			// multipart part reads below.
			if(!file.exists()){
		    	  showShortToast("封面不存在！");
		    	  return "";
		    	  }
		      if(!file2.exists()){
			       	  showShortToast("视频文件不存在！");
			       	  return "";
				 }
			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								// Converts bytes sent into a percent, e.g. 2,500,000 of 10,000,000
								// bytes publishes 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
			
				if (fileName != null && filePath != null) {
					multipartContent.addPart("cover", new FileBody(new File(
							Constants.IMAGESFOLDER_PATH, fileName)));
					multipartContent.addPart("file", new FileBody(new File(
							filePath)));
				}
				// totalSize is set before execute, so it is known when the transfer callbacks
				// start.
				totalSize = multipartContent.getContentLength();
				// Send it
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost,
						httpContext);
				// If anything above throws, serverResponse stays null and onPostExecute reports an
				// upload failure.
				serverResponse = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return serverResponse;
		}
		@Override
		protected void onProgressUpdate(Integer... progresss) {
			progress.setText((progresss[0]) + "%");
			bar.setProgress(progresss[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			creatingProgress.dismiss();
			// Any parsed reply reloads the list, whether the status is true or false; a false
			// status shows the server's "error" text.
			if (result != null) {
				String json = result.toString();
				if (json != null) {
					try {
						JSONObject jsonObject = new JSONObject(json.toString());
						if (jsonObject.getBoolean("status")) {
							showShortToast("视频发布成功,请等待审核");
						} else {
							showShortToast(jsonObject.getString("error"));
						}
						loadMyVideo();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				// A null result still reloads the list so the screen shows the current videos.
				showShortToast("视频上传失败");
				loadMyVideo();
			}

		}
	}

}
