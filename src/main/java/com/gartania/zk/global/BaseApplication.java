/*
 * Application subclass that keeps a static reference to itself and the shared remark list.
 */
package com.gartania.zk.global;

import android.app.Application;

import com.gartania.zk.bean.Remark;
import com.gartania.zk.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局的备注名列表
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	/**
	 * 好友备注名
	 */
	public List<Remark> remarkList = new ArrayList<Remark>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Filled here so activities and other code find the preferences before any
		// BaseActivity.onCreate runs.
		BaseActivity.spUtil = SharePreferenceUtil.getInstance(this);
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public void setRemarkList(List<Remark> remarkList) {
		this.remarkList = remarkList;
	}
}
