/*
 * Lists cancellation reasons as single-choice rows. The index in pos decides which row gets the
 * green rounded background and white text; the others get a light background and grey text. The
 * caller reads the choice back with getPos.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.global.MyBaseAdapter;

import java.util.List;

/**
 * 取消订单的原因：单选，选中的一行高亮
 */
public class OrderCancelAdapter extends MyBaseAdapter {

	private final List<String> list;

	/**
	 * Defaults to 0, so the first reason counts as chosen until setPos is called.
	 */
	private int pos;

	public OrderCancelAdapter(Context context, List<String> list) {
		super(context);
		this.list = list;
	}

	/**
	 * Does not refresh the list, so callers must notify the adapter for the new highlight to show.
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getPos() {
		return pos;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView != null ? (TextView) convertView : (TextView) mInflater.inflate(R.layout.suggest_list_pop, parent, false);
		text.setText(list.get(position));
		// Both styles are set on every bind because a recycled row may still carry the other
		// style.
		text.setBackgroundResource(position == pos ? R.drawable.corners_green_all : R.drawable.corners_light_all);
		text.setTextColor(position == pos ? Color.WHITE : Color.parseColor("#555555"));
		return text;
	}
}
