/*
 * Horizontally scrolling row that lays out every item of a ListAdapter side by side and rebuilds
 * all item views whenever the adapter reports a change.
 */
package com.gartania.zk.widget.horizontal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的一行：填配器的每一项排成一行，数据变了就重排
 */
public class HorizontialListView extends HorizontalScrollView {

	/**
	 * A HorizontalScrollView holds only one child, so every item view goes into this LinearLayout,
	 * whose default orientation is horizontal.
	 */
	private final LinearLayout row;

	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			row.removeAllViews();
			for (int i = 0; i < adapter.getCount(); i++) {
				// No convertView is passed, so every change creates fresh views for all items.
				row.addView(adapter.getView(i, null, row));
			}
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		// Detaches from the old adapter so its changes no longer rebuild this row; the new adapter
		// must not be null.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		// Fills the row at once instead of waiting for the first change.
		observer.onChanged();
	}
}
