/*
 * Horizontal title bar built in code: an optional square logo, a title button that takes the
 * remaining width, and a right-hand container for buttons the caller supplies. All sizes come from
 * a 48 dp height. setTitleBarGravity aligns the title depending on whether right-hand views exist.
 */
package com.gartania.zk.util.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartania.zk.R;

/**
 * 页面顶部的标题栏：左边图标，中间标题，右边按钮
 */
public class AbTitleBar extends LinearLayout {

	private final ImageView mLogoView;

	private final Button mTitleTextButton;

	private final LinearLayout mRightLayout;

	public AbTitleBar(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.color.biaotilan);
		// 48 dp in pixels, used as the bar's minimum height, the logo's size and the right area's
		// minimum width.
		int height = (int) (48 * getResources().getDisplayMetrics().density);
		setMinimumHeight(height);
		mLogoView = new ImageView(context);
		// Hidden and taking no space until setLogo supplies an image.
		mLogoView.setVisibility(View.GONE);
		addView(mLogoView, new LayoutParams(height, height));
		mTitleTextButton = new Button(context);
		mTitleTextButton.setBackgroundColor(Color.TRANSPARENT);
		mTitleTextButton.setTextColor(Color.WHITE);
		mTitleTextButton.setTextSize(18);
		mTitleTextButton.setGravity(Gravity.CENTER_VERTICAL);
		// Zero width with weight 1 lets the title fill whatever the logo and right area leave.
		addView(mTitleTextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mRightLayout = new LinearLayout(context);
		mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Keeps this width even when no right-hand view has been added.
		mRightLayout.setMinimumWidth(height);
		addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setTitleText(String text) {
		mTitleTextButton.setText(text);
	}

	public void setTitleText(int resId) {
		mTitleTextButton.setText(resId);
	}

	public Button getTitleTextButton() {
		return mTitleTextButton;
	}

	public void setLogo(int resId) {
		mLogoView.setImageResource(resId);
		mLogoView.setVisibility(View.VISIBLE);
	}

	public ImageView getLogoView() {
		return mLogoView;
	}

	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	/**
	 * 标题的对齐方式：有右边按钮时与没有时
	 */
	public void setTitleBarGravity(int gravityWithRight, int gravityWithoutRight) {
		// Reads the right child count at call time, so call it after addRightView; later additions
		// or clearRightView do not re-align. Vertical centring is always OR'd in, so passing
		// Gravity.LEFT gives LEFT|CENTER_VERTICAL.
		mTitleTextButton.setGravity((mRightLayout.getChildCount() > 0 ? gravityWithRight : gravityWithoutRight) | Gravity.CENTER_VERTICAL);
	}

	public void addRightView(View view) {
		mRightLayout.addView(view);
	}

	public void clearRightView() {
		mRightLayout.removeAllViews();
	}
}
