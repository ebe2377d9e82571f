package com.gartania.zk.util.ab.http;

/**
 * 返回内容以文字交给 onSuccess
 */
public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

	public abstract void onSuccess(int statusCode, String content);

	@Override
	void sendSuccess(int statusCode, String content) {
		onSuccess(statusCode, content);
	}
}
