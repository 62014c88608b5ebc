/*
 * Lets the user set a custom greeting in three forms, each sent to the misc/setCustomPoke API with
 * a flag: text (flag 0), a recorded voice clip (flag 1) and a picture (flag 2). On creation the
 * current greeting is fetched from misc/getNewPoke, and each returned entry fills the matching
 * views. Voice is recorded while a finger is held on a view, then uploaded by HttpMultipartPost.
 * Pictures go from the camera or gallery through onActivityResult, and only crop results are
 * uploaded by HttpPhotoMultipartPost. The fields fileUrl, TempfilePath and mMyavatarListData are
 * shared between the fetch callback, the upload tasks and the click handlers.
 */
package com.chat.citylove.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BasePhotoDialog;
import com.chat.citylove.android.Constants;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.UserPhotoEntity;
import com.chat.citylove.fragmentinterface.VoicePlayClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.CommonUtils;
import com.chat.citylove.util.CustomMultipartEntity;
import com.chat.citylove.util.FileUtils;
import com.chat.citylove.util.PhotoUtils;
import com.chat.citylove.util.SoundMeter;
import com.chat.citylove.util.StringUtils;
import com.squareup.picasso.Picasso;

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
import java.util.UUID;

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

/**
 * Uses BaseActivity for mApplication, the toast helpers, the loading dialog and defaultFinish.
 * Each ViewInject click attribute names a handler method in this class as a string, so renaming a
 * handler means updating the annotation too.
 */
public class SetingHelloActivity extends BaseActivity{
	/**
	 * User id read once in onCreate and sent as the uid parameter with every request.
	 */
	private String mUid;
	@ViewInject(click = "btnsaveClick", id = R.id.me_xy_save_button)
	TextView me_xy_save_button;
	@ViewInject(id = R.id.edit_text_xy)
	EditText edit_text_xy;
	@ViewInject(id = R.id.text_view_num)
	TextView text_view_num;
	/**
	 * Wall-clock milliseconds at press and at release; their difference in whole seconds is the
	 * voice length sent to the server.
	 */
	private long startVoiceT, endVoiceT;
	@ViewInject(id = R.id.hello_recording_container)
	RelativeLayout recordingContainer;
	@ViewInject(id = R.id.hello_recording_hint)
	TextView recordingHint;
	@ViewInject(id = R.id.hello_mic_image)
	ImageView micImage;
	/**
	 * Shown while no picture is set; tapping it opens the upload dialog. It is toggled with
	 * ll_pic_icon_show so that only one of the two is visible.
	 */
	@ViewInject(click = "btnshowClick", id = R.id.ll_pic_icon)
	LinearLayout ll_pic_icon;
	@ViewInject(id = R.id.ll_pic_icon_show)
	LinearLayout ll_pic_icon_show;
	@ViewInject(click = "btnyunyinClick", id = R.id.yuyin_button)
	TextView yuyin_button;
	@ViewInject(click = "btnpicClick", id = R.id.pic_button)
	TextView pic_button;
	
	@ViewInject(click="showPicClick",id = R.id.pic_icon_show)
	ImageView pic_icon_show;
	@ViewInject(id = R.id.yuyin_text)
	TextView yuyin_text;
	/**
	 * Hold-to-record target; PressToSpeakListen is attached to it in onCreate. It is toggled with
	 * ll_yuyin_icon_pay, which shows an existing clip.
	 */
	@ViewInject(id = R.id.ll_yuyin_icon)
	LinearLayout ll_yuyin_icon;
	@ViewInject(id = R.id.ll_yuyin_icon_pay)
	LinearLayout ll_yuyin_icon_pay;
	/**
	 * Path returned by PhotoUtils.takePicture, kept here because the camera result in
	 * onActivityResult case 1 is read from this field rather than from the Intent.
	 */
	private String mTakePicturePath;
	private BasePhotoDialog mShowPhotoDialog;
	private Bitmap mUserPhoto;
	/**
	 * File to upload, set by setUserPhoto and read by doSaveProcess, so it must be assigned before
	 * the upload starts.
	 */
	private String mPath;
	/** 录音所需要的变量 */
	private Drawable[] micImages;
	/**
	 * Milliseconds between amplitude reads that drive the microphone animation.
	 */
	private final static int POLL_INTERVAL = 300;
	/**
	 * Created on the main thread, so mPollTask runs there and may update micImage directly.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Held from finger down until release or cancel so the screen stays on (dimmed) while
	 * recording.
	 */
	private PowerManager.WakeLock wakeLock;// 锁屏唤醒
	private SoundMeter mSensor;
	/**
	 * Set true in play. The touch listener checks the static fields of VoicePlayClickListener, not
	 * these two.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;
	/**
	 * Random UUID name with an .amr suffix, chosen on press and read on release to find the
	 * recorded file.
	 */
	private String voiceName;
	private HttpMultipartPost post;
	private HttpPhotoMultipartPost post1;
	public MediaPlayer mediaPlayer;
	/**
	 * Local path of the last voice file handed to HttpMultipartPost; its constructor writes this
	 * field.
	 */
	private String TempfilePath;
	/**
	 * Remote URL of the current voice clip, filled from getNewPoke ("url") or from the upload
	 * response ("file"). An empty string makes playVoice do nothing.
	 */
	public String fileUrl="";
	/**
	 * Photo entries of (thumbnail URL, full URL) handed to PhotoBrowserActivity by showPicClick.
	 */
	private ArrayList<UserPhotoEntity> mMyavatarListData = new ArrayList<UserPhotoEntity>();
    /**
     * Greeting length limit as measured by StringUtils.calculateLength, which may not equal the
     * plain character count.
     */
    private static final int MAX_COUNT = 60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setinghello);
		mUid = mApplication.UserID();
		// The fetch callback writes to views, so init runs after setContentView.
		init();
		mSensor = new SoundMeter();
		// SCREEN_DIM_WAKE_LOCK keeps the screen on but dimmed; "demo" is only the lock's tag.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		ll_yuyin_icon.setOnTouchListener(new PressToSpeakListen());
		// Fourteen animation frames, indexes 0 to 13. Index 0 is the idle image that stop
		// restores, and updateDisplay picks the rest by amplitude.
		micImages = new Drawable[] {
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08),
				getResources().getDrawable(R.drawable.record_animate_09),
				getResources().getDrawable(R.drawable.record_animate_10),
				getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_13),
				getResources().getDrawable(R.drawable.record_animate_14) };
	}

	/**
	 * 获取初始数据
	 */
	protected void init() {
		// Sends a GET with hash and uid; the response goes to GetMexyAjaxBack.
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "misc",
				"getNewPoke");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetMexyAjaxBack());
	}

	/**
	 * Expects {status, data:[{flag, ...}]}. Flag "1" carries a voice url and time, "0" a text
	 * content, and "2" a picture url; other flags are skipped.
	 */
	private class GetMexyAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(
							json.toString());
					Boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONObject jsonObjects = new JSONObject(json);
						JSONArray jsonArray = jsonObjects.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject resultobject = jsonArray
									.getJSONObject(i);
							String flag = resultobject.getString("flag");
							if(flag.equals("1")){
								// Stored in the field rather than captured, so the click listener
								// plays whatever URL is current at tap time.
								fileUrl=resultobject.getString("url");
								final String time = resultobject
										.getString("time");
								ll_yuyin_icon_pay.setVisibility(View.VISIBLE);
								ll_yuyin_icon.setVisibility(View.GONE);
								// Time is shown in seconds followed by two quotes, e.g. "5''".
								yuyin_text.setText(time + "''");
								ll_yuyin_icon_pay
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												playVoice(fileUrl,
														TempfilePath);
											}
										});
							} else if (flag.equals("0") ){
									String ask = resultobject
											.getString("content");
									edit_text_xy.setText(ask);
									edit_text_xy.setSelection(edit_text_xy.length());				
							} else if (flag.equals("2")){
									ll_pic_icon_show.setVisibility(View.VISIBLE);
									ll_pic_icon.setVisibility(View.GONE);
									// Builds the thumbnail URL by inserting an underscore before
									// ".jpg", e.g. ".../a.jpg" becomes ".../a_.jpg". replace acts
									// on every ".jpg" in the string.
									String picUrl=resultobject.getString("url").replace(".jpg", "_.jpg");
									Picasso.with(SetingHelloActivity.this)
								    .load(picUrl)
								    .error(R.drawable.eroor_img)
								    .into(pic_icon_show);
									// The entity gets the thumbnail as its fourth argument and the
									// full URL as its fifth, the same order the photo upload uses.
									UserPhotoEntity dataRow=new UserPhotoEntity("","","",resultobject.getString("url").replace(".jpg", "_.jpg"),resultobject.getString("url")); 	
									mMyavatarListData.add(dataRow);
							}
						}
						// The watcher is attached only after the loaded text is set, so that text
						// is not trimmed. If status is false the watcher is never attached and the
						// counter does not update.
						edit_text_xy.addTextChangedListener(mTextWatcher);
						setLeftCount();
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}
	}

	/**
	 * On DOWN, recording starts. On MOVE, the hint changes while the finger is above the view's
	 * top edge. On UP, the clip is sent, or dropped if the finger is above the edge. Any other
	 * action aborts. DOWN must return true, or Android stops delivering the MOVE and UP events for
	 * this gesture.
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!CommonUtils.isExitsSdcard()) {
					showShortToast("发送语音需要sdcard支持！");
					return false;
				}
				try {
					v.setPressed(true);
					wakeLock.acquire();
					// Stops a voice message that is playing elsewhere before the recording begins.
					if (VoicePlayClickListener.isPlaying)
						VoicePlayClickListener.currentPlayListener
								.stopPlayVoice();
					// 显示录音界面
						recordingContainer.setVisibility(View.VISIBLE);
						recordingHint.setText("手指上滑，取消发送");
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
					// 开始计时
						startVoiceT = 0;
						startVoiceT = System.currentTimeMillis();
						voiceName = "";
						voiceName = UUID.randomUUID().toString() + ".amr";
						start(voiceName);
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					stop();
					recordingContainer.setVisibility(View.INVISIBLE);
					showShortToast("录音失败，请重试！");
					return false;
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				// 手指移到按钮上方时提示松开取消
				if (event.getY() < 0) {
					recordingHint.setText("松开手指，取消发送");
					recordingHint
							.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					recordingHint.setText("手指上滑，取消发送");
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}

				return true;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				// 手指上滑,取消语音发送
				if (event.getY() < 0) 
					stop();
				else { // 正常录制结束
					try {
						endVoiceT = System.currentTimeMillis();
						// Integer division truncates to whole seconds: a 1999 ms press gives 1 and
						// is sent, while a 900 ms press gives 0 and shows "too short".
						final int length = (int) ((endVoiceT - startVoiceT) / 1000);
						if (length > 0) {
							// The new Handler is bound to the main looper of this touch callback.
							// Recording keeps running 200 ms past release before stop and upload.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									stop();
									sendVoice(voiceName, length, false);
								}
							}, 200);
						} else {
							stop();
							showShortToast("录音时间太短");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showShortToast("录音时间太短");
					}
				}
				return true;
			// Covers ACTION_CANCEL and other actions: hides the overlay, releases the lock and
			// stops without sending.
			default:
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				try {
					stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		}
	}

	/**
	 * Creates the voice folder if needed, starts the recorder on the given file name and schedules
	 * the first amplitude poll.
	 */
	private void start(String name) {
		FileUtils.createDirFile(Constants.VOICEFOLDER_PATH);
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Removing both callbacks ends the poll loop; exceptions are swallowed so stop can be called
	 * even when nothing is recording.
	 */
	private void stop() {
		try {
			mHandler.removeCallbacks(mSleepTask);
			mHandler.removeCallbacks(mPollTask);
			mSensor.stop();
			micImage.setImageDrawable(micImages[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The amplitude is truncated to an int to pick a frame. Values 0 and 1 share frame 1, and any
	 * value outside 0–11, including negatives, falls to the last frame.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
		case 1:
			micImage.setImageDrawable(micImages[1]);
			break;
		case 2:
			micImage.setImageDrawable(micImages[2]);
			break;
		case 3:
			micImage.setImageDrawable(micImages[3]);
			break;
		case 4:
			micImage.setImageDrawable(micImages[4]);
			break;
		case 5:
			micImage.setImageDrawable(micImages[5]);
			break;
		case 6:
			micImage.setImageDrawable(micImages[6]);
			break;
		case 7:
			micImage.setImageDrawable(micImages[7]);
			break;
		case 8:
			micImage.setImageDrawable(micImages[8]);
			break;
		case 9:
			micImage.setImageDrawable(micImages[9]);
			break;
		case 10:
			micImage.setImageDrawable(micImages[10]);
			break;
		case 11:
			micImage.setImageDrawable(micImages[12]);
			break;
		default:
			micImage.setImageDrawable(micImages[13]);
			break;
		}
	}

	/**
	 * Calls stop when run; stop also removes it from the handler queue.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Reschedules itself every POLL_INTERVAL, so it keeps running until stop removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	// 发送语音消息
	private void sendVoice(String fileName, int length, boolean isResend) {
		// The path is plain string concatenation of the folder constant and the name chosen on
		// press.
		File file = new File(Constants.VOICEFOLDER_PATH + fileName);
		if (!file.exists()) {
			showShortToast("语音招呼录制失败");
			return;
		} else {
			try {
				Long tsLong = System.currentTimeMillis() / 1000;
				String ts = tsLong.toString();
				CallWebApi wApi = new CallWebApi(mApplication,"misc", "setCustomPoke");
				wApi.putParams("hash", MainApplication.mHash);
				wApi.putParams("uid", mUid);
				// Length in whole seconds and flag 1 go in the query string; the audio goes as a
				// multipart part named "file" with an empty thumbnail path.
				wApi.putParams("time", length+"");
				wApi.putParams("flag", "1");
				String callUrl = wApi.buildGetCallUrl();
				post = new HttpMultipartPost(this, Constants.VOICEFOLDER_PATH
						+ fileName, callUrl, "file", "");
				post.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 网络播放语音
	 */
	public void playVoice(String fileUrl, String filePath) {
		// Runs the download on a new thread, since Android forbids network access on the main
		// thread; play is reached from that thread once the file is saved.
		if (!"".equals(fileUrl)) {
			final String fileUrls = fileUrl;
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						DownFile(fileUrls);
					} catch (Exception e) {
						Log.i("Exception", e.toString());
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * 播放语音
	 */
	public void play(String filePath) {
		// Does nothing if the file is missing. Audio goes to the speaker on the ring stream, and
		// the player releases itself and clears the field when playback completes. Any error
		// during prepare or start is swallowed.
		File path = new File(filePath);
		if (path.exists()) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer = new MediaPlayer();
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			try {
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								try {
									if (null != mediaPlayer) {
										mediaPlayer.release();
										mediaPlayer = null;
									}
								} catch (IllegalStateException e) {

								}
							}
						});
				isPlaying = true;
				mediaPlayer.start();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Uses the URL from its last "/" onward as the local name, slash included, e.g.
	 * ".../v/abc.amr" gives "/abc.amr". It writes the file into the voice folder, replacing any
	 * earlier copy, and then plays it.
	 */
	private void DownFile(String urlString) {
		String fileName = urlString.substring(urlString.trim().lastIndexOf("/"));
		String savePathString = Constants.VOICEFOLDER_PATH + fileName;
		FileUtils.createDirFile(Constants.VOICEFOLDER_PATH);
		URL url;
		URLConnection connection;
		InputStream inputStream;
		try {
			url = new URL(urlString);
			connection = url.openConnection();
			if (connection.getReadTimeout() == 5) {
				return;
			}
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			Toast.makeText(SetingHelloActivity.this, "语音地址不存在", Toast.LENGTH_SHORT)
					.show();
			return;
		} catch (IOException e) {
			Toast.makeText(SetingHelloActivity.this, "语音地址不存在", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
			return;
		}
		File file = new File(savePathString);
		int size = connection.getContentLength();
		try {
			OutputStream outputStream = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int numread = 0;
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while (true) {
				numread = inputStream.read(buf);
				if (numread == -1)
					break;
				outputStream.write(buf, 0, numread);
			}
			outputStream.close();
			try {
				inputStream.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);

			}
			// Playback starts only after the output stream is closed, so the player reads a
			// complete file.
			play(savePathString);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传语音
	 * 
	 */
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

		private Context context;
		private MsgEntity nMsg = null;
		private String filePath;
		private String Url;
		private String uplodtype = "";
		private long totalSize;
		private String thumbPath = "";
		private ProgressBar bar;

		public HttpMultipartPost(Context context, String filePath,String filePathurl, String Type,String thumbPath) {
			this.context = context;
			// Writes the outer TempfilePath as well as its own copy, so the activity keeps the
			// path of the last voice upload.
			TempfilePath = filePath;
			this.filePath = filePath;
			this.Url = filePathurl;
			this.uplodtype = Type;
			this.thumbPath = thumbPath;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String serverResponse = "4";
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(Url);
			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Percent sent, e.g. 512 of 2048 bytes gives 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				multipartContent
						.addPart(this.uplodtype, new FileBody(new File(filePath)));
				// totalSize is read before execute begins the transfer, so the progress callback
				// never sees the initial 0.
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
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When httpRequesterr returns false, the body is not parsed and only RESULT_OK is set.
			if (!httpRequesterr(result)) {
				setResult(RESULT_OK);
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					Boolean status = jsonObject.getBoolean("status");
					if (status) {
						// data.file becomes the new playback URL, and data.time is shown the same
						// way as in the initial fetch.
						JSONObject resultobject = jsonObject.getJSONObject("data");
						showShortToast("保存成功,请等待审核");
						fileUrl = resultobject.getString("file");
						final String time = resultobject.getString("time");
						ll_yuyin_icon_pay.setVisibility(View.VISIBLE);
						ll_yuyin_icon.setVisibility(View.GONE);
						yuyin_text.setText(time + "''");
						ll_yuyin_icon_pay.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								playVoice(fileUrl, TempfilePath);
							}
						});
					} else {
						showShortToast(jsonObject.getString("error"));
					}
					// RESULT_OK is set whether status is true or false; only a JSON error skips
					// it.
					setResult(RESULT_OK);
				} catch (JSONException e) {
					showShortToast("系统忙,请稍后再试");
				}

			}
		}

	}

	/**
	 * 上传照片
	 * 
	 */
	public class HttpPhotoMultipartPost extends AsyncTask<String, Integer, String> {

		private Context context;
		private String filePath;
		private String Url;
		private long totalSize;
		private ProgressBar bar;
		private android.app.Dialog creatingProgress;
		private TextView ptext;
		private TextView progress;

		public HttpPhotoMultipartPost(Context context, String filePath,
				String filePathurl) {
			this.context = context;
			this.filePath = filePath;
			this.Url = filePathurl;
		}

		@Override
		protected void onPreExecute() {
			creatingProgress = new Dialog(SetingHelloActivity.this,
					R.style.Dialog_loading_noDim);
			Window dialogWindow = creatingProgress.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Dialog size is 240 by 80 dp converted to pixels, e.g. density 2.0 gives 480 by 160.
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
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				multipartContent.addPart("file", new FileBody(new File(filePath)));
				totalSize = multipartContent.getContentLength();
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				serverResponse = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return serverResponse;
		}

		/**
		 * Runs on the UI thread for each publishProgress, updating both the text and the bar.
		 */
		@Override
		protected void onProgressUpdate(Integer... progres) {
			progress.setText(progres[0] + "%");
			bar.setProgress(progres[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the request threw. In that case an error message is shown.
			creatingProgress.dismiss();
			if (result != null) {
				String json = result.toString();
				if (json != null) {
					try {
						JSONObject jsonObject = new JSONObject(json.toString());
						Boolean status = jsonObject.getBoolean("status");
						if (status) {
						showShortToast("保存成功,请等待审核");
						JSONObject resultobject = jsonObject.getJSONObject("data");
						// The list is cleared first, so after a successful upload it holds only
						// the new photo.
						mMyavatarListData.clear();
						Picasso.with(SetingHelloActivity.this).load(resultobject.getString("thumb")).error(R.drawable.eroor_img)
								.into(pic_icon_show);
						UserPhotoEntity dataRow=new UserPhotoEntity("","","",resultobject.getString("thumb"),resultobject.getString("file")); 	
						mMyavatarListData.add(dataRow);
						ll_pic_icon_show.setVisibility(View.VISIBLE);
						ll_pic_icon.setVisibility(View.GONE);
					} else {
						showShortToast(jsonObject.getString("error"));
					}
					} catch (JSONException e) {
						showShortToast("服务器数据异常");
						e.printStackTrace();
					}
				}

			} else {
				showShortToast("连接失败");
			}
		}

		@Override
		protected void onCancelled() {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only an exactly empty string is rejected; text made only of spaces is sent. The content goes
	 * as a query parameter with flag 0.
	 */
	public void btnsaveClick(View v) {
		if(edit_text_xy.getText().toString().equals("")){
			showLongToast("请填写招呼内容");
		}else{
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "misc",
				"setCustomPoke");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("content", edit_text_xy.getText().toString());
		wApi.putParams("flag", "0");
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new PostinfoAjaxBack());
		}
	}

	/**
	 * Shows the loading dialog on start and dismisses it on both success and failure.
	 */
	private class PostinfoAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			// An empty body is reported separately from a malformed one.
			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					Boolean status = jsonObject.getBoolean("status");
					if (status) {
						showLongToast("保存成功,请等待审核");
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			showLongToast("获取数据连接失败");
		}

	}

	/**
	 * 显示录音按钮
	 * 
	 * @param v
	 */
	public void btnyunyinClick(View v) {
		// Only swaps which view is visible; the stored clip and fileUrl are left unchanged.
		ll_yuyin_icon_pay.setVisibility(View.GONE);
		ll_yuyin_icon.setVisibility(View.VISIBLE);
	}

	/**
	 * 展示上传选项
	 */
	public void btnshowClick(View v) {
		initBackDialog();
		mShowPhotoDialog.show();
	}
	/**
	 * The same list is put under two keys, once as Serializable and once as Parcelable, and opens
	 * at index 0.
	 */
	public void showPicClick(View v) {
		Intent mIntent = new Intent(this, PhotoBrowserActivity.class);
		mIntent.putExtra("myPhotoListData", mMyavatarListData);
		mIntent.putExtra("indexInList", 0);
		mIntent.putParcelableArrayListExtra("photoList", mMyavatarListData);
		startActivity(mIntent);
		overridePendingTransition(R.anim.zoom_enter, 0);}
	/**
	 * 显示上传图片按钮
	 * 
	 * @param v
	 */
	public void btnpicClick(View v) {
		// Only swaps the views; mMyavatarListData and the server copy are untouched.
		ll_pic_icon_show.setVisibility(View.GONE);
		ll_pic_icon.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化照片上传对话框
	 */
	private void initBackDialog() {
		// Three choices: cancel, take a photo (its path saved in mTakePicturePath) or pick from
		// the gallery.
		mShowPhotoDialog = BasePhotoDialog.getDialog(this, "上传照片", "", "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}, "拍摄照片", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mTakePicturePath = PhotoUtils.takePicture(SetingHelloActivity.this);
						dialog.dismiss();
					}
				}, "相册添加", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PhotoUtils.selectPhoto(SetingHelloActivity.this);
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0: // 图库
			if (data != null && resultCode == RESULT_OK) {
				if (data.getData() == null)
					return;
				if (!FileUtils.isSdcardExist()) {
					showShortToast("SD卡不可用,请检查");
					return;
				}
				Uri uri = data.getData();
				String[] proj = { MediaColumns.DATA };
				// Resolves the content URI to a file path through the DATA column.
				Cursor mCursor = managedQuery(uri, proj, null, null, null);
				if (mCursor != null) {
					int columnIndex = mCursor.getColumnIndexOrThrow(proj[0]);
					if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
						String path = mCursor.getString(columnIndex);
						Bitmap bitmap = getimage(path);
						if (PhotoUtils.bitmapIsLarge(bitmap)) {
							PhotoUtils.gotoPhoto(this, SetingHelloActivity.this, path);
						} else {
							setUserPhoto(bitmap, path, 1);
						}
						// The sampled bitmap is used only for the size check, so it is recycled
						// here.
						if (null != bitmap) {
							bitmap.recycle();
						}
					}
				}
			}
			break;

		case 1: // 拍照

			if (resultCode == RESULT_OK) {
				String path = mTakePicturePath;
				Bitmap bitmap = getimage(path);
				if (PhotoUtils.bitmapIsLarge(bitmap)) {
					PhotoUtils.gotoPhoto(this, SetingHelloActivity.this, path);
				} else {
					setUserPhoto(bitmap, path, 1);
				}
			}
			break;
		case 2: // 拍摄后裁剪完成
			if (resultCode == RESULT_OK) {
				// The cropped file's path comes back as the "path" extra and is decoded at full
				// size before upload.
				String path = data.getStringExtra("path");
				if (path != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (null != bitmap) {
						setUserPhoto(bitmap, path, 0);
					}
				}
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 按比例缩小读取图片
	 * 
	 * @param srcPath
	 * @return
	 */
	private Bitmap getimage(String srcPath) {
		// First pass reads only the dimensions; the second decodes using the computed
		// inSampleSize.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		// If the file cannot be read, both sizes stay at -1, neither branch runs, be stays 1 and
		// the final decode returns null.
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Picks an integer subsample factor so the long side is near 480 or 800 pixels. For
		// example, a 2000 x 1000 landscape image gives 2000 / 480 = 4.16, which becomes 4. A
		// square image is scaled by its width.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		return BitmapFactory.decodeFile(srcPath, newOpts);// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
	}

	/**
	 * 上传图片
	 */
	public void setUserPhoto(Bitmap bitmap, String path, int type) {
		// mPath is reset first, so it stays empty unless a type 0 bitmap is accepted. A null
		// bitmap also clears mUserPhoto.
		mPath = "";
		if (bitmap != null) {
			if (type == 1) {
				showShortToast("上传的图片太小，请重新选择上传");
			} else {
				mUserPhoto = bitmap;
				mPath = path;
				doSaveProcess();
			}
		} else {
			showShortToast("未获取到图片");
			mUserPhoto = null;
		}
	}

	/**
	 * Flag 2 marks a picture. The upload reads mPath, so setUserPhoto must assign it first.
	 */
	private void doSaveProcess() {
		CallWebApi wApi = new CallWebApi(mApplication, "misc",
				"setCustomPoke");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("flag", "2");
		String callUrl = wApi.buildGetCallUrl();
		post1 = new HttpPhotoMultipartPost(this, mPath, callUrl);
		post1.execute();
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void btnbackClick(View v) {
		defaultFinish();
	}

	/**
	 * 显示文字
	 */
	private void setLeftCount() {
		// Shows the remaining allowance, e.g. 45 counted gives "15字".
		long inputCount = getInputCount();
		long leftCount = MAX_COUNT - inputCount;
		text_view_num.setText(String.valueOf(leftCount) + "字");
	}

	/**
	 * 得到字数
	 */
	private long getInputCount() {
		return StringUtils.calculateLength(edit_text_xy.getText().toString());
	}

	/**
	 * Keeps the text within MAX_COUNT by deleting characters before the cursor, then refreshes the
	 * counter.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			editStart = edit_text_xy.getSelectionStart();
			editEnd = edit_text_xy.getSelectionEnd();
			// 先去掉监听器，否则会出现栈溢出
			edit_text_xy.removeTextChangedListener(mTextWatcher);
			// Deletes the character before the cursor one at a time until the computed length fits
			// MAX_COUNT or the cursor reaches 0, moving the cursor back with each deletion. For
			// example, with a limit of 60 and a length of 62 after typing at the cursor, two passes
			// remove the two characters just before it.
			while (editStart > 0 && StringUtils.calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Puts the cursor back where trimming stopped, so further typing continues there.
			edit_text_xy.setSelection(editStart);
			// 恢复监听器
			edit_text_xy.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics hooks, called in pairs from onResume and onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
