/*
 * Text view that counts down once per second as hours:minutes:seconds. start replaces any running
 * timer, and onFinish shows zero before telling the listener.
 */
package com.gartania.zk.widget.timeview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时，显示 时:分:秒，到时回调 OnCountdownEndListener
 */
public class CountdownView extends TextView {

	private CountDownTimer timer;

	private OnCountdownEndListener listener;

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 从 millis 毫秒开始倒数，之前的倒计时作废
	 */
	public void start(long millis) {
		if (timer != null) {
			timer.cancel();
		}
		// Shows the start value at once rather than waiting for the first tick.
		show(millis);
		timer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long left) {
				show(left);
			}

			@Override
			public void onFinish() {
				show(0);
				if (listener != null) {
					listener.onEnd(CountdownView.this);
				}
			}
		}.start();
	}

	private void show(long millis) {
		// Rounds up to whole seconds: 1500 ms shows 00:00:02, and only 0 shows 00:00:00. 3725000
		// ms gives 3725 s, shown as 01:02:05; hours are not wrapped at 24.
		long s = (millis + 999) / 1000;
		setText(String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		this.listener = listener;
	}

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}
}
