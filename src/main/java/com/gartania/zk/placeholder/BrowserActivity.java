package com.gartania.zk.activity;

import android.content.Intent;

import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.global.BaseApplication;
import com.gartania.zk.service.CometService;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;

import java.util.Map;

/**
 * 仅供编译的占位：网页（第 5 号任务）的 activity/BrowserActivity.java 加入编译时删去本文件；
 * carNums 照那里的做，只是没有页面自己的购物车数字
 */
public class BrowserActivity extends BaseActivity {

	public void carNums(final boolean isWeb) {
		AbHttpUtil.getInstance(this).post("http://app.mall.example/app/shopping/cart-count", new AbRequestParams(this),
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						if ("0000".equals("" + result.get("result"))) {
							Intent intent = new Intent("com.gartania.zk.MAIN_ACTIVITY");
							intent.putExtra("type", CometService.TYPE.CAR.getValue());
							intent.putExtra("count", "" + ((Map) result.get("data")).get("count"));
							BaseApplication.getInstance().sendBroadcast(intent);
						}
					}
				});
	}
}
