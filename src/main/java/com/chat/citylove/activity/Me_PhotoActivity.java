/*
 * Shows the signed-in user's photo album as a panel of tiles, and lets the user add photos from
 * the camera or gallery and delete several at once. loadMyPhotos fetches the album, and
 * getPhotolistAjaxBack rebuilds the panel from the reply; a successful upload or deletion calls
 * loadMyPhotos again, so the panel is redrawn from the server's list. mActionType switches between
 * single mode, where a tap opens the photo browser, and multi mode, where taps toggle entries in
 * deleteListData. Picked or captured images come back through onActivityResult, are decoded by
 * getimage and reach setUserPhoto, which starts an HttpMultipartPost task to upload the file
 * behind a progress dialog.
 */
package com.chat.citylove.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.adapter.PhotoManagerAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BasePhotoDialog;
import com.chat.citylove.bean.UserPhotoEntity;
import com.chat.citylove.fragmentinterface.PhotoManagerClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.CustomMultipartEntity;
import com.chat.citylove.util.FileUtils;
import com.chat.citylove.util.PhotoUtils;
import com.chat.citylove.view.FlowLayoutView;
import com.chat.citylove.view.UserPhotosImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

public class Me_PhotoActivity extends BaseActivity implements
		View.OnClickListener, PhotoManagerClickListener {

	/**
	 * Taken from the application in onCreate and sent as the uid parameter of every album, delete
	 * and upload request.
	 */
	private String mUid;// 请求参数
	private String mUname;
	private String mPuid;

	/**
	 * FlowLayoutView that holds one view per photo plus an optional add tile; it is emptied and
	 * refilled on each album load.
	 */
	@ViewInject(id = R.id.flv_myphotos)
	FlowLayoutView mPhotoPanel;
	@ViewInject(id = R.id.edit_text_xy)
	EditText edit_text_xy;
	@ViewInject(id = R.id.text_view_num)
	TextView text_view_num;
	@ViewInject(id = R.id.ll_act)
	LinearLayout ll_act;
	@ViewInject(id = R.id.ll_act1)
	LinearLayout ll_act1;
	@ViewInject(id = R.id.ll_photolist)
	LinearLayout ll_photolist;
	@ViewInject(id = R.id.tv_userinfo_title)
	TextView tv_userinfo_title;

	/**
	 * Rebuilt from the server reply on every load and passed both to the adapter and to the photo
	 * browser.
	 */
	private ArrayList<UserPhotoEntity> mMyPhotoListData = new ArrayList<UserPhotoEntity>();
	private PhotoManagerAdapter mAdapter;
	private BasePhotoDialog mShowPhotoDialog;
	/**
	 * ONE_ACTION means a tap opens the browser; MANY_ACTION means taps toggle selection. The
	 * adapter reads it back through getNowShowType.
	 */
	private SHOW_TYPE mActionType;
	/**
	 * Holds the last bitmap handed to an upload, or null after a failed decode.
	 */
	private Bitmap mUserPhoto;

	/**
	 * Reset to empty on every setUserPhoto call and set only when an upload is about to start, so
	 * doSaveProcess reads the path just chosen.
	 */
	private String mPath; // 本地路径
	/**
	 * Keyed by the tile's position, so tapping the same tile twice adds and then removes one
	 * entry. It is cleared on every reload and when multi mode is cancelled.
	 */
	private Map<Integer, UserPhotoEntity> deleteListData = new HashMap<Integer, UserPhotoEntity>();
	private HttpMultipartPost post1;
	/**
	 * Path returned when the camera option is chosen and read back when the camera result arrives;
	 * it is saved in the instance state so it survives the activity being recreated meanwhile.
	 */
	private String mTakePicturePath;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so a camera result delivered to a recreated activity still
		// finds its file path.
		if (savedInstanceState != null) {
			mTakePicturePath = savedInstanceState.getString("mTakePicturePath");
		}
		setContentView(R.layout.me_photo);
		mApplication.addActivity(this);
		// mUid must be set before loadMyPhotos, because the request URL is built from it.
		mUid = mApplication.UserID();

		mActionType = SHOW_TYPE.ONE_ACTION;
		loadMyPhotos();
		initBackDialog();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Builds a GET URL for the user/myAlbum call with the session hash and uid;
	 * getPhotolistAjaxBack handles the loading dialog and the reply.
	 */
	private void loadMyPhotos() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "myAlbum");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new getPhotolistAjaxBack());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mTakePicturePath", mTakePicturePath);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@ViewInject(click = "btnsaveClick", id = R.id.me_xy_save_button)
	Button me_xy_save_button;

	public void btnsaveClick(View v) {

	}

	/**
	 * Stand-alone add button, made visible only when the album comes back empty.
	 */
	@ViewInject(click = "btnaddClick", id = R.id.ll_oneadd)
	LinearLayout ll_oneadd;

	public void btnaddClick(View v) {
		mShowPhotoDialog.show();

	}

	/*
	 * 上传照片：拍摄或从相册添加
	 */
	private void initBackDialog() {
		// Dialog with three buttons: cancel, take a photo and pick from the gallery. Each handler
		// dismisses the dialog after acting.
		mShowPhotoDialog = BasePhotoDialog.getDialog(Me_PhotoActivity.this,
				"上传照片", "", "取消", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "拍摄照片",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The returned path is kept because the camera result carries no path of
						// its own; onActivityResult's case 1 reads this field.
						mTakePicturePath = PhotoUtils
								.takePicture(Me_PhotoActivity.this);
						dialog.dismiss();
					}
				}, "相册添加",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PhotoUtils.selectPhoto(Me_PhotoActivity.this);
						dialog.dismiss();
					}
				});
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	@Override
	public SHOW_TYPE getNowShowType() {
		return mActionType;
	}

	@ViewInject(click = "btndelactClick", id = R.id.but_delphoto)
	Button but_delphoto;

	/**
	 * Enters multi mode with nothing selected, the same switch as a long press but without
	 * selecting a tile.
	 */
	public void btndelactClick(View v) {
		if (mActionType == SHOW_TYPE.ONE_ACTION) {
			ll_act1.setVisibility(View.VISIBLE);
			ll_act.setVisibility(View.GONE);
			mActionType = SHOW_TYPE.MANY_ACTION;
			// mAdapter is assigned only after a non-empty album load, so this relies on the album
			// having been shown.
			mAdapter.resetChecked();
		}

	}

	@Override
	public void onPhotoOneClick(UserPhotoEntity photoItem, int position,
			View v, View convertView) {
		boolean checked = false;
		// In single mode the whole list goes to PhotoBrowserActivity under two extra keys, with
		// the start index taken from the tapped view.
		if (mActionType == SHOW_TYPE.ONE_ACTION) {
			// 单选
			UserPhotosImageView imageV = (UserPhotosImageView) v;
			Intent intent = new Intent(Me_PhotoActivity.this,
					PhotoBrowserActivity.class);
			intent.putExtra("myPhotoListData", mMyPhotoListData);
			intent.putExtra("indexInList", imageV.getIndexInListData());
			intent.putParcelableArrayListExtra("photoList", mMyPhotoListData);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, 0);
		} else {
			// 多选
			ImageView mSCheck = (ImageView) convertView
					.findViewById(R.id.iv_my_photo_m_selected);
			// The visibility of the tile's selection mark holds the current state: hidden means
			// this tap selects, shown means it deselects.
			if (mSCheck.getVisibility() != View.VISIBLE)
				checked = true;
			mAdapter.setClickStype(checked, convertView, position);
			if (checked) {
				deleteListData.put(position, photoItem);
			} else {
				deleteListData.remove(position);
			}
		}
	}

	@ViewInject(click = "btndelClick", id = R.id.ibtn_many_delete)
	Button ibtn_many_delete;

	/**
	 * Did is a comma-joined list of photo IDs sent as pids; on success getdelPhotoAjaxBack reloads
	 * the album.
	 */
	private void delPhotos(String Did) {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "deletePic");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("pids", Did);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new getdelPhotoAjaxBack());
	}

	public void btndelClick(View v) {
		String DelPID = "";
		// Joins the selected IDs with commas and drops the trailing one: IDs 12 and 15 give
		// "12,15," and then "12,15". The order follows HashMap iteration, not the order of
		// selection.
		if (deleteListData.size() > 0) {
			for (Map.Entry<Integer, UserPhotoEntity> entry : deleteListData
					.entrySet()) {
				int UPos = entry.getKey();
				UserPhotoEntity UPE = entry.getValue();

				DelPID += UPE.getPhotoId() + ",";
			}
			DelPID = DelPID.substring(0, DelPID.length() - 1);
			delPhotos(DelPID);
		} else {
			showShortToast("请选择要删除的照片");
		}
	}

	@ViewInject(click = "btnnodelClick", id = R.id.ibtn_many_nodelete)
	Button ibtn_many_nodelete;

	/**
	 * Acts as cancel in multi mode by restoring single mode, hiding the check marks and dropping
	 * the selection; in single mode it behaves as back.
	 */
	public void btnnodelClick(View v) {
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

	@Override
	public boolean onPhotoLongClick(UserPhotoEntity photoItem, int position,
			View v, View convertView) {
		// After the mode switch, onPhotoOneClick takes its multi-select branch, so the pressed
		// tile becomes the first selection. Returning true consumes the long press; in multi mode
		// it returns false and is ignored.
		if (mActionType == SHOW_TYPE.ONE_ACTION) {
			ll_act1.setVisibility(View.VISIBLE);
			ll_act.setVisibility(View.GONE);
			mActionType = SHOW_TYPE.MANY_ACTION;
			mAdapter.resetChecked();
			// 进入多选后按单击的逻辑选中当前照片
			onPhotoOneClick(photoItem, position, v, convertView);
			return true;
		}
		return false;
	}

	/*
	 * 相册选择、拍照、裁剪返回结果处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Case 0 expects a content Uri in the result, case 1 reads mTakePicturePath, and case 2
		// reads a path extra from the returned intent.
		switch (requestCode) {
		case 0:
			// -1 is Activity.RESULT_OK; a cancelled pick or one without a Uri is ignored.
			if (data == null || resultCode != -1 || data.getData() == null) {
				return;
			}
			// 无SD卡时提示，不做处理
			if (!FileUtils.isSdcardExist()) {
				showShortToast("SD卡不可用,请检查");
				break;
			}
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };

			// Resolves the content Uri to a file path by reading the MediaStore DATA column of its
			// first row.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					String path = cursor.getString(column_index);
					Bitmap bitmap = getimage(path);
					// A large image is passed on by path to PhotoUtils.gotoPhoto; otherwise
					// setUserPhoto is called with type 1, which shows a toast and does not upload.
					if (PhotoUtils.bitmapIsLarge(bitmap)) {
						PhotoUtils.gotoPhoto(this, this, path);
					} else {
						setUserPhoto(bitmap, path, 1);
					}
					if (bitmap != null) {
						// The bitmap is only used for the size check here, so it is recycled
						// straight away.
						bitmap.recycle();
					}
				}
			}
			break;

		case 1:
			if (resultCode == RESULT_OK) {
				String path = mTakePicturePath;
				Bitmap bitmap = getimage(path);
				if (PhotoUtils.bitmapIsLarge(bitmap)) {
					PhotoUtils.gotoPhoto(this, this, path);
				} else {
					setUserPhoto(bitmap, path, 1);
				}
			}
			break;
		case 2:
			// Only this case decodes the file at full size and calls setUserPhoto with type 0, the
			// one path that starts an upload.
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				if (path != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						setUserPhoto(bitmap, path, 0);
					}
				}
			}
			break;
		}
	}

	/**
	 * Decodes the file twice: first only the bounds, then the pixels with inSampleSize chosen to
	 * bring the image near 480x800. Returns null when the file cannot be decoded.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Only a landscape or square image wider than 480 or a portrait image taller than 800 is
		// subsampled. For 3264x2448, w > h, so be = (int)(3264 / 480) = 6.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			// A portrait 1080x1920 image takes the other branch: (int)(1920 / 800) = 2. A 400x300
			// image matches neither branch and keeps be = 1.
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Kept at least 1 so inSampleSize never becomes zero or negative.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * type 0 stores the bitmap and path and uploads; any other type only shows a toast. A null
	 * bitmap shows the not-obtained toast whatever the type.
	 */
	public void setUserPhoto(Bitmap bitmap, String path, int type) {
		mPath = "";
		if (null != bitmap) {
			if (type == 1) {
				showShortToast("上传的图片太小，请重新选择上传");
			} else {
				mUserPhoto = bitmap;
				mPath = path;

				// 上传照片
				doSaveProcess();
			}
		} else {
			showShortToast("未获取到图片");
			mUserPhoto = null;
		}

	}

	/**
	 * hash and uid travel in the URL query, while the file goes in the multipart body built by
	 * HttpMultipartPost.
	 */
	private void doSaveProcess() {
		CallWebApi wApi = new CallWebApi(mApplication, "user", "uploadPic");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();

		post1 = new HttpMultipartPost(Me_PhotoActivity.this, mPath, callUrl);
		post1.execute();
	}

	/*
	 * 带进度的照片上传
	 */

	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private String filePath, Url;
		private TextView progress;
		private ProgressBar bar;
		private TextView ptext;
		private long totalSize;
		private Context context;
		private Dialog creatingProgress;

		public HttpMultipartPost(Context context, String filePath,
				String filePathurl) {
			this.context = context;
			this.filePath = filePath;
			this.Url = filePathurl;
		}

		/**
		 * Runs on the UI thread before the upload and shows a non-cancellable progress dialog
		 * sized in dp: at density 2.0 it is 480 by 160 pixels.
		 */
		protected void onPreExecute() {
			creatingProgress = new Dialog(Me_PhotoActivity.this,
					R.style.Dialog_loading_noDim);
			Window dialogWindow = creatingProgress.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (int) (240 * getResources().getDisplayMetrics().density);
			lp.height = (int) (80 * getResources().getDisplayMetrics().density);
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
			// 是否可以手指取消
			creatingProgress.setCanceledOnTouchOutside(false);
			creatingProgress.setContentView(R.layout.activity_progress);
			ptext = (TextView) creatingProgress.findViewById(R.id.recorder_text);
			progress = (TextView) creatingProgress
					.findViewById(R.id.recorder_progress_progresstext);
			bar = (ProgressBar) creatingProgress
					.findViewById(R.id.recorder_progress_progressbar);
			ptext.setText("照片上传中，请稍后");
			creatingProgress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String serverResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(Url);

			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// The listener reports bytes written so far as a percentage of
								// totalSize: 51200 of 204800 bytes gives 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				multipartContent.addPart("file", new FileBody(new File(filePath)));

				// We use FileBody to transfer an image
				totalSize = multipartContent.getContentLength();
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				serverResponse = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return serverResponse;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread with the values passed to publishProgress, updating both the
			// text and the bar.
			progress.setText((values[0]) + "%");
			bar.setProgress(values[0]);

		}

		/* 服务器上传结果处理 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			creatingProgress.dismiss();
			// A null result means the request threw in the background. The dialog is already
			// dismissed, and a failure message is shown.
			if (null != result) {
				String json = result.toString();

				if (json == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// A true status reloads the album so the new photo appears; otherwise the
					// server's error text is shown. A reply that is not JSON or lacks these keys
					// shows the data-error toast.
					if (jsonObject.getBoolean("status")) {
						showShortToast("上传成功");
						loadMyPhotos();
					} else {
						showShortToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					showShortToast("服务器数据异常");
					e.printStackTrace();
				}
			} else {
				showShortToast("照片上传失败");
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Handles the album reply. The list and panel are cleared before parsing, so any failure
	 * leaves an empty panel.
	 */
	private class getPhotolistAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			mMyPhotoListData.clear();
			mPhotoPanel.removeAllViews();
			if (json == null && !"".equals(json)) {
				showShortToast("json数据数据为空");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(json.toString());
				if (jsonObject.getBoolean("status")) {
					JSONArray array = new JSONObject(json).getJSONArray("data");
					if (array.length() > 0) {

						for (int i = 0; i < array.length(); i++) {
							JSONObject resultobject = array.getJSONObject(i);
							// Each record supplies picid and url. The large image URL is the url
							// with ".thumb.jpg" removed; as a regex the dots match any character,
							// so "a/b.thumb.jpg" becomes "a/b".
							String picid = resultobject.getString("picid");
							String thumbfile = resultobject.getString("url");
							String newStr = thumbfile.replaceAll(".thumb.jpg", "");
							String big_img = newStr;
							UserPhotoEntity dataRow = new UserPhotoEntity(picid,
									"", "", thumbfile, big_img);
							mMyPhotoListData.add(dataRow);
						}
						// The adapter is created after the list is filled, and each tile comes
						// from getView with no recycled view and is added to the panel directly.
						mAdapter = new PhotoManagerAdapter(0,
								Me_PhotoActivity.this, mApplication,
								Me_PhotoActivity.this, mMyPhotoListData,
								mScreenWidth);
						for (int i = 0; i < mMyPhotoListData.size(); i++) {
							View itemPic = mAdapter.getView(i, null, mPhotoPanel);
							mPhotoPanel.addView(itemPic);
						}
						// 不足9张时在末尾加一个添加照片的入口
						if (mMyPhotoListData.size() < 9) {
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							int areaWidth = mScreenWidth;
							int oneWidth = (int) Math.floor((areaWidth - 24) / 3);
							int oneheig = (int) Math.floor((areaWidth - 30) / 3);
							View textview = inflater.inflate(
									R.layout.photo_addmanage_item, null);
							textview.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mShowPhotoDialog.show();
								}
							});
							mPhotoPanel.addView(textview, oneWidth, oneheig);
						}
						// Every successful reload returns the screen to single mode with no
						// selection, so a finished delete also leaves multi mode.
						mAdapter.notifyDataSetChanged();
						ll_photolist.setVisibility(View.VISIBLE);
						ll_act.setVisibility(View.VISIBLE);
						ll_oneadd.setVisibility(View.GONE);
						ll_act1.setVisibility(View.GONE);
						mActionType = SHOW_TYPE.ONE_ACTION;
						mAdapter.hideManyChecked();
						deleteListData.clear();
					} else {
						// An empty album hides the list and both action bars and shows only the
						// add button.
						ll_photolist.setVisibility(View.GONE);
						ll_act.setVisibility(View.GONE);
						ll_act1.setVisibility(View.GONE);
						ll_oneadd.setVisibility(View.VISIBLE);
					}
				} else {
					showLongToast(jsonObject.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showShortToast("json数据异常");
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
			// The loading dialog is wrapped in try so a failure to show it cannot stop the
			// request; onSuccess and onFailure both dismiss it.
			try {
				showLoadingDialog("数据加载中..");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the delete reply. A true status triggers loadMyPhotos, which redraws the panel and
	 * clears the selection; otherwise the server's error is shown.
	 */
	private class getdelPhotoAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();

			if (json == null && !"".equals(json)) {
				showShortToast("json数据数据为空");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(json.toString());
				if (jsonObject.getBoolean("status")) {
					loadMyPhotos();
				} else {
					showLongToast(jsonObject.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showShortToast("json数据异常");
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
			showLoadingDialog("照片删除中..");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the statistics service records this screen's visible time.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
