/*
 * Shows past search terms, one per row. Each term is read from the "content" key of a raw HashMap
 * record.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.global.MyBaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索历史：每行一条搜过的词
 */
public class SearchHistoryAdapter extends MyBaseAdapter {

	/**
	 * The maps are raw, so every value comes back as Object.
	 */
	private List<HashMap> list;

	public SearchHistoryAdapter(Context context, List<HashMap> list) {
		super(context);
		this.list = list;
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
		// Android's simple_list_item_1 has a single TextView as its root, so the row is cast
		// directly. The "" + concatenation turns whatever Object sits under "content" into text.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText("" + list.get(position).get("content"));
		return convertView;
	}
}
