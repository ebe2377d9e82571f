/*
 * Swipe menu for one row: the row's view type, and the items shown left to right in the order they
 * were added.
 */
package com.gartania.zk.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的左滑菜单：行的类型和菜单项
 */
public class SwipeMenu {

	private final int viewType;

	/**
	 * Package-visible so SwipeMenuListView can read the items when it builds a row.
	 */
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	/**
	 * Package-private, so menus are created by SwipeMenuListView and handed to SwipeMenuCreator.
	 */
	SwipeMenu(int viewType) {
		this.viewType = viewType;
	}

	public int getViewType() {
		return viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
