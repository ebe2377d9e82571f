/*
 * Handles a urlapp: link. It strips the protocol prefix, URL-decodes the rest as UTF-8, parses the
 * result into a Url with fastjson and starts BrowserActivity with it as the "url" extra. The
 * activity and url fields come from BrowserFectory through the constructor, and open() runs the
 * whole sequence.
 */
package com.gartania.zk.browser;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.bean.browser.Url;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * urlapp: 链接：其后是 URL 编码的 Url JSON，在新的网页里打开
 */
public class NewUrl extends BrowserFectory {

	protected NewUrl(Activity activity, String url) {
		super(activity, url);
	}

	@Override
	public void open() {
		// String.replace removes every occurrence of the prefix, not just the leading one.
		String json = url.replace(PROTOCOL_URL, "");
		try {
			// "UTF-8" is a charset every Java platform must support, so the catch is not expected
			// to run; if it did, the undecoded text would go on to be parsed.
			json = URLDecoder.decode(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(activity, BrowserActivity.class);
		// Url is Serializable, so putExtra stores the parsed object under "url".
		intent.putExtra("url", JSONObject.parseObject(json, Url.class));
		activity.startActivity(intent);
	}
}
