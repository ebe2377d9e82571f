/*
 * Shows a web page passed in by the launching Intent. The "header_text" string and the
 * serializable "url" extra fill a title bar that has a back button and a share action. The browser
 * view in the layout then loads the address held by that Url.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gartania.zk.R;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.widget.BrowserView;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

public class LinkDetailActivity extends BaseActivity {

	/** 链接地址 */
	private Url url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initBrowser reads the url field, so it must run after initHeader has set it and after
		// initView has set the layout that holds browser_browser.
		super.onCreate(savedInstanceState);
		// 初始化浏览器
		initBrowser();
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.about);
	}

	@Override
	protected void initHeader() {
		Intent intent = getIntent();
		String headerText = intent.getStringExtra("header_text");
		url = (Url) intent.getSerializableExtra("url");

		TitleBar titleBar = new TitleBar(this, headerText);
		titleBar.showBackButton();
		titleBar.showShare(url, false);
	}

	/**
	 * 方法描述：初始化浏览器
	 */
	private void initBrowser() {
		BrowserView mWebView = (BrowserView) findViewById(R.id.browser_browser);
		mWebView.loadUrl(url.getUrl()); // 网页内容
	}

	@Override
	protected void onResume() {
		// The analytics resume and pause calls bracket the activity's visible time, so each
		// session is counted per screen.
		MobclickAgent.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
