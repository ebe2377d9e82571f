/*
 * Hosts the cart fragment in its own page. The fragment is added under a fixed tag, put on the
 * back stack, and committed at once, so onStart can look it up by tag. onStart then pins the
 * fragment's bottom bar to a 46 dp height at the bottom of the parent and hides its buy button.
 */
package com.gartania.zk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gartania.zk.R;
import com.gartania.zk.fragment.ShopCarFragment;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.util.AbViewUtil;
import com.gartania.zk.widget.view.TitleBar;

public class ShopCartActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	private ShopCarFragment shopCarFragment;
	private String TAG = "fragm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_shop_car);
		shopCarFragment = new ShopCarFragment();
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction
				.add(R.id.shop_order_fragment, shopCarFragment, TAG);
		fragmentTransaction.addToBackStack(TAG);
		fragmentTransaction.commit();
		// Runs the add at once, so findFragmentByTag in onStart already finds the fragment.
		fragmentManager.executePendingTransactions();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, which finishes the whole activity instead of popping the fragment
		// off the back stack; other keys go on to the system.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	protected void onStart() {
		super.onStart();
		ShopCarFragment fragment = ((ShopCarFragment) fragmentManager
				.findFragmentByTag(TAG));
		// Width wraps its content and height is 46 dp converted to pixels. For example, on a
		// density-2 screen that gives 92 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, AbViewUtil.dpToPx(getResources(), 46));
		params.setMargins(0, 0, 0, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bar is anchored to the parent's bottom edge with zero margins.
		fragment.haveLayout
				.setLayoutParams(params);
		// The buy button is hidden in this page.
		fragment.goBuy.setVisibility(View.GONE);
	}

	@Override
	protected void initHeader() {
		super.initHeader();
		// The title bar is created with a null title and only a back button.
		TitleBar titleBar = new TitleBar(this, null);
		titleBar.showBackButton();
	}

}
