/*
 * Called once per list position to fill a new SwipeMenu with items.
 */
package com.gartania.zk.widget;

/**
 * 给列表的一行建左滑菜单
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
