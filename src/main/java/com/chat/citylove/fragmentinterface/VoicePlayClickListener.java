/*
 * Plays a chat voice message when its row is tapped, and downloads the audio first when there is
 * no local copy. onClick chooses between playing and a background download. DownFile streams the
 * file into Constants.VOICEFOLDER_PATH and reports progress through sendMsg to the handler, which
 * updates the listened status in the database and the list, and calls playVoice when the download
 * completes. playVoice starts the MediaPlayer and the icon animation, and stopPlayVoice undoes
 * both. The static isPlaying and currentPlayListener are shared by every instance, so a new tap
 * stops whichever message was playing before another one starts.
 */
package com.chat.citylove.fragmentinterface;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.chat.citylove.R;
import com.chat.citylove.activity.ChatActivity;
import com.chat.citylove.android.Constants;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.Reg;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class VoicePlayClickListener implements View.OnClickListener {

	MsgEntity message;
	ImageView voiceIconView;

	ImageView iv_read_status;
	Activity activity;
	MediaPlayer mediaPlayer = null;
	/**
	 * Shared by all instances: set true once a player has been prepared in playVoice, and cleared
	 * by stopPlayVoice.
	 */
	public static boolean isPlaying = false;
	/**
	 * The listener whose player is running, so a tap on any row can stop it from onClick.
	 */
	public static VoicePlayClickListener currentPlayListener = null;
	// 播放动画Drawable
	private AnimationDrawable voiceAnimation = null;
	private BaseAdapter adapter;

	private ArrayList<Reg> UEntity = new ArrayList<Reg>();
	private DbDataOperation DbDataOperation;
	protected MainApplication mApplication;

	/**
	 * Receives the download thread's status messages; a Handler built with no arguments delivers
	 * them on the thread that created this listener, where the adapter can be refreshed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Download started: store and show status 0, the same value onClick treats as not
				// yet downloaded.
				case 0://开始
					DbDataOperation.updateMsg(message.get_id(), null, null, null,
							-1, 1, null, -1,
							null, -1, null, -1, -1,
							0, -1, null, null, -1,-1);
					message.setis_Listened(0);
					adapter.notifyDataSetChanged();
					break;
				// Download finished: the bundle carries the saved file path, which is played at
				// once.
				case 1://结束并播放
					String Pathurl = msg.getData().getString("Pathurl");
					playVoice(Pathurl);
					break;
				// Sent after each chunk is written; status 2 makes a further tap on a received
				// message show the still-downloading toast instead of starting another download.
				case 2://进行中
					DbDataOperation.updateMsg(message.get_id(), null, null,
							null, -1, 1, null, -1,
							null, -1, null, -1, -1,
							2, -1, null, null, -1,-1);
					message.setis_Listened(2);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};

	/**
	 * The activity must be a ChatActivity, because playVoice, stopPlayVoice and onClick cast it to
	 * read or set playMsgId.
	 */
	public VoicePlayClickListener(MsgEntity msg, ImageView v,
			ImageView iv_read_status, BaseAdapter adapter, Activity activity,
			String username, MainApplication Application) {
		this.message = msg;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.voiceIconView = v;
		this.activity = activity;
		this.mApplication = Application;

		DbDataOperation = new DbDataOperation(activity);

	}

	/**
	 * Resets the icon to the still image for the message's direction and frees the player;
	 * voiceAnimation is set only by showAnimation, so this must follow a playVoice that got that
	 * far.
	 */
	public void stopPlayVoice() {
		voiceAnimation.stop();
		if (message.getIstomsg() == 0)
			voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
		else
			voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
		// Null when onCompletion has already released the player; calling stop on a released
		// MediaPlayer would throw IllegalStateException.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// Clearing isPlaying and playMsgId lets the next tap start playback instead of being
		// treated as a stop.
		isPlaying = false;
		((ChatActivity) activity).playMsgId = null;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing when the file is missing; exceptions from setDataSource or prepare are
	 * swallowed, leaving isPlaying and the icon unchanged.
	 */
	public void playVoice(String filePath) {
		if (!(new File(filePath).exists())) {
			return;
		}
		((ChatActivity) activity).playMsgId = message.getmsg_id();
		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);//设置使用扬声器
		// Plays on the ring stream with the speakerphone on, not on the media stream.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

		try {
			mediaPlayer.setDataSource(filePath);
			// prepare blocks until the file is ready, so start can follow directly.
			mediaPlayer.prepare();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							try {
								// The player is released and nulled before stopPlayVoice, so that
								// method skips its own stop and release.
								if (mediaPlayer != null) {
									mediaPlayer.release();
									mediaPlayer = null;

									stopPlayVoice(); // stop animation
								}
							} catch (IllegalStateException e) {

							}

						}

					});
			// Reached only after prepare has succeeded, so onClick treats playback as active only
			// for a prepared player.
			isPlaying = true;
			currentPlayListener = this;
			mediaPlayer.start();
			showAnimation();
			// The read and listened flags change only for messages with Istomsg 0, the direction
			// drawn with the chatfrom icons.
			if (message.getIstomsg() == 0) {

				// 如果文件还没设置为已读状态，就立刻设为已读
				try {
					if (!(message.getis_readed() == 1)) {
						message.setis_readed(1);
					}
				} catch (Exception e) {
					message.setis_readed(0);
				}

				// When not yet listened and the status icon is visible, the icon is hidden and
				// status 1 is saved, so the marker disappears after the first play; a null or
				// hidden icon saves nothing.
				if (message.getis_Listened() != 1) {

					// 如果语音文件属于已接收，而且状态图片存在，就更新状态为已听
					if (iv_read_status != null
							&& iv_read_status.getVisibility() == View.VISIBLE) {
						iv_read_status.setVisibility(View.INVISIBLE);
						message.setis_Listened(1);
						DbDataOperation.updateMsg(message.get_id(), null, null,
								null, -1, 1, null, -1, null,
								-1, null, -1, -1, 1, -1,
								null, null, -1,-1);
						adapter.notifyDataSetChanged();
					}
				}
			}

		} catch (Exception e) {
		}
	}

	// show the voice playing animation
	private void showAnimation() {

		// play voice, and start animation
		if (message.getIstomsg() == 0) {
			voiceIconView.setImageResource(R.anim.voice_from_icon);
		} else {
			voiceIconView.setImageResource(R.anim.voice_to_icon);
		}
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}

	@Override
	public void onClick(View v) {
		// A tap on the message already playing, matched by playMsgId, only stops it; a tap on any
		// other message stops the old one and then goes on to play this one.
		if (isPlaying) {
			if (((ChatActivity) activity).playMsgId != null
					&& ((ChatActivity) activity).playMsgId.equals(message
							.getmsg_id())) {

				currentPlayListener.stopPlayVoice();
				return;
			}

			currentPlayListener.stopPlayVoice(); // stop old voice player

		}
		// Istomsg 1 messages play from the local file named by getlocalvideo, and download from
		// msg_content when that file is missing.
		if (message.getIstomsg() == 1) {
			String PathString = Constants.VOICEFOLDER_PATH
					+ message.getlocalvideo();
			File file = new File(PathString);
			if (file.exists() && file.isFile()) {
				playVoice(PathString);
			} else {
				// The download runs off the calling thread; a write error that DownFile rethrows
				// lands in this catch and stores status 3.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							DownFile(message.getmsg_content());
						} catch (Exception e) {
							Log.i("Exception", e.toString());
							message.setis_Listened(3);
							DbDataOperation.updateMsg(
									message.get_id(), null, null, null, -1, 1,
									null, -1, null, -1, null, -1, -1, 3, -1,
									null, null, -1,-1);
						}
					}
				};
				thread.start();
			}
		} else {

			// Received messages are routed by status: 1 plays or fetches the file, 2 shows a wait
			// toast, and 0 or 3 downloads again; any other value does nothing.
			if (message.getis_Listened() == 1) {// 如果已听

				// The local name is msg_content from its last slash on, slash included: for
				// a/b/c.amr it is /c.amr, appended to VOICEFOLDER_PATH, the same path DownFile
				// saves to.
				String PathString = message.getmsg_content().substring(
						message.getmsg_content().trim().lastIndexOf("/"));
				PathString = Constants.VOICEFOLDER_PATH + PathString;
				File file = new File(PathString);
				if (file.exists() && file.isFile()) {
					playVoice(PathString);
				} else {
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								DownFile(message.getmsg_content());
							} catch (Exception e) {
								Log.i("Exception", e.toString());
								message.setis_Listened(3);
								DbDataOperation
										.updateMsg(message.get_id(), null,
												null, null, -1, 1, null, -1,
												null, -1, null, -1, -1, 3, -1,
												null, null, -1,-1);
							}
						}
					};
					thread.start();
				}

			} else if (message.getis_Listened() == 2) {

				Toast.makeText(activity, "正在下载语音，稍后点击", Toast.LENGTH_SHORT)
						.show();
			} else if (message.getis_Listened() == 0
					|| message.getis_Listened() == 3) {// 如果未下载或下载失败，重新下载

				// Status 3, written by these catch blocks, is what sends a later tap back here to
				// retry.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							DownFile(message.getmsg_content());
						} catch (Exception e) {
							Log.i("Exception", e.toString());
							message.setis_Listened(3);
							DbDataOperation.updateMsg(message.get_id(), null,
									null, null, -1, 1, null, -1, null, -1,
									null, -1, -1, 3, -1, null, null, -1,-1);
						}
					}
				};
				thread.start();

			}
		}
	}

	/**
	 * 下载
	 * 
	 * @param urlString
	 */
	private void DownFile(String urlString) {
		// Uses the same naming as onClick, the last slash and all that follows, so the saved file
		// is the one onClick looks for next time.
		String fileName = urlString.substring(urlString.trim().lastIndexOf("/"));
		String savePathString = Constants.VOICEFOLDER_PATH + fileName;
		FileUtils.createDirFile(Constants.VOICEFOLDER_PATH);
		// 获取的网络的InputStream对象
		URL url;
		InputStream inputStream = null;
		URLConnection connection = null;
		// Failures while opening the connection return here without throwing, so onClick's catch
		// does not run and no status message is posted.
		try {
			url = new URL(urlString);
			connection = url.openConnection();
			if (connection.getReadTimeout() == 5) {
				return;
			}
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			Toast.makeText(activity, "语音地址不存在", Toast.LENGTH_SHORT).show();
			return;
		} catch (IOException e) {
			Toast.makeText(activity, "语音地址不存在", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return;
		}

		// 定义本地文件对象
		File FileName = new File(savePathString);
		// 获取文件的总字节大小
		connection.getContentLength();
		// 声明FileOutputStream 用语文件输出，写操作
		OutputStream outputStream;
		try {
			outputStream = new FileOutputStream(FileName);
			// 定义缓冲流，和每次读取的文件流大小
			byte[] buf = new byte[1024];
			int numread;
			// Status 0 is posted before the first byte is written, then status 2 after every read;
			// each read fills at most 1024 bytes, so a 10,240-byte file posts at least 10 progress
			// messages.
			sendMsg(0, "");
			// 开始循环下载文件
			while ((numread = inputStream.read(buf)) != -1) {
				// 写入把读的buf
				outputStream.write(buf, 0, numread);
				sendMsg(2, "");
			}
			// Posted only after the whole stream has been written; the handler then plays the
			// saved path.
			sendMsg(1, savePathString);
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				outputStream.close();
			} catch (final Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Write errors are rethrown unchecked so that the thread's catch in onClick records
			// status 3.
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * Wraps a status code in a Message and puts the path under the Pathurl key, which only case 1
	 * of the handler reads; the other codes pass an empty string.
	 */
	private void sendMsg(int flag, String URL) {
		android.os.Message msg = new android.os.Message();
		msg.what = flag;

		Bundle bundle = new Bundle();
		bundle.putString("Pathurl", URL);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
