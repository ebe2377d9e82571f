/*
 * Horizontal pager in which each child fills one page, laid side by side. Drags scroll the content
 * directly. On release, velocity and drag distance choose the previous, next or same page, and
 * snapToScreen animates there with the Scroller, whose steps computeScroll applies frame by frame.
 * mCurScreen is the page index that onLayout restores after relayout and that the listener
 * receives.
 */
package com.gartania.zk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页的容器，每个子视图一页，翻页后通知 OnViewChangeListener
 */
public class MyScrollLayout extends ViewGroup {

	private final Scroller mScroller;

	private final int mTouchSlop;

	private VelocityTracker mVelocityTracker;

	private int mCurScreen;

	private float mLastMotionX;

	private float mDownX;

	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the container's own specs, so every page is as wide as the
			// container.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i occupies x from i * width to (i + 1) * width.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Keeps the current page in view after layout changes such as a resize.
		scrollTo(mCurScreen * width, 0);
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	/**
	 * 翻到第 whichScreen 页
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps into range: with 3 pages, -1 becomes 0 and 5 becomes 2.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration in ms equals the distance: from scrollX 1080 to page 0 with width 1080, delta
		// is -1080 and the animation lasts 1080 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = whichScreen;
		invalidate();
		// Called even when the page does not change.
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		// True while the animation runs; each step scrolls and asks for another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastMotionX = ev.getX();
		}
		// Takes over only once the finger has moved horizontally beyond the slop, so taps and
		// short moves still reach the children.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Obtained lazily and recycled at the end of each gesture.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// Touching during an animation stops it where it is.
				mScroller.abortAnimation();
			}
			mDownX = mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: moving right by 10 px scrolls left by 10 px.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A rightward fling over 600 px/s, or a drag over half the width, goes back a page;
			// snapToScreen clamps at the first page.
			if (velocityX > 600 || x - mDownX > getWidth() / 2) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -600 || mDownX - x > getWidth() / 2) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToScreen(mCurScreen);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Always consumes the event so the rest of the gesture arrives here.
		return true;
	}
}
