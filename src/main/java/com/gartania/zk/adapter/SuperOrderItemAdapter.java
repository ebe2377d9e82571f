/*
 * Lists the commodities in one order, each row showing a thumbnail, the name and the quantity
 * bought. All data is read from the Orders object on every call, so changes to its commodity list
 * show after a refresh.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.Orders;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbImageUtil;

/**
 * 一个订单的商品：图、名称、数量
 */
public class SuperOrderItemAdapter extends MyBaseAdapter {

	/**
	 * Comes from the caller, so several order rows can share one loader.
	 */
	private final AbImageLoader imageLoader;

	private final Orders orders;

	public SuperOrderItemAdapter(Context context, AbImageLoader imageLoader, Orders orders, int position) {
		super(context);
		this.imageLoader = imageLoader;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// The order's commodity list must not be null.
		return orders.getCommoditys().size();
	}

	@Override
	public Object getItem(int position) {
		return orders.getCommoditys().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.super_order_item, parent, false);
		}
		// Shows the commodity's own img, not a spec image. The quantity is shown after a
		// multiplication sign, so a buyNum of 3 displays as "×3".
		Commodity commodity = orders.getCommoditys().get(position);
		imageLoader.display((ImageView) convertView.findViewById(R.id.image), AbImageUtil.getImgUrl(commodity.getImg().getPicThumbnail()));
		((TextView) convertView.findViewById(R.id.title)).setText(commodity.getName());
		((TextView) convertView.findViewById(R.id.num)).setText("×" + commodity.getBuyNum());
		return convertView;
	}
}
