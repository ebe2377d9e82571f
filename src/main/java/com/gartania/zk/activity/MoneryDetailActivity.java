/*
 * Loads the wallet transaction records once while the view is built and shows them through a
 * MoneryDetailAdapter over the parsed "data" array. There is no refresh: an adapter is set only on
 * a "0000" result, and any other result or a failure shows a toast and leaves the list empty.
 */
package com.gartania.zk.activity;

import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.adapter.MoneryDetailAdapter;
import com.gartania.zk.bean.Wallet;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.view.TitleBar;

import java.util.Map;

/**
 * 交易明细：钱包的充值、消费、退款记录
 */
public class MoneryDetailActivity extends BaseActivity {

	@AbIocView(id = R.id.mListView)
	ListView mListView;

	@Override
	protected void initView() {
		setAbContentView(R.layout.monery_detail);
		AbHttpUtil.getInstance(this).post("http://app.shop.example/app/wallet/records", new AbRequestParams(this),
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						if ("0000".equals(result.get("result"))) {
							// The parsed list goes straight into a new adapter and is not kept in
							// a field.
							mListView.setAdapter(new MoneryDetailAdapter(MoneryDetailActivity.this,
									JSONArray.parseArray("" + result.get("data"), Wallet.class)));
						} else {
							showToast("" + result.get("msg"));
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast(error.getMessage());
					}
				});
	}

	@Override
	protected void initHeader() {
		new TitleBar(this, "交易明细").showBackButton();
	}
}
