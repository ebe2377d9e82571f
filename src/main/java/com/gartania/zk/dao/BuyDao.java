/*
 * Gives Commodity rows a data access object on the per-member database that DBInsideHelper opens.
 */
package com.gartania.zk.dao;

import android.content.Context;

import com.gartania.zk.bean.Commodity;
import com.gartania.zk.util.ab.db.orm.dao.AbDBDaoImpl;

public class BuyDao extends AbDBDaoImpl<Commodity> {

	public BuyDao(Context context) {
		super(new DBInsideHelper(context), Commodity.class);
	}
}
