/*
 * Stores and reads MemberInfo through the base DAO, on a new per-member DBInsideHelper built for
 * each instance.
 */
package com.gartania.zk.dao;

import android.content.Context;

import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.util.ab.db.orm.dao.AbDBDaoImpl;

public class MemberInfoDao extends AbDBDaoImpl<MemberInfo> {

	public MemberInfoDao(Context context) {
		super(new DBInsideHelper(context), MemberInfo.class);
	}
	
}
