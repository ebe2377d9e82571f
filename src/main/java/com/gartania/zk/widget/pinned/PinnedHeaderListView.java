/*
 * List view that draws the header of the topmost row's section over the list, and redoes it on
 * every scroll event. It needs a SectionedBaseAdapter. onScroll finds the section, gets and
 * measures the header view, and computes offset. dispatchDraw then paints the header over the
 * rows, shifted by offset.
 */
package com.gartania.zk.widget.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 分段列表：当前段的标题固定在顶部，下一段的标题上来时把它推走
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private View header;

	private int offset;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
		if (adapter == null || total == 0) {
			header = null;
			return;
		}
		// Passes the previous header as convertView so the adapter can reuse it.
		header = adapter.getSectionHeaderView(adapter.locate(first)[0], header, this);
		// The header is measured at the list's full width and its natural height.
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		// When the second visible row starts a new section, the pinned header is pushed up by it.
		// With a header height of 40 and that row's top at 25, offset is -15; when that row is 40
		// or lower, offset stays 0.
		offset = visible > 1 && adapter.locate(first + 1)[1] < 0
				? Math.min(0, getChildAt(1).getTop() - header.getHeight()) : 0;
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (header != null) {
			canvas.save();
			canvas.translate(0, offset);
			header.draw(canvas);
			canvas.restore();
		}
	}
}
