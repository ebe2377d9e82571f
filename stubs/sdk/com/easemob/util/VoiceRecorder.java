package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the easemob SDK's VoiceRecorder, which can't be had here: records the microphone
 * into an AMR file through MediaRecorder and sends the handler the input level (0..13) as
 * msg.what ten times a second.
 */
public class VoiceRecorder {

	private final Handler handler;

	private MediaRecorder recorder;

	private File file;

	private long start;

	private final Runnable level = new Runnable() {
		@Override
		public void run() {
			if (recorder != null) {
				handler.sendEmptyMessage(recorder.getMaxAmplitude() * 13 / 32767);
				handler.postDelayed(this, 100);
			}
		}
	};

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	public String startRecording(String appKey, String toChatUsername, Context context) throws IOException {
		file = new File(context.getFilesDir(), toChatUsername + ".amr");
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(file.getPath());
		recorder.prepare();
		recorder.start();
		start = SystemClock.elapsedRealtime();
		handler.post(level);
		return file.getPath();
	}

	/** Stops; the length in seconds, or -1011 when nothing was recorded (no microphone permission). */
	public int stopRecoding() {
		stop();
		return file.length() == 0 ? -1011 : (int) ((SystemClock.elapsedRealtime() - start) / 1000);
	}

	public void discardRecording() {
		stop();
		if (file != null) {
			file.delete();
		}
	}

	public String getVoiceFilePath() {
		return file.getPath();
	}

	private void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// nothing was recorded
			}
			recorder.release();
			recorder = null;
		}
	}
}
