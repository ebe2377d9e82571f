/*
 * Starts an Alipay payment for an order held in a map and reports the outcome through a broadcast.
 * init must be called before pay. pay builds the order string from the map's code, title and money
 * entries and runs the blocking SDK call on a new thread.
 */
package com.gartania.zk.util.ali_pay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝付款：付完以 PAY_CLOSE 广播告知，name "zfb"，type 9000 成功、8000 确认中、-1 没付成
 */
public class ALiPayManager {

	private Activity activity;

	private Map<String, Object> map;

	public static ALiPayManager newInstance() {
		return new ALiPayManager();
	}

	public void init(Activity activity, Map<String, Object> map) {
		this.activity = activity;
		this.map = map;
	}

	public void pay() {
		// Values are concatenated as they are; a missing key yields the text null.
		final String orderInfo = "out_trade_no=" + map.get("code") + "&subject=" + map.get("title") + "&total_amount="
				+ map.get("money");
		// 支付宝不能在主线程调用
		new Thread() {
			@Override
			public void run() {
				String status = new PayTask(activity).payV2(orderInfo, true).get("resultStatus");
				// Any status other than 9000 or 8000, including a null status, is reported as -1,
				// sent as a String extra.
				activity.sendBroadcast(new Intent("com.gartania.zk.PAY_CLOSE").putExtra("name", "zfb").putExtra("type",
						"9000".equals(status) || "8000".equals(status) ? status : "-1"));
			}
		}.start();
	}
}
