/*
 * Configures the AbTitleBar owned by a BaseActivity. It sets the title text, turns the logo into a
 * back button, and appends white text buttons on the right for share, search or any caller action.
 * The activity must be a BaseActivity, because the constructor casts it to fetch the bar.
 */
package com.gartania.zk.widget.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.activity.SearchActivity;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ShareUtil;
import com.gartania.zk.util.ab.view.titlebar.AbTitleBar;

/**
 * 页面的标题栏：标题、返回、右边的文字按钮（分享、搜索）
 */
public class TitleBar {

	protected final Activity activity;

	protected final AbTitleBar titleBar;

	public TitleBar(Activity activity, String title) {
		this.activity = activity;
		titleBar = ((BaseActivity) activity).getTitleBar();
		titleBar.setTitleText(title);
	}

	/**
	 * nobg 为 true 时是网页上半透明的标题栏
	 */
	public TitleBar(Activity activity, String title, boolean nobg) {
		this(activity, title);
		if (nobg) {
			titleBar.setTitleBarBackground(R.color.title_nobg);
		}
	}

	public AbTitleBar getTitleBar() {
		return titleBar;
	}

	/**
	 * 左边的返回按钮，关闭页面
	 */
	public void showBackButton() {
		titleBar.setLogo(R.drawable.button_selector_back);
		// The logo view becomes the back button: a click finishes the activity.
		titleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public void showBackButtonNobg() {
		// Does the same as showBackButton.
		showBackButton();
	}

	public void showShare(final Url url, boolean nobg) {
		showTextButton("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.share(url, activity);
			}
		});
	}

	public void showSearch() {
		showTextButton("搜索", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens SearchActivity on top; the current page stays open.
				activity.startActivity(new Intent(activity, SearchActivity.class));
			}
		});
	}

	/**
	 * Each call appends another button on the right; nothing here removes earlier ones.
	 */
	public void showTextButton(String text, View.OnClickListener listener) {
		TextView button = new TextView(activity);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		// 12 dp of side padding, which is 36 px at xxhdpi (density 3); the text size of 16 is in
		// sp.
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		button.setPadding(pad, 0, pad, 0);
		button.setOnClickListener(listener);
		titleBar.addRightView(button);
	}

	/**
	 * 标题居中
	 */
	public void center() {
		titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}
}
