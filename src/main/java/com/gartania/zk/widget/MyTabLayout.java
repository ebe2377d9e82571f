/*
 * Scrollable tab strip built from a ViewPager's page titles. setViewPager creates one TextView per
 * page, tagged with its index. A tab click sets the pager's page, and the pager's page-change
 * callback calls select to recolour the tabs and scroll the chosen one into view.
 */
package com.gartania.zk.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的标签栏，标签是 ViewPager 各页的标题，与 ViewPager 同步
 */
public class MyTabLayout extends HorizontalScrollView implements View.OnClickListener {

	private LinearLayout tabs;

	private ViewPager viewPager;

	public MyTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The pager must already have its adapter; the tabs are rebuilt from it on every call.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		PagerAdapter adapter = viewPager.getAdapter();
		tabs.removeAllViews();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			// The tag carries the page index that onClick reads back.
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Highlights the page already showing at setup.
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		// The selected tab gets the first colour and all the others the second.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#63A827") : Color.parseColor("#808080"));
		}
		// Skips scrolling for a position beyond the tabs built.
		if (position < tabs.getChildCount()) {
			// Scrolls so the tab's left edge lines up with the strip's left edge.
			smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
		}
	}

	public int getCurrentTab() {
		return viewPager.getCurrentItem();
	}

	public void setCurrentTab(int currentTab) {
		viewPager.setCurrentItem(currentTab);
	}

	@Override
	public void onClick(View v) {
		// Goes through the pager, so recolouring happens in onPageSelected.
		setCurrentTab((Integer) v.getTag());
	}
}
