/*
 * Plain settings for one menu button, read directly by SwipeMenuListView when a row is built.
 */
package com.gartania.zk.widget;

import android.content.Context;

/**
 * 左滑菜单的一项：背景色（颜色资源）、宽度（px）、标题及其字号和颜色
 */
public class SwipeMenuItem {

	/**
	 * background is a resource id, width is in pixels, titleSize goes to setTextSize as sp, and
	 * titleColor is a colour int; all default to 0.
	 */
	int background, width, titleSize, titleColor;

	String title;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(int resId) {
		background = resId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
