/*
 * Shows the current user's verification video status or, when started with a "path" extra, uploads
 * that video together with a cover image made from it. onCreate picks the mode: without a path,
 * loadMyVideo requests the status and getVideoAjaxBack switches between the add panel and the
 * preview panel and stores the playback url. With a path, UploadVider saves a thumbnail as the
 * cover and runs HttpMultipartPost, which posts both files as multipart, shows percentage progress
 * in a dialog and then calls loadMyVideo again. The url field links the status callback to both
 * play handlers.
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
import android.provider.MediaStore.Video.Thumbnails;
import android.view.Gravity;
import android.view.View;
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
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.Constants;
import com.chat.citylove.bean.MovingEntity;
import com.chat.citylove.fragmentinterface.VideoManagerClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.CustomMultipartEntity;
import com.chat.citylove.util.ImageUtils;
import com.chat.citylove.view.FlowLayoutView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
import org.json.JSONException;
import org.json.JSONObject;

public class RenZhengActivity extends BaseActivity implements View.OnClickListener,
		VideoManagerClickListener {
	@ViewInject(click = "btnaddClick", id = R.id.ll_oneadd)
	LinearLayout ll_oneadd;
	@ViewInject(id = R.id.ll_act)
	LinearLayout ll_act;
	@ViewInject(id = R.id.imageView)
	ImageView imageView;
	@ViewInject(id = R.id.tv_state)
	TextView tv_state;
	@ViewInject(click = "btnpalyClick", id = R.id.video_icon)
	ImageView video_icon;
	@ViewInject(click = "btnaddClick", id = R.id.but_sendvideo)
	Button but_sendvideo;
	@ViewInject(click = "btnaddClick", id = R.id.but_delphoto)
	Button but_delphoto;
	@ViewInject(id = R.id.fl_showvideo)
	FrameLayout fl_showvideo;
	@ViewInject(id = R.id.flv_myvideo)
	FlowLayoutView mPhotoPanel;
	/**
	 * Created in the upload task's onPreExecute and dismissed in its onPostExecute; it is held on
	 * the activity so both callbacks reach the same dialog.
	 */
	private Dialog creatingProgress;
	private String mUid = "";
	private String mPath;
	/**
	 * Playback address taken from the last successful status response; it stays empty until then,
	 * so a play click before that passes an empty string to the player.
	 */
	private String url = "";
	private HttpMultipartPost post;
	private SHOW_TYPE mActionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		mUid = mApplication.UserID();
		mPath = getIntent().getStringExtra("path");
		setContentView(R.layout.activity_renzheng);
		// A null path means the activity was opened to view the status, and a non-null path means
		// a freshly recorded video to upload.
		if (mPath == null) {
			loadMyVideo();
		} else {
			UploadVider();
		}
	}

	/** 发布视频 **/
	private void UploadVider() {
		File file = new File(mPath);
		String filename = null;
		Bitmap bitmap = null;
		FileOutputStream fos = null;
		boolean streamOpened = false;
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// The cover name is derived from this thumbnail alone; the fallback icon below is only
			// assigned to bitmap, and the finally block then recycles it.
			bitmap = ThumbnailUtils.createVideoThumbnail(mPath,
					Thumbnails.MINI_KIND);
			filename = ImageUtils.saveBitmapVideoFile(bitmap);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.app_panel_video_icon);
			}
		} catch (Exception e) {
			// Any exception here leaves filename null, so the check after the finally block starts
			// no upload.
			showShortToast("该视频没有封面,不能发布");
			e.printStackTrace();
		} finally {
			if (streamOpened) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		// An upload runs only when a cover name was produced; a null or empty name ends the flow
		// without a request.
		if (filename != null && !filename.equals("")) {
			// hash and uid travel as query parameters of the call url, while the request body
			// carries only the two files.
			CallWebApi wApi = new CallWebApi(mApplication, "misc", "videoCredit");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mUid);
			String callUrl = wApi.buildGetCallUrl();
			// The cover is passed by name only and is resolved under Constants.IMAGESFOLDER_PATH
			// inside doInBackground.
			post = new HttpMultipartPost(RenZhengActivity.this, mPath,
					filename, callUrl);
			post.execute();
		}
	}

	/** 自己的视频 **/
	private void loadMyVideo() {
		// Asynchronous GET whose result getVideoAjaxBack handles; it is also called again after
		// each upload attempt that ends with a status response or a transport failure.
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "misc", "getVideoCreditStatus1");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new getVideoAjaxBack());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 视频添加 **/
	public void btnaddClick(View v) {
		// Bound to the add, send and delete buttons alike; this activity finishes right after
		// starting the recorder with state "1".
		Intent leftIntent = new Intent(this, RecorderVideoActivity.class);
		leftIntent.putExtra("state", "1");
		startActivityForResult(leftIntent, 100);
		defaultFinish();
	}

	/** 视频查看点击 **/
	public void btnpalyClick(View v) {
		Intent leftIntent = new Intent(this, ShowVideoActivity.class);
		String videourl = url;
		leftIntent.putExtra("videourl", videourl);
		leftIntent.putExtra("checklo", "2");
		startActivity(leftIntent);
	}

	/** 返回点击 **/
	public void btnbackClick(View v) {
		defaultFinish();

	}

	@Override
	public void onClick(View v) {

	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Runs in AsyncTask order: onPreExecute builds the dialog on the UI thread, doInBackground
	 * sends the request, onProgressUpdate moves the bar and onPostExecute reads the JSON reply.
	 */
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private TextView ptext;
		private TextView progress;
		private ProgressBar bar;
		private String Url;
		/**
		 * Set from the entity's content length before the request runs; the progress listener
		 * divides bytes sent by it.
		 */
		private long totalSize;
		private Context context;
		private String filePath;
		private String fileName;

		public HttpMultipartPost(Context context, String filePath,
				String filename, String filePathurl) {
			this.context = context;
			this.filePath = filePath;
			this.Url = filePathurl;
			this.fileName = filename;
		}

		protected void onPreExecute() {
			creatingProgress = new Dialog(RenZhengActivity.this,
					R.style.Dialog_loading_noDim);
			Window dialogWindow = creatingProgress.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			// Dialog size is 240 by 80 density-independent units turned into pixels; at density
			// 2.0 that is 480 by 160.
			lp.width = (int) (240 * getResources().getDisplayMetrics().density);
			lp.height = (int) (80 * getResources().getDisplayMetrics().density);
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
			creatingProgress.setCanceledOnTouchOutside(false);
			creatingProgress.setContentView(R.layout.activity_progress);
			ptext = (TextView) creatingProgress
					.findViewById(R.id.recorder_text);
			progress = (TextView) creatingProgress
					.findViewById(R.id.recorder_progress_progresstext);
			bar = (ProgressBar) creatingProgress
					.findViewById(R.id.recorder_progress_progressbar);
			ptext.setText("视频上传中，请稍后");
			creatingProgress.show();
		}

		protected String doInBackground(String... params) {
			String serverResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(Url);

			// If either file is missing, an empty string is returned; onPostExecute treats it as a
			// non-null reply, its JSON parse throws, and no status reload follows.
			File fff = new File(Constants.IMAGESFOLDER_PATH + fileName);

			if (!fff.exists()) {
				showShortToast("封面不存在！");
				return "";
			}

			File f = new File(filePath);

			if (!f.exists()) {
				showShortToast("视频文件不存在！");
				return "";
			}

			try {

				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Example: 512000 of 2048000 bytes gives 0.25, which is published
								// as 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				if (fileName != null && filePath != null) {
					// Adding file data to http body
					multipartContent.addPart("cover", new FileBody(new File(
							Constants.IMAGESFOLDER_PATH, fileName)));
					multipartContent.addPart("file", new FileBody(new File(
							filePath)));
				}
				// Read before execute so the listener has its divisor once bytes start streaming.
				totalSize = multipartContent.getContentLength();

				httpPost.setEntity(multipartContent);

				HttpResponse response = httpClient.execute(httpPost,
						httpContext);

				serverResponse = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Null on any network or IO error; onPostExecute then shows a message and reloads the status.
			return serverResponse;
		}

		protected void onProgressUpdate(Integer... progress) {
			this.progress.setText(progress[0] + "%");
			this.bar.setProgress(progress[0]);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so the dialog closes on every outcome.
			creatingProgress.dismiss();
			if (result != null) {
				String json = result.toString();
				if (json != null) {
					try {
						// Expects a boolean "status" and, when it is false, an "error" string;
						// both branches reload the status, but a JSON exception skips the reload.
						JSONObject jsonObject = new JSONObject(json.toString());
						Boolean mStatus = jsonObject.getBoolean("status");
						if (mStatus) {
							showShortToast("视频发布成功,请等待审核");
						} else {
							String mError = jsonObject.getString("error");
							showShortToast(mError);
						}
						loadMyVideo();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				showShortToast("视频上传失败");
				loadMyVideo();
			}
		}
	}

	@Override
	public SHOW_TYPE getNowShowType() {
		return null;
	}

	/** 视频状态回调 **/
	private class getVideoAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null && !"".equals(json)) {
				showShortToast("json数据数据为空");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// A true status carries a "data" object with "status", "cover" and "url"; a
					// missing key throws and ends in the JSON error toast.
					boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONObject resultobject = jsonObject
								.getJSONObject("data");
						String status1 = resultobject.getString("status")
								.toString();
						String cover = resultobject.getString("cover")
								.toString();
						Picasso.with(RenZhengActivity.this)
								.load(cover)
								.error(R.drawable.eroor_img)
								.into(imageView);
						url = resultobject.getString("url").toString();
						ll_act.setVisibility(View.VISIBLE);
						ll_oneadd.setVisibility(View.GONE);
						fl_showvideo.setVisibility(View.VISIBLE);
						// Only "0" shows the under-review label; any other value clears it.
						if (status1.equals("0")) {
							tv_state.setText("视频审核中");
						} else {
							tv_state.setText("");
						}
					} else {
						// A false status means there is no video, so the add panel shows and the
						// preview is hidden.
						ll_oneadd.setVisibility(View.VISIBLE);
						ll_act.setVisibility(View.GONE);
						fl_showvideo.setVisibility(View.GONE);
						tv_state.setText("");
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
			// A failure to show the dialog is only logged.
			try {
				showLoadingDialog("数据加载中..");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onPhotoOneClick(MovingEntity photoItem, int position, View v,
			View convertView) {

		// 单击全屏播放视频
		if (mActionType == SHOW_TYPE.ONE_ACTION) {
			Intent leftIntent = new Intent(RenZhengActivity.this,
					ShowVideoActivity.class);
			String videourl = url;
			leftIntent.putExtra("videourl", videourl);
			leftIntent.putExtra("checklo", "2");
			startActivity(leftIntent);
			overridePendingTransition(R.anim.zoom_enter, 0);
		}
	}

	@Override
	public boolean onPhotoLongClick(MovingEntity photoItem, int position,
			View v, View convertView) {
		// Returning false marks the long click as not consumed.
		return false;
	}
}
