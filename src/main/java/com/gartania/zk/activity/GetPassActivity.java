/*
 * Resets a password using a phone number, a texted verification code and a new password. The
 * send-code button works only while the phone field holds exactly 11 characters;
 * TextChangedListener and setClickTrue switch it on and off. A successful send starts a 30-second
 * VerifyCount that blocks the button and shows the seconds left, then restores a resend action.
 * The submit button checks the three fields locally and posts them. On "0000" the screen finishes
 * with result 1; any other code shows a toast chosen by that code.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartania.zk.R;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbAppUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class GetPassActivity extends BaseActivity {
	/**
	 * verifyCode and newPass are assigned later in initView than the submit listener, which works
	 * because the listener reads them only when clicked.
	 */
	private EditText user, verifyCode, newPass;
	private Button verifyBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.get_pass);
		Intent intent = getIntent();
		user = (EditText) findViewById(R.id.get_tel_f);
		String phone = intent.getStringExtra("user");
		user.setText(phone);
		user.requestFocus();
		findViewById(R.id.com_get).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order (phone length, then code, then password), and only the
				// first failure is shown.
				if (user.getText().length() != 11) {
					AbToastUtil.showToast(GetPassActivity.this, "手机号码错误");
				} else if (verifyCode.getText().length() <= 0) {
					AbToastUtil.showToast(GetPassActivity.this, "验证码不能为空");
				} else if (newPass.getText().length() <= 0) {
					AbToastUtil.showToast(GetPassActivity.this, "新密码不能为空");
				} else {
					AbRequestParams params = new AbRequestParams(
							GetPassActivity.this);
					params.put("phone", user.getText() + "");
					params.put("code", verifyCode.getText() + "");
					params.put("password", newPass.getText() + "");
					AbDialogUtil.showMyProgressDialog(GetPassActivity.this,
							"找回中...");
					AbAppUtil.closeSoftInput(GetPassActivity.this);
					AbHttpUtil.getInstance(getApplicationContext()).post(
							"https://app.shop.example/app/register/find-password",
							params, new AbMapHttpResponseListener() {
								@Override
								public void onSuccess(int statusCode,
										Map<String, Object> result) {
									String flag = result.get("result")
											.toString();
									// Result 1 on success lets the opening activity tell a
									// completed reset from a back press.
									if (flag.equals("0000")) {
										GetPassActivity.this.setResult(1);
										GetPassActivity.this.finish();
									} else if (flag.equals("0001")) {
										AbToastUtil.showToast(
												GetPassActivity.this, "验证码不符或超时");
									} else if (flag.equals("0002")) {
										AbToastUtil.showToast(
												GetPassActivity.this, "手机号码已注册");
									} else {
										AbToastUtil.showToast(
												GetPassActivity.this, "服务异常");
									}
								}

								@Override
								public void onStart() {

								}

								@Override
								public void onFinish() {
									AbDialogUtil.removeDialog(GetPassActivity.this);
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									showToast(error.getMessage());
								}
							});
				}
			}
		});

		verifyBtn = (Button) findViewById(R.id.get_senf_verify);
		verifyCode = (EditText) findViewById(R.id.get_code);
		newPass = (EditText) findViewById(R.id.get_set_pass);
		// The button starts with the disabled look and no listener; padding is reset after each
		// background change because setting a background drawable can apply that drawable's own
		// padding.
		verifyBtn.setBackgroundResource(R.drawable.buying_141_pressed);
		verifyBtn.setPadding(0, 0, 0, 0);
		user.addTextChangedListener(new TextChangedListener());
		// The TextWatcher is added after setText, so it never fires for the prefilled phone; a
		// valid 11-character prefill has to enable the button here.
		if (!AbStrUtil.isEmply(phone) && phone.length() == 11)
			setClickTrue();
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = null;
		titleBar = new TitleBar(this, "忘记密码");
		titleBar.showBackButton();
	}

	public class TextChangedListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// This checks the whole field rather than the changed span, so any edit that leaves
			// other than 11 characters restores the default label and removes the click action.
			if (user.getText().length() != 11) {
				verifyBtn.setBackgroundResource(R.drawable.buying_141_pressed);
				verifyBtn.setPadding(0, 0, 0, 0);
				verifyBtn.setText(R.string.reg_send_verify);
				verifyBtn.setOnClickListener(null);
			} else {
				setClickTrue();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * The click reads the phone text at click time, not when the button was enabled.
	 */
	private void setClickTrue() {
		verifyBtn.setBackgroundResource(R.drawable.gather_detail_btn_selector);
		verifyBtn.setPadding(0, 0, 0, 0);
		verifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbRequestParams abRequestParams = new AbRequestParams(
						GetPassActivity.this);
				abRequestParams.put("phone", user.getText().toString());
				sendVerifyCode(abRequestParams);
			}
		});
	}

	private void sendVerifyCode(AbRequestParams params) {
		AbDialogUtil.showMyProgressDialog(this, "获取中...");
		AbHttpUtil.getInstance(getApplicationContext()).post(
				"http://app.shop.example/app/common/valid-code-send", params,
				new AbMapHttpResponseListener() {
					// Each send creates its own listener, so each successful send starts a new
					// timer.
					private VerifyCount vc;

					@Override
					public void onSuccess(int statusCode,
							Map<String, Object> result) {
						// equals is called on the returned object, so only a String code matches;
						// a code outside these three shows no toast.
						if (result.get("result").equals("0000")) {
							// 30000 ms in total with 1000 ms ticks; for example, with 12400 ms
							// left the label shows 12 (12400 / 1000 in integer division) followed
							// by the resend text.
							vc = new VerifyCount(30000, 1000);
							vc.start();
							AbToastUtil.showToast(GetPassActivity.this,
									"验证码已发送");
						} else if (result.get("result").equals("0001")) {
							AbToastUtil.showToast(GetPassActivity.this,
									"发送验证码频率太高");
						} else if (result.get("result").equals("1111")) {
							AbToastUtil.showToast(GetPassActivity.this,
									"服务异常");
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(GetPassActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());
					}
				});
	}

	class VerifyCount extends CountDownTimer {
		public VerifyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifyBtn.setText("重新发送");
			verifyBtn.setBackgroundResource(R.drawable.buying_141_default);
			verifyBtn.setPadding(0, 0, 0, 0);
			verifyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbRequestParams abRequestParams = new AbRequestParams(
							GetPassActivity.this);
					abRequestParams.put("phone", user.getText().toString());
					sendVerifyCode(abRequestParams);
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The listener is cleared on every tick, so clicks during the countdown do nothing.
			verifyBtn.setOnClickListener(null);
			verifyBtn.setBackgroundResource(R.drawable.buying_141_pressed);
			verifyBtn.setPadding(0, 0, 0, 0);
			verifyBtn.setText(millisUntilFinished / 1000 + "后重新发送");
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
