/*
 * Flattens sections into one adapter list in which each section is a header row followed by its
 * items. locate maps a flat position to a section and an index within it. getItem, getItemId,
 * getItemViewType and getView all go through locate, sending header rows to the header methods.
 */
package com.gartania.zk.widget.pinned;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分段的列表适配器：每段先是一行段标题，再是段里的各行
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * 列表第 position 行：{段, 段里的位置}，段标题行的位置是 -1
	 */
	public int[] locate(int position) {
		int section = 0;
		// Each section takes count + 1 rows. With counts 3 and 2, position 4 skips section 0's
		// four rows, leaving 0 in section 1, which yields {1, -1}, its header; position 5 yields
		// {1, 0}.
		while (position > getCountForSection(section)) {
			position -= getCountForSection(section++) + 1;
		}
		return new int[] { section, position - 1 };
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The + 1 is the section's header row.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] l = locate(position);
		return l[1] < 0 ? null : getItem(l[0], l[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] l = locate(position);
		return l[1] < 0 ? 0 : getItemId(l[0], l[1]);
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is a header row and type 1 an item row, so a recycled convertView is always of
		// the kind being asked for.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] l = locate(position);
		return l[1] < 0 ? getSectionHeaderView(l[0], convertView, parent)
				: getItemView(l[0], l[1], convertView, parent);
	}
}
