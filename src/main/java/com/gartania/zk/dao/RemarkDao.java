/*
 * Stores and reads Remark rows through the base DAO, on a new DBInsideHelper for each instance.
 */
package com.gartania.zk.dao;

import android.content.Context;

import com.gartania.zk.bean.Remark;
import com.gartania.zk.util.ab.db.orm.dao.AbDBDaoImpl;

public class RemarkDao extends AbDBDaoImpl<Remark> {

	public RemarkDao(Context context) {
		super(new DBInsideHelper(context), Remark.class);
	}
}
