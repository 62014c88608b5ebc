/*
 * Manages at most one MediaRecorder at a time. start creates and starts one only when none is
 * active and external storage is mounted, stop releases it, and getAmplitude reads its peak level
 * or 0 while idle. A second start while recording does nothing, so each start must be followed by
 * stop.
 */
package com.chat.citylove.util;

import android.media.MediaRecorder;

import com.chat.citylove.android.Constants;

import java.io.IOException;

/**
 * 录音：以 AMR 格式录到 Constants.VOICEFOLDER_PATH 下，并提供当前音量。
 */
public class SoundMeter {

	private MediaRecorder mRecorder = null;

	/** 开始录音到 VOICEFOLDER_PATH + name */
	public void start(String name) {
		if (!FileUtils.isSdcardExist()) {
			return;
		}
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			// MediaRecorder requires the source, format, encoder and output file to be set in this
			// order before prepare.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// The name is appended directly to the folder path, so it must include its extension.
			mRecorder.setOutputFile(Constants.VOICEFOLDER_PATH + name);
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			} catch (IOException e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/** 停止录音 */
	public void stop() {
		if (mRecorder != null) {
			try {
				// stop can throw when no valid audio was captured. The finally block still
				// releases the recorder and clears the field, so the next start begins fresh,
				// while the exception reaches the caller.
				mRecorder.stop();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/** 当前音量，约 0 到 12 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// getMaxAmplitude returns the peak since the previous call, so each poll resets it; a
			// peak of 5400 gives 2.0.
			return (mRecorder.getMaxAmplitude() / 2700.0);
		}
		return 0;
	}
}
