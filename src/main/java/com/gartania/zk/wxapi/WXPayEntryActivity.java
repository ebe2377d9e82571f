/*
 * Screen the WeChat SDK returns to after a payment. onCreate hands the launching intent to the
 * SDK, which calls onResp on this activity with the result. onResp passes the error code on to
 * WxPayManager.close and finishes.
 */
package com.gartania.zk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.gartania.zk.util.wx_pay.WxPayManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信付完回到这里：转告结果后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		WxPayManager.close(this, resp.errCode);
		finish();
	}
}
