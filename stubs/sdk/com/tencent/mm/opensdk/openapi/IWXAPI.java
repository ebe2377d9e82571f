package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's API, which can't be had here: nothing is paid. As WeChat does,
 * sendReq opens the app's wxapi.WXPayEntryActivity, whose handleIntent answers errCode: -2 (the
 * user cancelled) unless a test sets it (0: paid).
 */
public class IWXAPI {

	public static int errCode = -2;

	private final Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	/**
	 * This is always true here, whereas WeChat's API checks that WeChat is installed.
	 */
	public boolean isWXAppInstalled() {
		return true;
	}

	public boolean sendReq(PayReq req) {
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
				.putExtra("errCode", errCode));
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra("errCode", -1);
		handler.onResp(resp);
		return true;
	}
}
