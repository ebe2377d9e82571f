/*
 * Sends an SMS verification code to a phone number and drives the resend countdown on a button.
 * setView must supply the button and phone first. sendVerifyCode posts the phone and calls done
 * only on a "0000" result. VerifyCount, a CountDownTimer, disables the button and shows the
 * seconds left on each tick, then re-enables it with "重新发送".
 */
package com.gartania.zk.activity;

import android.os.CountDownTimer;
import android.widget.Button;

import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;

import java.util.Map;

/**
 * 给手机号发短信验证码的页面：发送按钮和重新发送的倒计时
 */
public class VeriftyIsPhoneActivity extends BaseActivity {

	private Button verifyBtn;

	private String phone;

	/**
	 * Must be called before sendVerifyCode or a VerifyCount starts, since both read these fields.
	 */
	public void setView(Button verifyBtn, String phone) {
		this.verifyBtn = verifyBtn;
		this.phone = phone;
	}

	/**
	 * 发送成功后回调 done
	 */
	public void sendVerifyCode(final SendVerifyCodeDone done) {
		AbRequestParams params = new AbRequestParams(this);
		params.put("phone", phone);
		AbHttpUtil.getInstance(this).post("http://app.shop.example/app/common/valid-code-send", params,
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						if ("0000".equals(result.get("result"))) {
							showToast("验证码已发送");
							// done runs only after the server confirms the send, so a caller can
							// start the countdown there.
							done.done();
						} else {
							showToast("" + result.get("msg"));
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast(error.getMessage());
					}
				});
	}

	public interface SendVerifyCodeDone {
		void done();
	}

	/**
	 * An inner, non-static class, so it reaches the enclosing activity's verifyBtn.
	 */
	public class VerifyCount extends CountDownTimer {

		public VerifyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyBtn.setEnabled(false);
			// Remaining time is shown in whole seconds rounded down, e.g. 59500 ms shows
			// "59后重新发送".
			verifyBtn.setText(millisUntilFinished / 1000 + "后重新发送");
		}

		@Override
		public void onFinish() {
			verifyBtn.setEnabled(true);
			verifyBtn.setText("重新发送");
		}
	}
}
