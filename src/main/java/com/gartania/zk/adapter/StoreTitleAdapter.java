/*
 * Fills the pop-up grid of store tab labels from the ClassifyLeft buttons. The label at currentTab
 * is painted green and the others dark grey. setSize moves the mark and refreshes the grid at
 * once.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.ClassifyLeft;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.widget.NestGridView;

import java.util.ArrayList;

/**
 * 小店标签的弹出格子，当前标签绿字
 */
public class StoreTitleAdapter extends MyBaseAdapter {
	/**
	 * A null list is allowed; getCount then reports 0 and the grid is empty.
	 */
	private ArrayList<ClassifyLeft.buttons> buttons;
	private int currentTab;

	public StoreTitleAdapter(NestGridView grid, int currentTab, Context context, ArrayList<ClassifyLeft.buttons> buttons) {
		super(context);
		this.buttons = buttons;
		this.currentTab = currentTab;
	}

	@Override
	public int getCount() {
		return buttons == null ? 0 : buttons.size();
	}

	@Override
	public Object getItem(int position) {
		return buttons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the left-menu row layout, so each label looks like a classification menu row, but
		// without the background highlight.
		TextView view = (TextView) (convertView == null ? mInflater.inflate(R.layout.classify_left_item, parent, false) : convertView);
		view.setText(buttons.get(position).getTxt());
		// Both colours are set on every bind because cells are recycled.
		view.setTextColor(Color.parseColor(position == currentTab ? "#63A827" : "#333333"));
		return view;
	}

	/**
	 * 选中第 size 个
	 */
	public void setSize(int size) {
		// Unlike setSelectPosition and setPos, this calls notifyDataSetChanged itself, so the new
		// colour appears at once.
		currentTab = size;
		notifyDataSetChanged();
	}
}
