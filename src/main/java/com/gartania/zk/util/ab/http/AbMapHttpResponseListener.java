package com.gartania.zk.util.ab.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;

/**
 * 返回的 JSON 对象以 Map 交给 onSuccess，字段保持服务端的顺序
 */
public abstract class AbMapHttpResponseListener extends AbHttpResponseListener {

	public abstract void onSuccess(int statusCode, Map<String, Object> result);

	@Override
	void sendSuccess(int statusCode, String content) {
		onSuccess(statusCode, JSON.parseObject(content, Feature.OrderedField));
	}
}
