package com.gartania.zk.global;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gartania.zk.util.SharePreferenceUtil;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.titlebar.AbTitleBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 所有页面的基类：标题栏、注入控件、图片加载和偏好设置
 */
public class BaseActivity extends FragmentActivity {

	public static SharePreferenceUtil spUtil;

	public AbImageLoader mImameLoader = new AbImageLoader(this);

	public Handler handler = new Handler();

	public LayoutInflater mInflater;

	private LinearLayout mRootView;

	private AbTitleBar mAbTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (spUtil == null) {
			spUtil = SharePreferenceUtil.getInstance(this);
		}
		mInflater = LayoutInflater.from(this);
		mRootView = new LinearLayout(this);
		mRootView.setOrientation(LinearLayout.VERTICAL);
		mAbTitleBar = new AbTitleBar(this);
		mAbTitleBar.setVisibility(View.GONE);
		mRootView.addView(mAbTitleBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initHeader();
		initView();
	}

	/**
	 * 内容放在标题栏下面，并注入 @AbIocView 控件
	 */
	public void setAbContentView(int layoutResID) {
		setAbContentView(mInflater.inflate(layoutResID, mRootView, false));
	}

	public void setAbContentView(View contentView) {
		mRootView.addView(contentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mRootView);
		initIocView();
	}

	private void initIocView() {
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				AbIocView ioc = field.getAnnotation(AbIocView.class);
				if (ioc == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					View view = findViewById(ioc.id());
					field.set(this, view);
					if (ioc.click().length() > 0) {
						final Method method = c.getMethod(ioc.click(), View.class);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									method.invoke(BaseActivity.this, v);
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
							}
						});
					}
				} catch (Exception e) {
					throw new RuntimeException("@AbIocView " + field.getName(), e);
				}
			}
		}
	}

	/**
	 * 页面的标题栏，取用时显示
	 */
	public AbTitleBar getTitleBar() {
		mAbTitleBar.setVisibility(View.VISIBLE);
		return mAbTitleBar;
	}

	protected void initView() {
	}

	protected void initHeader() {
	}

	protected void initData() {
	}

	public void showToast(String text) {
		AbToastUtil.showToast(this, text);
	}
}
