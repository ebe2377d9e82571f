/*
 * Stores and reads HistoryNotice through the base DAO, on a new per-member DBInsideHelper built
 * for each instance.
 */
package com.gartania.zk.dao;

import android.content.Context;

import com.gartania.zk.bean.HistoryNotice;
import com.gartania.zk.util.ab.db.orm.dao.AbDBDaoImpl;

public class NoticeDao extends AbDBDaoImpl<HistoryNotice> {
	
	public NoticeDao(Context context) {
		super(new DBInsideHelper(context), HistoryNotice.class);
	}
}
