/*
 * Reads the locally stored commodities through BuyDao.
 */
package com.gartania.zk.service;

import android.content.Context;

import com.gartania.zk.bean.Commodity;
import com.gartania.zk.dao.BuyDao;

import java.util.List;

/**
 * 便利店本地保存的商品，存在当前会员的数据库里
 */
public class BuyService {

	private final Context context;

	private BuyService(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Creates a new service on every call; it holds only the application context.
	 */
	public static BuyService getInstance(Context context) {
		return new BuyService(context);
	}

	public List<Commodity> seleteAll() {
		// A null selection and null arguments ask the DAO for every row.
		return new BuyDao(context).queryList(null, null);
	}
}
