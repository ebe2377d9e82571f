/*
 * Sets up an inherited fruit-page fragment to load the goods of one button.
 */
package com.gartania.zk.fragment;

import android.os.Bundle;

import com.gartania.zk.bean.ClassifyLeft;

import java.util.ArrayList;

/**
 * 小店的一个标签页：按这个标签的按钮取商品，列表和翻页同水果页
 */
public class StoreFragment extends ClassifyFruitFragment {

	/**
	 * Puts the button alone in a list under "buttons" and the request path under "self"; call this
	 * before the fragment is added.
	 */
	public void setParams(ClassifyLeft.buttons button) {
		ArrayList<ClassifyLeft.buttons> buttons = new ArrayList<>();
		buttons.add(button);
		Bundle bundle = new Bundle();
		bundle.putString("self", "app/classify/commodity");
		bundle.putSerializable("buttons", buttons);
		setArguments(bundle);
	}
}
