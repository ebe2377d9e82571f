/*
 * First login step, which checks a phone number before deciding where to go next. A valid mobile
 * number is posted to the check-phone service. A "0000" result opens registration with that phone.
 * Any other result is parsed as an existing member; that member's avatar is loaded, and the
 * password screen then opens with the phone and MemberInfo. A progress dialog stays up until one
 * of those branches navigates or the request fails. The static instance lets the password screen
 * close this activity after a successful login.
 */
package com.gartania.zk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbAppUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 文件描述：用户登录
 */
public class LoginActivity extends BaseActivity {

	/** 用户名输入框 */
	private ClearEditText user;
	/**
	 * Holds the running screen so LoginPassActivity can call finish on it. It is assigned in
	 * onCreate and never cleared here.
	 */
	public static Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.login);
		// 初始化控件
		user = (ClearEditText) findViewById(R.id.login_user);

		// 返回按钮
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		// 提交信息
		RelativeLayout btnSubmit = (RelativeLayout) findViewById(R.id.login_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AbAppUtil.closeSoftInput(LoginActivity.this);
				// The empty-string prefix turns the Editable into a String for the mobile-number
				// check. Invalid input only shows a toast and sends no request.
				if (!AbStrUtil.isMobileNo("" + user.getText()))
					showToast("请输入正确的手机号");
				else {
					AbDialogUtil.showMyProgressDialog(LoginActivity.this,
							"加载中...");
					AbRequestParams params = new AbRequestParams(
							LoginActivity.this);
					params.put("phone", "" + user.getText());
					AbHttpUtil.getInstance(LoginActivity.this).post(
							"http://app.service.example/app/register/check-phone",
							params, new AbMapHttpResponseListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
								}

								@Override
								public void onSuccess(int statusCode,
										Map<String, Object> result) {
									// "0000" is the only code sent to registration. Every other
									// code, including error codes, falls to the existing-member
									// branch below.
									if (result.get("result").equals("0000")) {
										AbDialogUtil.removeDialog(LoginActivity.this);
										Intent intent = new Intent(
												LoginActivity.this,
												RegisterFirstActivity.class);
										intent.putExtra("phone", ""
												+ user.getText());
										startActivity(intent);
									} else {
										final MemberInfo info = JSONArray
												.parseObject("" + result.get("data"),
														MemberInfo.class);
										ImageView logimg = new ImageView(LoginActivity.this);
										// The avatar goes into a throwaway ImageView using the
										// inherited loader. The dialog is removed and navigation
										// happens only inside loadDown, so the password screen
										// opens only after the loader reports the load is done.
										mImameLoader.display(logimg,
												AbImageUtil.getImgUrl(info
														.getAvatar()),new AbImageLoader.LoadingDownListener() {
													
													@Override
													public void loadDown() {
														AbDialogUtil.removeDialog(LoginActivity.this);
														Intent intent = new Intent(
																LoginActivity.this,
																LoginPassActivity.class);
														intent.putExtra("phone", "" + user.getText());
														intent.putExtra("info", info);
														// Request code 83 is not handled specially;
														// onActivityResult below only forwards to super.
														startActivityForResult(intent,83);
													}
												});
									}
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									// The dialog must be removed here as well, because onFinish is
									// empty and would otherwise leave it showing.
									AbDialogUtil.removeDialog(LoginActivity.this);
									showToast(error.getMessage());
								}
							});
				}
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the login_bg background when the screen is destroyed, so the view no longer
		// references that drawable.
		findViewById(R.id.login_bg).setBackgroundResource(0);
	}

}
