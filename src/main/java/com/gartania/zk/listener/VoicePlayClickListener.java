/*
 * Static state for the voice clip currently playing.
 */
package com.gartania.zk.listener;

/**
 * 正在播放的语音：同一时间只播一条，录音前先停掉它
 */
public class VoicePlayClickListener {

	public static boolean isPlaying;

	public static VoicePlayClickListener currentPlayListener;

	/**
	 * Resets both static fields.
	 */
	public void stopPlayVoice() {
		isPlaying = false;
		currentPlayListener = null;
	}
}
