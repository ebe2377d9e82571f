/*
 * Handles "myapp:" cart and buy URLs. When the stored miid is 0 it opens login; otherwise it
 * strips the prefix, URL-decodes the rest as UTF-8, parses it as JSON into a Commodity and hands
 * that to the Complete callback in an Intent under "commodity".
 */
package com.gartania.zk.browser;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.activity.LoginActivity;
import com.gartania.zk.bean.Commodity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShoppingTrolley extends BrowserFectory {
	
	protected ShoppingTrolley(Activity activity, String url) {
		super(activity, url);
	}

	@Override
	public void open() {

        if (spUtil.getMiid() == 0) {
                activity.startActivity(new Intent(activity,LoginActivity.class));
        } else {
            //解析商品信息并回调
            String strMyJson = url.replace(PROTOCOL_MY,"");
            // UTF-8 is always supported in Java, so the catch does not run in practice; if it did,
            // the still-encoded text would be parsed.
            try { strMyJson = URLDecoder.decode(strMyJson,"UTF-8");} catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Commodity comm= JSONObject.parseObject(strMyJson,Commodity.class);
            Intent intent = new Intent();
            intent.putExtra("commodity", comm);
            // complete is null unless setComplete ran first, in which case this line throws
            // NullPointerException.
            complete.callback(intent, ShoppingTrolley.class);

        }
	}

}
