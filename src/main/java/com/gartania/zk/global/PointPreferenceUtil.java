/*
 * Wraps the "point" preferences file, kept apart from the main one, which holds the played audio
 * ids and the wallet flag.
 */
package com.gartania.zk.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地记下已播放过的语音、视频（红点不再显示）
 */
public class PointPreferenceUtil {

	private static PointPreferenceUtil instance;

	private Context app;

	private SharedPreferences sp;

	private PointPreferenceUtil(Context app) {
		this.app = app;
		sp = app.getSharedPreferences("point", Context.MODE_PRIVATE);
	}

	/**
	 * Keeps one instance per application context and builds a new one only if none exists or the
	 * context changed.
	 */
	public static synchronized PointPreferenceUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new PointPreferenceUtil(app);
		}
		return instance;
	}

	/**
	 * 已播放的 id，JSON 字符串数组
	 */
	public String getAudioIds() {
		// An empty string means nothing has been recorded yet.
		return sp.getString("audioIds", "");
	}

	public void setAudioIds(String audioIds) {
		// commit writes synchronously on the calling thread.
		sp.edit().putString("audioIds", audioIds).commit();
	}

	/**
	 * 钱包有新动态（红点）
	 */
	public boolean isNewMoney() {
		return sp.getBoolean("newMoney", false);
	}

	public void setNewMoney(boolean newMoney) {
		sp.edit().putBoolean("newMoney", newMoney).commit();
	}
}
