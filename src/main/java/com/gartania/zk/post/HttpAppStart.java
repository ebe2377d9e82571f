/*
 * Posts the start request and, on a "0000" result, keeps the parsed Start in the start field and
 * stores its version and five URLs in preferences. The optional LoadFinish is called when the
 * request finishes, whatever the result code, so callers can continue either way.
 */
package com.gartania.zk.post;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.bean.Start;
import com.gartania.zk.util.SharePreferenceUtil;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;

import java.util.Map;

/**
 * 启动请求：取回当前社区的版本和上传、页面地址并保存
 */
public class HttpAppStart {

	private final Context context;

	/** 最近一次取回的启动数据 */
	public Start start;

	public HttpAppStart(Context context) {
		this.context = context;
	}

	public void getDetail() {
		getDetail(null);
	}

	public void getDetail(final LoadFinish loadFinish) {
		AbHttpUtil.getInstance(context).post("http://app.shop.example/app/common/start",
				new AbRequestParams(context), new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						// Prefixing "" turns the result into text, so a non-string or null code
						// still compares, with null becoming "null".
						if ("0000".equals("" + result.get("result"))) {
							save(JSONObject.parseObject("" + result.get("data"), Start.class));
						}
					}

					@Override
					public void onFinish() {
						if (loadFinish != null) {
							loadFinish.finish();
						}
					}
				});
	}

	/**
	 * Each setter commits on its own, so saving makes six separate writes.
	 */
	private void save(Start start) {
		this.start = start;
		SharePreferenceUtil spUtil = SharePreferenceUtil.getInstance(context);
		spUtil.setVersion(start.getVersion().getVersion());
		Map<String, Object> urls = start.getUrls();
		// A missing key is stored as the text "null", since "" + null gives that.
		spUtil.setAvatarUrl("" + urls.get("avatar"));
		spUtil.setTraceUrl("" + urls.get("trace"));
		spUtil.setAudioUrl("" + urls.get("audio"));
		spUtil.setAboutUrl("" + urls.get("about"));
		spUtil.setQuestionUrl("" + urls.get("question"));
	}

	public interface LoadFinish {
		void finish();
	}
}
