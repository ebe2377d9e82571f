/*
 * Base fragment whose onCreateView runs a fixed sequence of hooks and returns the view a subclass
 * created with setContentView.
 */
package com.gartania.zk.global;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartania.zk.util.SharePreferenceUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;

/**
 * 碎片的基类：initView 里 setContentView，再用 getViewById 取控件，然后 initHeader、setListener、
 * processLogic；隐藏后再显示时 onUserVisible
 */
public abstract class SHBaseFragment extends Fragment {

	protected SharePreferenceUtil spUtil;

	private LayoutInflater mInflater;

	private ViewGroup mContainer;

	private View mContentView;

	/**
	 * initView must call setContentView first: getViewById searches mContentView, and the returned
	 * view is whatever initView set, or null if it set none.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		spUtil = SharePreferenceUtil.getInstance(getActivity());
		mInflater = inflater;
		mContainer = container;
		initView(savedInstanceState);
		initHeader(savedInstanceState);
		setListener();
		processLogic(savedInstanceState);
		return mContentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			onUserVisible();
		}
	}

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void initHeader(Bundle savedInstanceState);

	protected void setListener() {
	}

	protected void processLogic(Bundle savedInstanceState) {
	}

	protected void onUserVisible() {
	}

	protected void setContentView(int layoutResID) {
		// Inflated against the container for its layout params but not attached; the fragment
		// system attaches the returned view.
		mContentView = mInflater.inflate(layoutResID, mContainer, false);
	}

	protected View getViewById(int id) {
		return mContentView.findViewById(id);
	}

	public void showToast(String text) {
		AbToastUtil.showToast(getActivity(), text);
	}
}
