/*
 * Sectioned adapter for a right-hand content pane, built on SectionedBaseAdapter, where both the
 * number of sections and the rows per section come from the same list of strings.
 */
package com.gartania.zk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.util.SharePreferenceUtil;
import com.gartania.zk.widget.pinned.SectionedBaseAdapter;

import java.util.List;

/**
 * 功能：右边内容适配器
 */
public class RightContentAdapter extends SectionedBaseAdapter {
	private List<String> data;

	public SharePreferenceUtil spUtil;

	/**
	 * Item lookups are not backed by data: every item is null and every id is 0.
	 */
	public Object getItem(int section, int position) {
		return null;
	}

	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// Both counts equal the list size, so three strings give three sections of three rows
		// each, nine rows in all; a null or empty list gives zero.
		return (data != null && data.size() > 0) ? data.size() : 0;
	}

	@Override
	public int getCountForSection(int section) {
		return (data != null && data.size() > 0) ? data.size() : 0;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			holder.groupPurchase = (ImageView) convertView.findViewById(R.id.prawn_image);
			
			holder.gridView = (GridView) convertView.findViewById(R.id.shop_classify_grid);
			
		}
		// The view passed in is returned as is; nothing from the data list is bound to it.
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// No header view is supplied for any section.
		return null;
	}

	private class ViewHolder {
		ImageView groupPurchase;
		TextView cigarette;
		TextView drink;
		TextView coldDrink;
		TextView milk;
		TextView grainOil;
		TextView sanitation;
		TextView popularityMoods;
		TextView price;
		ImageView point;
		ListView listView;
		GridView gridView;
	}

}
