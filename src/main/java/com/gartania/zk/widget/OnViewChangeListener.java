/*
 * Callback from MyScrollLayout.snapToScreen with the clamped page index, sent even when the page
 * is unchanged.
 */
package com.gartania.zk.widget;

/**
 * MyScrollLayout 翻到某一页
 */
public interface OnViewChangeListener {
	void OnViewChange(int page);
}
