package com.gartania.zk.global;

import com.alibaba.fastjson.JSONObject;

/**
 * 网页 actapp: 链接可打开的页面：动作名对应页面类（聊天、邻居详情等页面加入后在此登记）
 */
public class JsBackUtil {

	public static JSONObject getChecks() {
		return new JSONObject();
	}
}
