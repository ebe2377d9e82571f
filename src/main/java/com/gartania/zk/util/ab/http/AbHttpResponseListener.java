package com.gartania.zk.util.ab.http;

/**
 * 请求回调，都在主线程：onStart，然后 onSuccess 或 onFailure，最后 onFinish
 */
public abstract class AbHttpResponseListener {

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}

	abstract void sendSuccess(int statusCode, String content);
}
