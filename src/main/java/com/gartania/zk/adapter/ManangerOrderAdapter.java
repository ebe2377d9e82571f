/*
 * Lists group-buy shop orders, each row showing the order time, total, contact, delivery address
 * and note behind fixed Chinese labels. Rows are inflated once and their views cached in a
 * ViewHolder tag for reuse.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.ShopOrder;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDateUtil;
import com.gartania.zk.widget.MyListView;

import java.util.List;

/**
 * 团订单适配器
 */
public class ManangerOrderAdapter extends MyBaseAdapter {
	private List<ShopOrder> listData;
	private View loadingView;
	private AbImageLoader imageLoader;
	/**
	 * Builds an image loader with error and empty placeholders and inflates a loading_view layout
	 * kept in loadingView.
	 */
	public ManangerOrderAdapter(Context context,List<ShopOrder> listModel) {
		super(context);
		this.listData=listModel;
		imageLoader = new AbImageLoader(context);
		imageLoader.setLoadingView(loadingView);
		imageLoader.setErrorImage(R.drawable.image_error);
		imageLoader.setEmptyImage(R.drawable.image_empty);
		loadingView = mInflater.inflate(R.layout.loading_view, null);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int index) {
		return listData.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row keep its layout params
			// without being added to the parent here.
			convertView = mInflater.inflate(R.layout.mannager_order_item, parent,false);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.tuan_date);
			holder.sum = (TextView) convertView.findViewById(R.id.tuan_sum);
			holder.contact = (TextView) convertView.findViewById(R.id.tuan_contact);
			holder.address = (TextView) convertView.findViewById(R.id.tuan_address);
			holder.note = (TextView) convertView.findViewById(R.id.tuan_note);
			holder.iListView = (MyListView) convertView.findViewById(R.id.item_listview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopOrder item = listData.get(index);
		//显示数据
		holder.date.setText(AbDateUtil.getStringByFormat(item.getTime(), "yyyy-MM-dd HH:mm"));
		// A sum of 88 shows as ￥88.
		holder.sum.setText("￥"+item.getSum());
		holder.contact.setText("联系人："+item.getContact());
		holder.address.setText("配送地址："+item.getAddress());
		holder.note.setText("我的留言："+item.getNote());
		item.getList();
		return convertView;
	}

	static class ViewHolder {
		TextView date,sum,contact,address,note;
		MyListView iListView;
	}

}
