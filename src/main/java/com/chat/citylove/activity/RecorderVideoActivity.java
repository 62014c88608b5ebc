/*
 * Records a verification video through the Camera and MediaRecorder APIs into an mp4 in the video
 * folder, then hands the file path to RenZhengActivity. The camera is opened once the preview
 * surface exists, or on the start button. It is released on stop, back, pause, a camera switch, or
 * when the surface is destroyed while not recording. State is shared through mCamera,
 * mediaRecorder and isRecording. startRecording needs an open camera, and stopRecording releases
 * the recorder whether or not stop succeeded.
 */
package com.chat.citylove.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.Constants;
import com.chat.citylove.util.FileUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 录制认证视频：用摄像头录成 mp4 存到视频目录，停止后带着 path 回到视频认证(RenZhengActivity)上传。
 */
public class RecorderVideoActivity extends BaseActivity implements SurfaceHolder.Callback {

	@ViewInject(id = R.id.mVideoView)
	VideoView mVideoView;
	@ViewInject(click = "btnstartClick", id = R.id.recorder_start)
	Button recorder_start;
	@ViewInject(click = "btnstopClick", id = R.id.recorder_stop)
	Button recorder_stop;
	@ViewInject(id = R.id.chronometer)
	Chronometer chronometer;
	@ViewInject(click = "btnswitchClick", id = R.id.switch_btn)
	Button switch_btn;

	private MediaRecorder mediaRecorder;
	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;
	/** 0 后置摄像头，1 前置摄像头 */
	private int frontCamera = 0;
	/**
	 * True only between a successful mediaRecorder.start() and stopRecording; it blocks camera
	 * switching and keeps surfaceDestroyed from releasing the camera.
	 */
	private boolean isRecording = false;
	/**
	 * Set anew by each startRecording call; btnstopClick passes it on.
	 */
	private String localPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on; if the screen turned off, onPause would end the recording.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_recorder);
		mSurfaceHolder = mVideoView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Only the start button is shown at first; btnstartClick swaps the two.
		recorder_stop.setVisibility(View.GONE);
		// With fewer than two cameras there is nothing to switch to.
		if (Camera.getNumberOfCameras() < 2) {
			switch_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the first camera whose facing matches frontCamera, falls back to the default camera,
	 * then starts a preview on mSurfaceHolder rotated for portrait; any exception is reported by
	 * toast.
	 */
	private void initCamera() {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			int facing = frontCamera == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT
					: Camera.CameraInfo.CAMERA_FACING_BACK;
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == facing) {
					mCamera = Camera.open(i);
					break;
				}
			}
			if (mCamera == null) {
				// Camera.open() with no id returns the first back-facing camera, or null if there
				// is none.
				mCamera = Camera.open();
			}
			if (mCamera == null) {
				showShortToast("没有可用的摄像头");
				return;
			}
			// Rotates the preview 90 degrees clockwise so the landscape sensor image appears
			// upright on a portrait display.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			showShortToast("打开摄像头失败");
		}
	}

	private void releaseCamera() {
		// Does nothing when no camera is open, so callers invoke it unconditionally; nulling
		// mCamera lets initCamera reopen later.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** 开始录制 */
	public void btnstartClick(View v) {
		// The camera can be missing here if the surface callback failed to open it or it was
		// released on pause.
		if (mCamera == null) {
			initCamera();
			if (mCamera == null) {
				return;
			}
		}
		// On failure startRecording has already released the recorder and shown a toast, so the
		// buttons keep their idle state.
		if (!startRecording()) {
			return;
		}
		recorder_start.setVisibility(View.GONE);
		recorder_stop.setVisibility(View.VISIBLE);
		// Switching is also refused in btnswitchClick while isRecording is true.
		switch_btn.setVisibility(View.INVISIBLE);
		// Resets the chronometer to zero for this recording.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

	private boolean startRecording() {
		// Ensures the folder exists; each recording gets a file named after the current time in
		// milliseconds.
		FileUtils.createDirFile(Constants.VIDEOFOLDER_PATH);
		localPath = Constants.VIDEOFOLDER_PATH + System.currentTimeMillis() + ".mp4";
		mediaRecorder = new MediaRecorder();
		try {
			// The camera must be unlocked before MediaRecorder can use it. The setters follow
			// MediaRecorder's required order: sources, then output format, then encoders and size,
			// then output file, then prepare and start.
			mCamera.unlock();
			mediaRecorder.setCamera(mCamera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setVideoSize(640, 480);
			// 1024 * 1024 = 1048576 bits per second, about 1 Mbps.
			mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			// Rotation hint stored in the mp4 so players show it upright: 90 matches the back
			// camera's preview rotation, and 270 is used for the front camera, which faces the
			// other way.
			mediaRecorder.setOrientationHint(frontCamera == 1 ? 270 : 90);
			mediaRecorder.setOutputFile(localPath);
			mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			isRecording = true;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
			showShortToast("录像失败，请重试");
			return false;
		}
	}

	private void stopRecording() {
		if (mediaRecorder != null && isRecording) {
			try {
				// stop() throws RuntimeException when no valid data was recorded, for example when
				// it is called right after start; it is caught so cleanup still runs.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Cleared and released even when stop failed, so the next start begins from a fresh
		// recorder.
		isRecording = false;
		releaseRecorder();
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/** 停止录制，回到认证界面上传 */
	public void btnstopClick(View v) {
		// The recorder stops before the camera it records from is released.
		stopRecording();
		chronometer.stop();
		releaseCamera();
		Intent intent = new Intent(this, RenZhengActivity.class);
		// The file just written is handed on under the "path" key.
		intent.putExtra("path", localPath);
		startActivity(intent);
		defaultFinish();
	}

	/** 切换前后摄像头 */
	public void btnswitchClick(View v) {
		// Switching mid-recording would take the camera away from MediaRecorder, so it is refused.
		if (isRecording || Camera.getNumberOfCameras() < 2) {
			return;
		}
		releaseCamera();
		// Toggles between 0 (back) and 1 (front) before reopening.
		frontCamera = frontCamera == 0 ? 1 : 0;
		initCamera();
	}

	public void btnbackClick(View v) {
		stopRecording();
		releaseCamera();
		defaultFinish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stored because both the camera preview and the recorder need the current holder.
		mSurfaceHolder = holder;
		if (mCamera == null) {
			initCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// While recording, the camera stays open for MediaRecorder; onPause stops the recording
		// and then releases it.
		if (!isRecording) {
			releaseCamera();
		}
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
		// Leaving the screen ends any recording and restores the start button, so the screen comes
		// back idle; the partial file stays on disk and is not sent anywhere.
		if (isRecording) {
			stopRecording();
			chronometer.stop();
			recorder_stop.setVisibility(View.GONE);
			recorder_start.setVisibility(View.VISIBLE);
		}
		// Released on every pause; surfaceCreated or the start button opens it again.
		releaseCamera();
	}
}
