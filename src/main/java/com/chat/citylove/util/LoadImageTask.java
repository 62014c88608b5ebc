/*
 * Loads a chat message's image into a list row: in the background it decodes a local copy scaled
 * to 190 by 190 if the file exists, and on the UI thread it shows the image and opens ShowBigImage
 * on click. When no local file exists it downloads the image on a plain thread. The download posts
 * start, progress and done states to a Handler, which records them for received messages in the
 * database and on the message, then refreshes the adapter.
 */
package com.chat.citylove.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chat.citylove.activity.ShowBigImage;
import com.chat.citylove.android.Constants;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.easemob.chat.EMMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

// 异步加载图片，在查看聊天记录的时候用的是这个加载图片
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView iv = null;
	Activity activity;
	String localFullSizePath = null;

	String thumbnailPath = null;

	String remotePath = null;

	MsgEntity message = null;

	String PathString = "";

	private MainApplication mApplication;
	private DbDataOperation DbDataOperation;
	private BaseAdapter adapter;
	EMMessage.ChatType chatType;
	
	/**
	 * Created with the task, so it runs on the looper of the thread that creates the task,
	 * normally the UI thread. State 0 means started, 2 a block written and 1 finished; for sent
	 * messages only the adapter is refreshed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0: //开始下载
					if(message.getIstomsg()==0){
						DbDataOperation.updateMsg(message.get_id(), null, null, null, -1, 1,
								null, -1, null, -1, null, -1,
								-1, 0, -1, null,
								null,-1,-1);
						message.setis_Listened(0);
					}
					adapter.notifyDataSetChanged();
					break;
				case 1: //把状态改为下载成功
					if(message.getIstomsg()==0){
						msg.getData().getString("Pathurl");
						DbDataOperation.updateMsg(message.get_id(), null, null, null, -1, 1,
								null, -1, null, -1, null, -1,
								-1, 1, -1, null,
								null,-1,-1);
						message.setis_Listened(1);
					}
					adapter.notifyDataSetChanged();
					break;
				case 2: //下载中,每写入一块数据发送一次
					if(message.getIstomsg()==0){
						DbDataOperation.updateMsg(message.get_id(), null, null, null, -1, 1,
								null, -1, null, -1, null, -1,
								-1, 2, -1, null,
								null,-1,-1);
					    message.setis_Listened(2);
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};

	public LoadImageTask() {

	}

	@Override
	protected Bitmap doInBackground(Object... args) {

		// The caller must pass, in order, the ImageView, Activity, MsgEntity, MainApplication and
		// BaseAdapter; a different order fails with ClassCastException.
		this.iv = (ImageView) args[0];
		this.activity = (Activity) args[1];
		this.message = (MsgEntity) args[2];
		this.mApplication = (MainApplication) args[3];
		this.adapter = (BaseAdapter) args[4];
		this.DbDataOperation=new DbDataOperation(activity);
		
		// Istomsg 1 marks a sent message, whose local file name comes from LocalImage. For a
		// received one the name is the last path segment of small_img, so a/b/c.jpg gives c.jpg,
		// which is where DownFile saves it.
		if(message.getIstomsg()==1){
			// 表示发送出去的消息
			PathString = Constants.IMAGESFOLDER_PATH
			+ message.getLocalImage();
		}else {
			String FileName = message.getsmall_img().substring(
					message.getsmall_img().trim().lastIndexOf("/") + 1);
			// 表示接收到的消息
			PathString = Constants.IMAGESFOLDER_PATH
					+ FileName;
		}
		
		File file = new File(PathString);
		
		if (file.exists()) {
			return com.easemob.util.ImageUtils.decodeScaleImage(PathString, 190, 190);
		} else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap image) {
		if (image != null) {
			iv.setImageBitmap(image);
			iv.setClickable(true);
			iv.setTag(message.getmsg_content());
			iv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(activity,ShowBigImage.class);
				intent.putExtra("msg_content",message.getmsg_content());
				intent.putExtra("small_img", message.getsmall_img());
				intent.putExtra("LocalImage", message.getLocalImage());
				intent.putExtra("Istomsg", message.getIstomsg());
				activity.startActivity(intent);
			}
		});
			
		} else {
			// With no local file, a sent message is downloaded whenever the network is up. A
			// received one is downloaded only in state 0 (not started) or 3 (failed), so a
			// download that is running or finished is not restarted.
			if(message.getIstomsg()==1){
				// 此时下载该图片。
				if (CommonUtils.isNetWorkConnected(activity)) {
					new Thread(new Runnable() {

						public void run() {
							try {
								DownFile(message.getsmall_img());
							} catch (Exception e) {// 如果此时抛出了异常，说明下载图片失败
								Log.i("Exception", e.toString());
								// The failure update is written from the worker thread, and the
								// adapter refresh is posted back to the UI thread.
								DbDataOperation.updateMsg(message.get_id(), null, null, null, -1, 1,
										null, -1, null, -1, null, -1,
										3, -1, -1, null,
										null,-1,-1);
								activity.runOnUiThread(new Runnable() {
									public void run() {
										adapter.notifyDataSetChanged();
									}
								});
							}
						}
					}).start();
				}
			}else{
				// 此时下载该图片。
				if (message.getis_Listened() == 0
						|| message.getis_Listened() == 3) {
					if (CommonUtils.isNetWorkConnected(activity)) {
						new Thread(new Runnable() {

							public void run() {
								try {
									DownFile(message.getsmall_img());
								} catch (Exception e) {// 如果此时抛出了异常，说明下载图片失败
									Log.i("Exception", e.toString());
									// Setting 3 on the message lets the next bind of this row try
									// the download again.
									message.setis_Listened(3);
									DbDataOperation.updateMsg(message.get_id(), null, null, null, -1, 1,
											null, -1, null, -1, null, -1,
											-1, 3, -1, null,
											null,-1,-1);
									activity.runOnUiThread(new Runnable() {
										public void run() {
											adapter.notifyDataSetChanged();
										}
									});
								}
							}
						}).start();
					}
				}
			}
			
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	private void DownFile(String resource) {
		// Saves under the images folder, using the URL's last path segment as the file name, and
		// creates the folder first.
		String FileName = resource.substring(resource.trim().lastIndexOf("/") + 1);
		String savePathString = Constants.IMAGESFOLDER_PATH + FileName;
		FileUtils.createDirFile(Constants.IMAGESFOLDER_PATH);
		InputStream inputStream = null;
		URLConnection connection = null;
		try {
			URL url = new URL(resource);
			connection = url.openConnection();
			if (connection.getReadTimeout() == 5) {
				return;
			}
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		File file = new File(savePathString);
		connection.getContentLength();
		try {
			OutputStream outputStream = new FileOutputStream(file);
			byte buf[] = new byte[1024];
			int numread;
			// Sends state 0 before the first read and state 2 after each 1024-byte block, so the
			// handler updates the database and adapter once per block.
			sendMsg(0, "");
			do {
				numread = inputStream.read(buf);
				if (numread == -1) {
					break;
				}
				outputStream.write(buf, 0, numread);
				sendMsg(2, "");
			} while (true);
			sendMsg(1, savePathString);
			try {
				inputStream.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// On a read or write error the partial file is deleted and the exception is rethrown
			// unchecked, which the calling thread treats as a failed download.
			e.printStackTrace();
			file.delete();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 向handler发送下载状态
	 */
	private void sendMsg(int flag, String pathurl) {
		// Each state goes out as a new Message with the saved path under Pathurl; the path is
		// empty except in the finished state.
		Message msg = new Message();
		msg.what = flag;
		Bundle bundle = new Bundle();
		bundle.putString("Pathurl", pathurl);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
