/*
 * Base list adapter that gives subclasses a context, layout inflater, image loader and
 * preferences, plus toast and clipboard helpers.
 */
package com.gartania.zk.global;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.gartania.zk.util.SharePreferenceUtil;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbToastUtil;

/**
 * 列表填配器的基类
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context mContext;

	protected LayoutInflater mInflater;

	protected AbImageLoader mImameLoader;

	protected SharePreferenceUtil spUtil;

	/**
	 * All helpers are made from the given context once, when the adapter is built; each adapter
	 * gets its own image loader.
	 */
	public MyBaseAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mImameLoader = new AbImageLoader(mContext);
		this.spUtil = SharePreferenceUtil.getInstance(mContext);
	}

	/**
	 * Toasts use the constructor's context.
	 */
	public void showToast(String text) {
		AbToastUtil.showToast(mContext, text);
	}

	/**
	 * 复制到剪贴板
	 */
	public void textCopy(String text, Context context) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
