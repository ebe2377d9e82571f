/*
 * Load-more footer that reuses the header's layout and state switching and changes only the texts.
 */
package com.gartania.zk.util.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 上拉加载更多的底部
 */
public class AbListViewFooter extends AbListViewHeader {

	/**
	 * Alias of the refreshing state, so the base setState shows the progress bar while loading.
	 */
	static final int STATE_LOADING = STATE_REFRESHING;

	public AbListViewFooter(Context context) {
		super(context);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		setHeaderProgressBarDrawable(drawable);
	}

	@Override
	String text(int state) {
		// Every state other than loading, including ready and hidden, gets the release text.
		return state == STATE_LOADING ? "正在加载..." : "松开加载更多";
	}
}
