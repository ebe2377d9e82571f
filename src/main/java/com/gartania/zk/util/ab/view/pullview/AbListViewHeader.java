/*
 * Pull-to-refresh header row holding a spinner and a text. Its visibility, spinner and wording all
 * follow one of four states set through setState.
 */
package com.gartania.zk.util.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部
 */
public class AbListViewHeader extends LinearLayout {

	/**
	 * Any value other than these four is shown like STATE_NORMAL: visible, no spinner, pull text.
	 */
	static final int STATE_HIDDEN = 0, STATE_NORMAL = 1, STATE_READY = 2, STATE_REFRESHING = 3;

	private final ProgressBar mProgressBar;

	private final TextView mTextView;

	public AbListViewHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// 10 dp of padding in pixels; the spinner is three times this, 30 dp square.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mProgressBar = new ProgressBar(context);
		addView(mProgressBar, new LayoutParams(3 * pad, 3 * pad));
		mTextView = new TextView(context);
		mTextView.setPadding(pad, 0, 0, 0);
		addView(mTextView);
		// Starts hidden (GONE), so the row takes no space until a pull begins.
		setState(STATE_HIDDEN);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	void setState(int state) {
		setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		// text is overridable, so the footer reuses this method with its own wording.
		mTextView.setText(text(state));
	}

	String text(int state) {
		return state == STATE_READY ? "松开刷新" : state == STATE_REFRESHING ? "正在刷新..." : "下拉刷新";
	}
}
