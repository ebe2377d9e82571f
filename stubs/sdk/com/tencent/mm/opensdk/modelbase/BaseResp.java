package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's answer, which can't be had here: its result code.
 */
public class BaseResp {

	public int errCode;
}
