package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's API factory, which can't be had here (see IWXAPI).
 */
public class WXAPIFactory {

	/**
	 * appId is ignored here, whereas WeChat's factory ties the API to it.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI(context);
	}
}
