package com.tencent.mm.opensdk.modelpay;

/**
 * Stand-in for the WeChat SDK's pay request, which can't be had here: the prepaid order's id.
 */
public class PayReq {

	public String prepayId;
}
