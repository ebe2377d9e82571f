/*
 * List whose rows slide left to reveal buttons. setAdapter wraps the caller's adapter, and each
 * row becomes a Row: a HorizontalScrollView holding the caller's view at full list width, followed
 * by the menu buttons. SwipeMenuCreator builds each menu once per position and it is cached. A
 * button click closes all menus and then calls the listener. Because it extends MyListView, all
 * rows are laid out at once.
 */
package com.gartania.zk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 每行可左滑出菜单的列表（展开全部行）：每行的菜单由 SwipeMenuCreator 建一次，点菜单项回调
 * OnMenuItemClickListener 并收起
 */
public class SwipeMenuListView extends MyListView {

	private SwipeMenuCreator creator;

	private OnMenuItemClickListener listener;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	public void smoothCloseMenu() {
		// Only rows currently attached as children are closed.
		for (int i = 0; i < getChildCount(); i++) {
			((Row) getChildAt(i)).smoothScrollTo(0, 0);
		}
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			// Cache keyed by position, kept for the life of this wrapper; a later setAdapter call
			// starts a new cache.
			private final SparseArray<SwipeMenu> menus = new SparseArray<SwipeMenu>();

			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				// Ids are positions, not the wrapped adapter's ids.
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// The wrapper reports a single view type, so any recycled view is a Row.
				Row row = convertView == null ? new Row(getContext()) : (Row) convertView;
				SwipeMenu menu = menus.get(position);
				if (menu == null) {
					menu = new SwipeMenu(adapter.getItemViewType(position));
					// The creator must be set before the list asks for views.
					creator.create(menu);
					menus.put(position, menu);
				}
				// The inner adapter receives the previous content as its convertView.
				row.bind(position, adapter.getView(position, row.content, parent), menu);
				return row;
			}
		});
	}

	/** 一行：内容占满列表宽，菜单在右边，左滑露出 */
	private class Row extends HorizontalScrollView {

		private final LinearLayout line;

		private View content;

		Row(Context context) {
			super(context);
			setHorizontalScrollBarEnabled(false);
			line = new LinearLayout(context);
			addView(line);
		}

		void bind(final int position, View view, final SwipeMenu menu) {
			// Removes the old content first, because adding a view that still has a parent throws.
			line.removeAllViews();
			content = view;
			// Width 0 is a placeholder; onMeasure sets it to the list's width.
			line.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Reports the tap as a list item click, with the Row as the view and the
					// position as the id.
					performItemClick(Row.this, position, position);
				}
			});
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.items.get(i);
				TextView title = new TextView(getContext());
				title.setGravity(Gravity.CENTER);
				title.setBackgroundResource(item.background);
				title.setText(item.title);
				title.setTextSize(item.titleSize);
				title.setTextColor(item.titleColor);
				title.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Every row closes before the listener runs.
						smoothCloseMenu();
						listener.onMenuItemClick(position, menu, index);
					}
				});
				// Each button is as wide as its item width in pixels and as tall as the row.
				line.addView(title, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The content takes exactly the visible width, which pushes the menu just past the
			// right edge.
			content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		/** 松手时停在全开或全关 */
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			boolean handled = super.onTouchEvent(ev);
			// line holds the content plus the buttons, so the difference is the total button
			// width.
			int menuWidth = line.getWidth() - getWidth();
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// Snaps open when more than half is revealed: with a 200 px menu, 120 px opens it
				// and 80 px closes it.
				smoothScrollTo(getScrollX() * 2 > menuWidth ? menuWidth : 0, 0);
			}
			return handled;
		}
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
