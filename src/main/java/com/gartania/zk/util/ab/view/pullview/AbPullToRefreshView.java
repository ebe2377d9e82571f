/*
 * Vertical container that puts a header above and a footer below one content child and turns pulls
 * past the content's ends into refresh or load-more requests. onInterceptTouchEvent decides from
 * the first moves whether the gesture is a header pull or a footer pull. onTouchEvent then updates
 * that view's state and, on release, calls the matching listener. mLoading blocks new gestures
 * until the caller ends the work with onHeaderRefreshFinish or onFooterLoadFinish.
 */
package com.gartania.zk.util.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 包着一个列表（或可滚动的控件）：在顶部下拉刷新，在底部上拉加载更多
 */
public class AbPullToRefreshView extends LinearLayout {

	private static final int NONE = 0, HEADER = 1, FOOTER = 2;

	private final AbListViewHeader mHeaderView;

	private AbListViewFooter mFooterView;

	private View mContentView;

	private boolean mPullRefreshEnable = true;

	private boolean mLoadMoreEnable = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	private OnFooterLoadListener mOnFooterLoadListener;

	private final int mTouchSlop;

	private float mDownY;

	/**
	 * Gesture kind chosen during interception; reset on each ACTION_DOWN and after each release.
	 */
	private int mMode = NONE;

	/**
	 * Set when a listener is called; only the two finish methods clear it.
	 */
	private boolean mLoading;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new AbListViewHeader(context);
		// The header is added before the layout's children are inflated, so it is always child 0.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 1 is therefore the first child declared in the layout. With none declared this is
		// null and touches are never intercepted.
		mContentView = getChildAt(1);
		// The footer is appended after the inflated children, so it is always last.
		mFooterView = new AbListViewFooter(getContext());
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mLoading || mContentView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// canScrollVertically(-1) false means the content is already at its top, so a downward
			// drag beyond the slop becomes a header pull.
			if (dy > mTouchSlop && mPullRefreshEnable && !mContentView.canScrollVertically(-1)) {
				mMode = HEADER;
			} else if (dy < -mTouchSlop && mLoadMoreEnable && !mContentView.canScrollVertically(1)) {
				mMode = FOOTER;
			}
			// Intercepting takes the rest of the gesture from the content; until a mode is chosen
			// the content keeps scrolling.
			return mMode != NONE;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// The release threshold is three times the touch slop: with a slop of 16 px, a drag of
		// more than 48 px counts.
		boolean far = Math.abs(dy) > 3 * mTouchSlop;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mMode == HEADER) {
				mHeaderView.setState(far ? AbListViewHeader.STATE_READY : AbListViewHeader.STATE_NORMAL);
			} else if (mMode == FOOTER) {
				// The footer shows ready on any move, regardless of distance.
				mFooterView.setState(AbListViewFooter.STATE_READY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A header pull shorter than the threshold, or one with no listener, falls to the else
			// branch and hides both views.
			if (mMode == HEADER && far && mOnHeaderRefreshListener != null) {
				mLoading = true;
				mHeaderView.setState(AbListViewHeader.STATE_REFRESHING);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mMode == FOOTER && mOnFooterLoadListener != null) {
				mLoading = true;
				mFooterView.setState(AbListViewFooter.STATE_LOADING);
				mOnFooterLoadListener.onFooterLoad(this);
			} else {
				mHeaderView.setState(AbListViewHeader.STATE_HIDDEN);
				mFooterView.setState(AbListViewFooter.STATE_HIDDEN);
			}
			mMode = NONE;
			return true;
		}
		// For other actions, events are kept only while a pull is in progress.
		return mMode != NONE;
	}

	/**
	 * Must be called once the refresh work is done; otherwise mLoading stays set and no further
	 * pulls are detected.
	 */
	public void onHeaderRefreshFinish() {
		mLoading = false;
		mHeaderView.setState(AbListViewHeader.STATE_HIDDEN);
	}

	public void onFooterLoadFinish() {
		mLoading = false;
		mFooterView.setState(AbListViewFooter.STATE_HIDDEN);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}
}
