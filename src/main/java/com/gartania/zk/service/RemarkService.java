/*
 * Reads and writes friend remark names through RemarkDao, with a new DAO for each call.
 */
package com.gartania.zk.service;

import android.content.Context;

import com.gartania.zk.bean.Remark;
import com.gartania.zk.dao.RemarkDao;

import java.util.List;

/**
 * 好友备注名，存在当前会员的数据库里
 */
public class RemarkService {

	private static RemarkService instance;

	private final Context context;

	private RemarkService(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Same single-instance rule as NoticeIsService: rebuilt only when the application context
	 * differs.
	 */
	public static RemarkService getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new RemarkService(context);
		}
		return instance;
	}

	public List<Remark> selectAll() {
		return new RemarkDao(context).queryList(null, null);
	}

	/**
	 * 某个会员的备注，没有时为 null
	 */
	public Remark select(int rMiid) {
		// The member id is passed as text to match the rMiid column.
		List<Remark> list = new RemarkDao(context).queryList("rMiid = ?", new String[] { "" + rMiid });
		// When several rows match, the first one returned is used.
		return list.isEmpty() ? null : list.get(0);
	}

	public void sava(Remark remark) {
		new RemarkDao(context).insert(remark);
	}
}
