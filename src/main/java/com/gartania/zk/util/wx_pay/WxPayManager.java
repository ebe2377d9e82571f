/*
 * Starts a WeChat payment from an order map and reports through the same PAY_CLOSE broadcast as
 * the Alipay path. init must come before creat. close is static so that whichever component
 * receives the result can send it with any Context.
 */
package com.gartania.zk.util.wx_pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信付款：结果由 wxapi.WXPayEntryActivity 收到，以 PAY_CLOSE 广播告知，name "wx"，type 为微信的结果码
 * （0 成功，-1 出错，-2 取消），没装微信为 -100
 */
public class WxPayManager {

	private Activity activity;

	private Map<String, Object> map;

	public static WxPayManager newInstance() {
		return new WxPayManager();
	}

	public void init(Activity activity, Map<String, Object> map) {
		this.activity = activity;
		this.map = map;
	}

	public void creat() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
		if (!api.isWXAppInstalled()) {
			// When WeChat is not installed, the broadcast goes out at once and no request is sent.
			close(activity, -100);
			return;
		}
		PayReq req = new PayReq();
		// Concatenation turns the map value into a String; a missing key gives the text null.
		req.prepayId = "" + map.get("code");
		api.sendReq(req);
	}

	public static void close(Context context, int type) {
		// type is sent as a String, like the Alipay result, so one receiver can read both.
		context.sendBroadcast(new Intent("com.gartania.zk.PAY_CLOSE").putExtra("name", "wx").putExtra("type", "" + type));
	}
}
