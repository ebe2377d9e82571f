package com.gartania.zk.util.ab.http;

import android.content.Context;

import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.Md5Util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数，带上每个请求都有的版本、时间、来源、会员、社区和校验码
 */
public class AbRequestParams {

	final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public AbRequestParams(Context context) {
		long time = System.currentTimeMillis();
		int miid = BaseActivity.spUtil.getMiid();
		put("v", "4.1.0");
		put("nowtime", "" + time);
		put("source", "3");
		put("miid", "" + miid);
		put("ciid", "" + BaseActivity.spUtil.getCiid());
		put("VerifyCode", Md5Util.GetMD5Code("miid=" + miid + "&key=" + BaseActivity.spUtil.getAuthKey()
				+ "&time=" + time + "&version=4.1.0&phone=android").toLowerCase());
	}

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	public void put(String key, File file) {
		fileParams.put(key, file);
	}
}
