/*
 * Plays one voice clip at a time from a URL held in a JSON string.
 */
package com.gartania.zk.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.util.ab.util.AbToastUtil;

import java.io.IOException;

/**
 * 语音播放，同一时间只放一条
 */
public class AudioUtil {

	private static AudioUtil instance;

	private Context context;

	private MediaPlayer player;

	public static synchronized AudioUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AudioUtil();
		}
		// Stored on every call, so the toast uses the latest caller's application.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * 播放 json 里 "url" 的语音，先停下正在放的
	 */
	public void showAudio(String json) {
		if (player != null) {
			// Releasing the old player stops any clip still playing before the new one starts.
			player.release();
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			player.setDataSource(JSONObject.parseObject(json).getString("url"));
			// Prepares in the background; the listener above starts playback once it is ready.
			player.prepareAsync();
		} catch (IOException e) {
			AbToastUtil.showToast(context, "语音播放失败");
		}
	}
}
