package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's answer handler, which can't be had here (see IWXAPI).
 */
public interface IWXAPIEventHandler {

	/**
	 * Only onResp is declared, whereas WeChat's interface also has onReq.
	 */
	void onResp(BaseResp resp);
}
