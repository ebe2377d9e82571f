/*
 * Centered spinner with a loading label. showNothingView turns it into an empty-data message by
 * hiding the spinner and swapping the text, and nothing here switches it back.
 */
package com.gartania.zk.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的提示；没有内容时 showNothingView 显示"暂无数据"
 */
public class LoadingView extends LinearLayout {

	private final ProgressBar mProgressBar;

	private final TextView mTextView;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default horizontal orientation puts the label to the right of the spinner.
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context);
		addView(mProgressBar);
		mTextView = new TextView(context);
		mTextView.setText("加载中...");
		addView(mTextView);
	}

	public void showNothingView() {
		setVisibility(VISIBLE);
		mProgressBar.setVisibility(GONE);
		mTextView.setText("暂无数据");
	}
}
