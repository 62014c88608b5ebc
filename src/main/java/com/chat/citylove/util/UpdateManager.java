/*
 * Runs the update flow in stages. checkUpdate sends a getVersion request. The callback stores the
 * new version's name, notes and URL, and opens a notice dialog when the server's version code is
 * higher than the installed one. Confirming that dialog opens a progress dialog and starts a
 * download thread, which reports progress, completion or failure to a main-thread Handler that
 * updates the bar and finally launches the package installer. mDownloadUrl, progress, cancelUpdate
 * and mApkFile are shared between the download thread and the main thread, and mType only decides
 * whether the no-update and error cases show a toast.
 */
package com.chat.citylove.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.chat.citylove.R;
import com.chat.citylove.service.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件更新：向服务器查询最新版本号，比当前 versionCode 新时提示下载，下载完成后安装。
 * type 为 1 时(启动自动检查)已是最新版本不提示，为 0 时(设置里手动检查)提示已是最新版本。
 */
public class UpdateManager {
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载失败 */
	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;
	private int mType;
	/* 新版本信息 */
	private String mVersionName = "";
	private String mInfo = "";
	private String mDownloadUrl = "";
	/* 下载保存路径 */
	private String mSavePath;
	private File mApkFile;
	/* 下载进度 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;

	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * The Handler binds to the looper of the thread that constructs UpdateManager, so the object
	 * must be built on the main thread for the dialog and toast calls here to be valid.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// Shows the newest value written by the download thread; several updates may land
				// between messages, so the bar can skip steps.
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				// Installation starts only through this message, after the dialog closes, so it
				// runs on the main thread.
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, int type) {
		this.mContext = context;
		this.mType = type;
	}

	/**
	 * 检查软件是否有更新版本
	 */
	public void checkUpdate(String uid, String hash, int channel) {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(
				(MainApplication) mContext.getApplicationContext(), "misc",
				"getVersion");
		wApi.putParams("uid", uid);
		wApi.putParams("hash", hash);
		wApi.putParams("channel", String.valueOf(channel));
		// The parameters become a GET URL, and GetVersionAjaxBack handles the reply
		// asynchronously.
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetVersionAjaxBack());
	}

	private class GetVersionAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing status, data or field throws JSONException and lands in the catch, so
				// a malformed reply is treated as an error, not as already up to date.
				if (jsonObject.getBoolean("status")) {
					JSONObject data = jsonObject.getJSONObject("data");
					int serviceCode = data.getInt("version");
					mVersionName = data.getString("name");
					mInfo = data.getString("info");
					mDownloadUrl = data.getString("url");
					// Compares integer version codes, not names: a server code of 12 against an
					// installed 11 shows the dialog, and equal codes do not.
					if (serviceCode > getVersionCode(mContext)) {
						showNoticeDialog();
					} else if (mType == 0) {
						Toast.makeText(mContext, R.string.soft_update_no,
								Toast.LENGTH_LONG).show();
					}
				} else if (mType == 0) {
					// A false status carries the server's message under "error"; if that key is
					// missing, the JSONException branch runs instead.
					Toast.makeText(mContext, jsonObject.getString("error"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mType == 0) {
					Toast.makeText(mContext, "json数据异常", Toast.LENGTH_LONG)
							.show();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// The automatic check stays silent on a network failure.
			if (mType == 0) {
				Toast.makeText(mContext, "检查更新连接失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 获取软件版本号
	 */
	private int getVersionCode(Context context) {
		// Stays 0 if the lookup fails, in which case any positive server code offers an update.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		String message = mContext.getString(R.string.soft_update_info);
		// The version name and notes are appended only when notes are present; blank info shows
		// just the fixed text.
		if (!StringUtils.isEmpty(mInfo)) {
			message = message + "\n" + mVersionName + "\n" + mInfo;
		}
		builder.setMessage(message);
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// This only sets the flag. The thread sees it before its next read and
						// leaves the loop without sending a message, so the partial file stays on
						// disk.
						cancelUpdate = true;
					}
				});
		// Back and outside taps cannot close the dialog, so its cancel button is the only way to
		// stop the download from here.
		builder.setCancelable(false);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		downloadApk();
	}

	/**
	 * 在线程中下载apk文件
	 */
	private void downloadApk() {
		// Resets the flag so that a download after an earlier cancel can run.
		cancelUpdate = false;
		new Thread(new DownloadApkThread()).start();
	}

	private class DownloadApkThread implements Runnable {
		@Override
		public void run() {
			try {
				mSavePath = Environment.getExternalStorageDirectory() + "/download/";
				File dir = new File(mSavePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file name is the URL's last path segment, so ".../client.apk" gives
				// "client.apk"; a URL ending in a slash falls back to the package name plus
				// ".apk".
				String fileName = mDownloadUrl.substring(mDownloadUrl.lastIndexOf("/") + 1);
				if (fileName.length() == 0) {
					fileName = mContext.getPackageName() + ".apk";
				}
				mApkFile = new File(mSavePath, fileName);
				URL url = new URL(mDownloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// This is -1 when the server sends no length; progress then keeps its last value
				// while data still arrives.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(mApkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				while (!cancelUpdate) {
					int numread = is.read(buf);
					// read returns -1 at the end of the stream, and the finish message then
					// triggers installation on the main thread.
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// Percentage of bytes received so far: 512000 of 2048000 gives 25. The
						// float division keeps fractions from truncating to 0 before the
						// multiplication.
						progress = (int) (((float) count / length) * 100);
					}
					// One message is posted for each buffer read of up to 1024 bytes, so large
					// files post many updates.
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as a bad URL or an unwritable folder, dismisses the dialog
				// and shows a toast through DOWNLOAD_FAIL.
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		}
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// Returns silently when there is no downloaded file to install.
		if (mApkFile == null || !mApkFile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when mContext is not an Activity, for example the application
		// context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(mApkFile),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
