/*
 * Lists orders as rows showing a checkbox, the send mode name with the order id, a count of
 * commodities and up to three commodity thumbnails. The checkbox mirrors each order's isChecked()
 * flag; getView only reads that flag and puts no listener on the box. Rows reuse a ViewHolder
 * stored in the view's tag, and one AbImageLoader with fixed placeholders loads every thumbnail.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.Orders;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbImageUtil;

import java.util.List;

public class OrderAllAdapter extends MyBaseAdapter {
	private AbImageLoader mInageLoader;
	private List<Orders> olist;
	private Context context;

	public OrderAllAdapter(Context context, List<Orders> olist) {
		super(context);
		this.context = context;
		// The caller's list is kept as given and read on every count and bind, so it must not be
		// null.
		this.olist = olist;
		mInageLoader = new AbImageLoader(mContext);
		mInageLoader.setLoadingImage(R.drawable.image_loading);
		mInageLoader.setErrorImage(R.drawable.image_error);
		mInageLoader.setEmptyImage(R.drawable.image_empty);
	}

	@Override
	public int getCount() {
		return olist.size();
	}

	@Override
	public Object getItem(int position) {
		return olist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A fresh row is inflated and its views looked up once; a recycled row brings its holder
		// back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.shop_order_all_item, null);
			viewHolder.oneImage = (ImageView) view
					.findViewById(R.id.order_one_image);
			viewHolder.twoImage = (ImageView) view
					.findViewById(R.id.order_two_image);
			viewHolder.threeImage = (ImageView) view
					.findViewById(R.id.order_three_image);
			viewHolder.order = (TextView) view.findViewById(R.id.order_type);
			viewHolder.shopName = (TextView) view
					.findViewById(R.id.shop_name_order);
			viewHolder.checkBox = (CheckBox) view
					.findViewById(R.id.order_item_box);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		Orders orders = olist.get(position);

		// Set in both branches, so a recycled row never keeps the previous order's tick.
		if (orders.isChecked()) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}

		// For example, an order with three commodities shows "共3种商品", and a send mode named X with
		// id 12 shows "X[12]".
		viewHolder.shopName.setText("共" + orders.getCommoditys().size() + "种商品");
		viewHolder.order.setText(orders.getSendMode().getName() + "["
				+ orders.getId() + "]");
		// The first thumbnail is read with no size check, so every order must hold at least one
		// commodity with an image.
		mInageLoader.display(viewHolder.oneImage, AbImageUtil.getImgUrl(orders
				.getCommoditys().get(0).getImg().getPicThumbnail()));
		// The second and third thumbnails load only when the order has more than one and more than
		// two commodities; otherwise they are cleared, as a reused row keeps the previous order's.
		if (orders.getCommoditys().size() > 1) {
			mInageLoader.display(viewHolder.twoImage, AbImageUtil
					.getImgUrl(orders.getCommoditys().get(1).getImg()
							.getPicThumbnail()));
		} else {
			viewHolder.twoImage.setImageDrawable(null);
		}
		if (orders.getCommoditys().size() > 2) {
			mInageLoader.display(viewHolder.threeImage, AbImageUtil
					.getImgUrl(orders.getCommoditys().get(2).getImg()
							.getPicThumbnail()));
		} else {
			viewHolder.threeImage.setImageDrawable(null);
		}
		return view;
	}

	private class ViewHolder {
		TextView order;
		ImageView oneImage;
		ImageView twoImage;
		ImageView threeImage;
		TextView shopName;
		CheckBox checkBox;
	}
}
