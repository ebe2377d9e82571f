/*
 * Shows the member's orders from the URL in the "url" extra and reloads them on every resume and
 * on pull-down. The response's "data" is parsed as one Order whose buttons, server time and cancel
 * remarks are given to the adapter along with the order list. Load-more is off because each load
 * brings the whole list, and onFinish always ends the pull-down indicator.
 */
package com.gartania.zk.activity;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.adapter.MyOrderAdapter;
import com.gartania.zk.bean.Order;
import com.gartania.zk.bean.Orders;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.widget.view.TitleBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的订单：从 "url" 取会员的订单、按钮文字和取消原因；下拉或回到本页时重新加载
 */
public class MyOrderActivity extends BaseActivity {

	@AbIocView(id = R.id.mAbPullToRefreshView)
	AbPullToRefreshView pullView;

	@AbIocView(id = R.id.mListView)
	ListView mListView;

	private MyOrderAdapter adapter;

	@Override
	protected void initView() {
		setAbContentView(R.layout.monery_detail);
		adapter = new MyOrderAdapter(this, new ArrayList<Orders>());
		adapter.judge = true;
		mListView.setAdapter(adapter);
		pullView.setLoadMoreEnable(false);
		pullView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				initData("0");
			}
		});
		// When the caller passes isSubmit true, a "下单成功" toast is shown once while the view is
		// built.
		if (getIntent().getBooleanExtra("isSubmit", false)) {
			showToast("下单成功");
		}
	}

	@Override
	protected void initHeader() {
		new TitleBar(this, getIntent().getStringExtra("title")).showBackButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume also covers the first load, and it picks up changes made on screens
		// opened from the list.
		initData("0");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The adapter's popup is dismissed on pause so it is not left showing over another screen.
		adapter.getPopupWindow().dismiss();
	}

	/**
	 * 重新加载订单列表（page 总是 "0"：整张列表一次取回）
	 */
	public void initData(String page) {
		AbHttpUtil.getInstance(this).post(getIntent().getStringExtra("url"), new AbRequestParams(this), new AbMapHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				if ("0000".equals(result.get("result"))) {
					Order order = JSONObject.parseObject("" + result.get("data"), Order.class);
					// Buttons, nowTime and cancel remarks are set together with the list before a
					// single notifyDataSetChanged redraws the rows.
					adapter.setButtons(order.getButtons(), order.getNowTime(), order.getCancelRemarks());
					adapter.setDataList(order.getList());
					adapter.notifyDataSetChanged();
				} else {
					showToast("" + result.get("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}

			@Override
			public void onFinish() {
				// Ends the header refresh after success or failure, including loads started from
				// onResume.
				pullView.onHeaderRefreshFinish();
			}
		});
	}
}
