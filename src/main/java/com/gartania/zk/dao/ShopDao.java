/*
 * Stores and reads ShopInfo rows through the base DAO, on a new DBInsideHelper for each instance.
 */
package com.gartania.zk.dao;

import android.content.Context;

import com.gartania.zk.bean.ShopInfo;
import com.gartania.zk.util.ab.db.orm.dao.AbDBDaoImpl;

public class ShopDao extends AbDBDaoImpl<ShopInfo> {

	public ShopDao(Context context) {
		super(new DBInsideHelper(context), ShopInfo.class);
	}
}
