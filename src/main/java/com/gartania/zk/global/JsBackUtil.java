/*
 * Builds the table that maps action names to the activity classes they open.
 */
package com.gartania.zk.global;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.activity.ChatActivity;
import com.gartania.zk.activity.PersonalInfoActivity;

/**
 * 网页 actapp: 链接可打开的页面：动作名对应页面类
 */
public class JsBackUtil {

	/**
	 * Returns a new object on every call, so one caller's changes do not reach another.
	 */
	public static JSONObject getChecks() {
		JSONObject checks = new JSONObject();
		checks.put("#easemob-detail", ChatActivity.class);
		checks.put("#neighbor-detail", PersonalInfoActivity.class);
		return checks;
	}
}
