package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's pay task, which can't be had here: nothing is paid. It answers
 * resultStatus 6001 (the user cancelled) unless a test sets resultStatus (9000: paid).
 */
public class PayTask {

	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * Both arguments are ignored and nothing is paid, unlike Alipay's payV2, which runs the
	 * payment for orderInfo.
	 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		return result;
	}
}
