/*
 * Handles "actapp:" URLs whose rest is URL-encoded JSON with a name and a value. The name "#share"
 * builds a Url from the value's title, pic, content and url fields and shares it. Any other name
 * is looked up in JsBackUtil.getChecks() to find the Activity class to start, with extra data
 * added for two names. A name the helper treats as empty does nothing.
 */
package com.gartania.zk.browser;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.bean.browser.Act;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.JsBackUtil;
import com.gartania.zk.util.ShareUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ToActivity extends BrowserFectory {
	
	protected ToActivity(Activity activity, String url) {
		super(activity, url);
	}

	@Override
	public void open() {
		String strJson = url.replace(PROTOCOL_ACT,"");
		// A decode failure is only printed, and the original text is parsed as is.
		try { strJson = URLDecoder.decode(strJson,"UTF-8");} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Act act= JSONObject.parseObject(strJson, Act.class);
		if(!AbStrUtil.isEmply(act.getName())) {
            if (act.getName().equals("#share")) {
                JSONObject json = JSONObject.parseObject(strJson);
                // Fields are read through string concatenation, so a missing field becomes the
                // text "null" rather than null.
                JSONObject value = JSONObject.parseObject("" + json.get("value"));

                Url u = new Url();
                u.setShareTitle("" + value.get("title"));
                u.setSharePic("" + value.get("pic"));
                u.setShareContent("" + value.get("content"));
                u.setUrl("" + value.get("url"));
                ShareUtil.share(u, activity);

            } else {
                JSONObject checks = JsBackUtil.getChecks();
                // A name the checks do not list has no screen to open.
                if (checks.get(act.getName()) == null) {
                    return;
                }
                // The cast expects each value in the checks map to be a Class.
                Intent i = new Intent(activity, (Class<?>) checks.get(act.getName()));
                if (act.getName().equals("#easemob-detail")) {
                    //环信传值
                    JSONObject json = JSONObject.parseObject(strJson);
                    JSONObject value = JSONObject.parseObject("" + json.get("value"));
                    // A missing or non-numeric miid gives the text "null" or other text here, and
                    // parseInt then throws NumberFormatException; "12" gives 12.
                    i.putExtra("miid", Integer.parseInt("" + value.get("miid")));
                    i.putExtra("nickname", "" + value.get("nickname"));
                }
                if (act.getName().equals("#neighbor-detail")) {
                    //邻居详情传值
                    JSONObject json = JSONObject.parseObject(strJson);
                    JSONObject value = JSONObject.parseObject("" + json.get("value"));
                    i.putExtra("miid", Integer.parseInt("" + value.get("miid")));
                }
                activity.startActivity(i);
            }
		}
	}

}
