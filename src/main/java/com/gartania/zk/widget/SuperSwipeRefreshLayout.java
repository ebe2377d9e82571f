/*
 * Vertical layout in which a downward drag on a content view already at its top grows a header
 * view's height, and a release past a threshold starts a refresh. setHeaderView inserts the header
 * at height 0, and setView names the view whose scroll position is checked. The listener hears the
 * pull distance, each crossing of the threshold, and the start of a refresh. The caller ends a
 * refresh with setRefreshing(false).
 */
package com.gartania.zk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新：内容（setView）已在顶部时下拉，头部（setHeaderView）随之拉开，拉过一定距离松开即刷新
 */
public class SuperSwipeRefreshLayout extends LinearLayout {

	private View target, header;

	private OnPullRefreshListener listener;

	private final int touchSlop, trigger;

	private float downY;

	private boolean enable, refreshing;

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 64 dp threshold, also the header height held during a refresh.
		trigger = (int) (64 * getResources().getDisplayMetrics().density);
	}

	public void setView(View view) {
		target = view;
	}

	public void setHeaderView(View view) {
		header = view;
		// Index 0 puts the header above everything else; height 0 keeps it collapsed.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		// Needs setHeaderView to have been called first.
		header.getLayoutParams().height = refreshing ? trigger : 0;
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		// Needs setView first; intercepts only downward drags beyond the slop while the target is
		// at its top.
		return !refreshing && listener != null && ev.getAction() == MotionEvent.ACTION_MOVE
				&& ev.getY() - downY > touchSlop && !target.canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header grows at half the finger's travel and never below 0: a 300 px drag gives 150.
		int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (refreshing || listener == null) {
				break;
			}
			header.getLayoutParams().height = distance;
			header.requestLayout();
			listener.onPullDistance(distance);
			// onPullEnable fires only on crossing the threshold: at density 2 trigger is 128, so
			// 150 turns it on and dropping back to 100 turns it off.
			if (distance > trigger != enable) {
				enable = !enable;
				listener.onPullEnable(enable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released past the threshold: the header is held at trigger height and onRefresh is
			// called.
			if (enable) {
				enable = false;
				setRefreshing(true);
				listener.onRefresh();
			} else if (!refreshing) {
				// Released short of the threshold: the header collapses to 0.
				setRefreshing(false);
			}
			break;
		}
		// Always consumes the event so the whole drag arrives here.
		return true;
	}

	public interface OnPullRefreshListener {
		void onRefresh();

		void onPullDistance(int distance);

		void onPullEnable(boolean enable);
	}
}
