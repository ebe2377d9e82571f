/*
 * Stores and reads NoticeIs rows through the base DAO, on a new per-member DBInsideHelper built
 * for each instance.
 */
package com.gartania.zk.dao;

import android.content.Context;

import com.gartania.zk.bean.NoticeIs;
import com.gartania.zk.util.ab.db.orm.dao.AbDBDaoImpl;

/**
*  公告表
 *
 */
public class NoticeIsDao extends AbDBDaoImpl<NoticeIs> {
	
	public NoticeIsDao(Context context) {
		super(new DBInsideHelper(context), NoticeIs.class);
	}
}
