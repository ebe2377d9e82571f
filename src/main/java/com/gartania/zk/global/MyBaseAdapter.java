package com.gartania.zk.global;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbToastUtil;

/**
 * 列表填配器的基类
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context mContext;

	protected LayoutInflater mInflater;

	protected AbImageLoader mImameLoader;

	public MyBaseAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mImameLoader = new AbImageLoader(mContext);
	}

	public void showToast(String text) {
		AbToastUtil.showToast(mContext, text);
	}
}
