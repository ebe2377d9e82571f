/*
 * Hosts the app's four bottom tabs. The first three are fragments created on first use and then
 * shown or hidden in main_content; the fourth ("我的") is the mine view in this layout, whose child
 * rows open other screens. selectTab keeps the fragments, the tab colours and mine's visibility in
 * step and records current. Tab and row clicks all arrive in onClick, where rows in MEMBER_ROWS go
 * to LoginActivity while spUtil's miid is 0. A receiver registered in onCreate and unregistered in
 * onDestroy updates the cart badge.
 */
package com.gartania.zk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.fragment.ClassificationFragment;
import com.gartania.zk.fragment.ShopCarFragment;
import com.gartania.zk.fragment.NeighborCircleFragment;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.service.CometService;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.umeng.analytics.MobclickAgent;

/**
 * 主页：邻居、分类、购物车、我的 四个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this activity, so an
	 * older instance being destroyed does not clear a newer one.
	 */
	public static MainActivity instance;

	@AbIocView(id = R.id.main_car_num)
	TextView carNum;

	@AbIocView(id = R.id.main_mine)
	View mine;

	/**
	 * Array position must match the selectTab index: 0 to 2 are fragment tabs, 3 is mine.
	 */
	private TextView[] tabs;

	/** "我的"里要先登录的入口 */
	private static final int[] MEMBER_ROWS = { R.id.mine_info, R.id.mine_community, R.id.mine_order, R.id.mine_money,
			R.id.mine_message, R.id.mine_trace };

	/**
	 * Slots for tabs 0 to 2, filled on first selection by newTab; tab 3 has no fragment.
	 */
	private final Fragment[] fragments = new Fragment[3];

	/**
	 * Starts at -1 so the first selectTab(0) is not skipped as a repeat.
	 */
	private int current = -1;

	private MainReceiver mainReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mainReceiver = new MainReceiver();
		registerReceiver(mainReceiver, new IntentFilter("com.gartania.zk.MAIN_ACTIVITY"));
		// Uses the tabs array filled in initView.
		selectTab(0);
		// A miid of 0 means not logged in throughout this class, so guests skip the carNums call.
		if (spUtil.getMiid() != 0) {
			new BrowserActivity().carNums(false);
		}
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.main);
		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_neighbor),
				(TextView) findViewById(R.id.main_tab_classify), (TextView) findViewById(R.id.main_tab_car),
				(TextView) findViewById(R.id.main_tab_mine) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Every child of mine's first child gets this listener, including rows like mine_shop and
		// mine_setting that need no login.
		ViewGroup rows = (ViewGroup) ((ViewGroup) mine).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			rows.getChildAt(i).setOnClickListener(this);
		}
	}

	/**
	 * 切换标签：前三个是碎片，"我的"是本页的一组入口
	 */
	public void selectTab(int index) {
		// Selecting the tab already shown does nothing.
		if (index == current) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// All created fragments are hidden first, then at most one is added or shown, all in one
		// transaction.
		for (Fragment f : fragments) {
			if (f != null) {
				ft.hide(f);
			}
		}
		// Index 3 skips this block, so every fragment stays hidden and only mine shows.
		if (index < fragments.length) {
			if (fragments[index] == null) {
				fragments[index] = newTab(index);
				// newTab returns null for unknown indexes; nothing is added and the slot stays
				// empty.
				if (fragments[index] != null) {
					ft.add(R.id.main_content, fragments[index]);
				}
			} else {
				ft.show(fragments[index]);
			}
		}
		// commitAllowingStateLoss lets the switch go through even after state has been saved,
		// accepting that it may be lost on restore.
		ft.commitAllowingStateLoss();
		mine.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? getResources().getColor(R.color.biaotilan) : Color.GRAY);
		}
		current = index;
	}

	/**
	 * 标签页的碎片：0 邻居，1 分类，2 购物车
	 */
	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new NeighborCircleFragment();
		case 1:
			return new ClassificationFragment();
		case 2:
			return new ShopCarFragment();
		default:
			return null;
		}
	}

	/**
	 * "我的"里各入口打开的页面
	 */
	private Class<?> mineTarget(int id) {
		// Ids without a mapping return null, and onClick then opens nothing.
		switch (id) {
		case R.id.mine_shop:
			return SuperShopActivity.class;
		case R.id.mine_info:
			return InfoActivity.class;
		case R.id.mine_community:
			return InfoCommunityActivity.class;
		case R.id.mine_money:
			return MoneryActivity.class;
		case R.id.mine_setting:
			return SettingActivity.class;
		case R.id.mine_order:
			return MyOrderActivity.class;
		case R.id.mine_trace:
			return TraceActivity.class;
		case R.id.mine_message:
			return MessageActivity.class;
		default:
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// Tabs are checked first, and a tab click returns before the row lookup.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				selectTab(i);
				return;
			}
		}
		Class<?> target = mineTarget(v.getId());
		// The login check replaces the mapped target only for MEMBER_ROWS ids; e.g. mine_order
		// with miid 0 opens LoginActivity instead of MyOrderActivity.
		for (int id : MEMBER_ROWS) {
			if (id == v.getId() && spUtil.getMiid() == 0) {
				target = LoginActivity.class;
			}
		}
		if (target != null) {
			Intent intent = new Intent(this, target);
			// MyOrderActivity needs "title" and "url" extras; TraceActivity gets a MemberInfo
			// built from the user's own spUtil values.
			if (target == MyOrderActivity.class) {
				intent.putExtra("title", "订单").putExtra("url", "http://app.shop.example/app/order/index");
			} else if (target == TraceActivity.class) {
				// 自己的动态页
				MemberInfo me = new MemberInfo();
				me.setMiid(spUtil.getMiid());
				me.setNickname(spUtil.getNickname());
				me.setAvatar(spUtil.getAvatar());
				me.setTrace(spUtil.getMyBg());
				intent.putExtra("memberInfo", me);
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the registration in onCreate.
		unregisterReceiver(mainReceiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 购物车数量变化时更新标签上的数字
	 */
	private class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose "type" equals CometService.TYPE.CAR's value are handled; the
			// default -1 ignores broadcasts without a type.
			if (intent.getIntExtra("type", -1) == CometService.TYPE.CAR.getValue().intValue()) {
				String count = intent.getStringExtra("count");
				carNum.setText(count);
				// A count of exactly "0" hides the badge; any other value shows it.
				carNum.setVisibility("0".equals(count) ? View.GONE : View.VISIBLE);
			}
		}
	}
}
