/*
 * Saves blocked members through NoticeIsDao.
 */
package com.gartania.zk.service;

import android.content.Context;

import com.gartania.zk.bean.NoticeIs;
import com.gartania.zk.dao.NoticeIsDao;

/**
 * 屏蔽的会员，存在当前会员的数据库里
 */
public class NoticeIsService {

	private static NoticeIsService instance;

	private final Context context;

	private NoticeIsService(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Reuses one instance while the application context stays the same, and replaces it otherwise.
	 */
	public static NoticeIsService getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new NoticeIsService(context);
		}
		return instance;
	}

	public void sava(NoticeIs noticeIs) {
		// A new DAO is opened for each save.
		new NoticeIsDao(context).insert(noticeIs);
	}
}
