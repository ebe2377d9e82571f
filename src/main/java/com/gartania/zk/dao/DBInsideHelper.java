/*
 * Opens one SQLite database for each member and hands the base helper the six bean classes whose
 * tables it should hold. Every DAO in this package builds its own instance of this helper.
 */
package com.gartania.zk.dao;

import android.content.Context;

import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.HistoryNotice;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.bean.NoticeIs;
import com.gartania.zk.bean.Remark;
import com.gartania.zk.bean.ShopInfo;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.db.orm.AbDBHelper;

public class DBInsideHelper extends AbDBHelper{

	/**
	 * 数据库名字
	 */
	private static final String DBNAME = "-dhkjzk.db";
	private static final int DBVERSION= 5;

	/**
	 * 创建表
	 */
	private static final Class<?>[] clazz = { MemberInfo.class,HistoryNotice.class,NoticeIs.class,Remark.class,Commodity.class,ShopInfo.class};
	
	public DBInsideHelper(Context context) {		
		// The file name is built from spUtil's member id at the moment of construction, so a
		// helper built after that id changes opens a different file.
		super(context,"db-"+BaseActivity.spUtil.getMiid()+DBNAME, null, DBVERSION, clazz);
		
	}
}
