/*
 * Changes the phone number from a form with new phone, verification code and password fields. The
 * send button is enabled only while the phone field holds exactly 11 characters. Tapping it
 * validates the number, posts it to check-phone, and only on "0000" reuses the same parameters to
 * request a code, starting a 10-second countdown that disables the button. The title bar's done
 * button calls save. save validates the fields and posts userid, code, password and phone, then
 * treats any result outside three known error codes as success, storing the phone and finishing.
 */
package com.gartania.zk.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class ChangePhoneActivity extends BaseActivity {
	
	private TextView verifyBtn;
	private EditText phone,verifyCode,pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.me_change_phone);
		phone = (EditText) findViewById(R.id.reg_tel_f);
		verifyCode = (EditText) findViewById(R.id.verify_code);
		verifyBtn = (TextView) findViewById(R.id.senf_verify);
		pass = (EditText) findViewById(R.id.set_pass);
		
		phone.addTextChangedListener(new TextChangedListener());
		// Starts disabled, with the pressed background and no listener. Padding is reset after
		// each background change because setting a drawable background can apply that drawable's
		// padding.
		verifyBtn.setBackgroundResource(R.drawable.buying_141_pressed);
		verifyBtn.setPadding(0, 0, 0, 0);
		verifyBtn.setOnClickListener(null);
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "更换手机号码");
		titleBar.showBackButton();
		titleBar.showTextButton("完成", new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}
	
	/**
	 * 更换注册手机
	 */
	private void save(){
		final String sphone = phone.getText().toString();
		String scode= verifyCode.getText().toString();
		String spass= pass.getText().toString();
		// Only the phone format and a minimum password length of 4 are checked here; an empty code
		// is sent as is and reported by the server as "0002".
		if(!AbStrUtil.isMobileNo(sphone)){
			AbToastUtil.showToast(this,"手机号码错误");
			return;
		}
		if(spass.length() < 4){
			AbToastUtil.showToast(this,"密码不少于6位");
			return;
		}
		
		AbRequestParams params = new AbRequestParams(this);	
		params.put("userid", spUtil.getUserId()+"");
		params.put("code", scode);
		params.put("password", spass);
		params.put("phone", sphone);
		AbHttpUtil.getInstance(getApplicationContext()).post("https://app.mall.example/app/user/change-phone",params,
				new AbMapHttpResponseListener() {

			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode,Map<String, Object> result)
			{
				String code = result.get("result").toString();
				if(code.equals("0002")){
					AbToastUtil.showToast(ChangePhoneActivity.this, "验证码错误");
				}else if(code.equals("0001")){
					AbToastUtil.showToast(ChangePhoneActivity.this, "原登陆密码错误");
				}else if(code.equals("0003")){
					AbToastUtil.showToast(ChangePhoneActivity.this, "手机号码已注册");
				}else{
					AbToastUtil.showToast(ChangePhoneActivity.this, "更换注册手机成功");
					spUtil.setPhone(sphone);
					finish();
				}
			}
			@Override
			public void onFinish() {
				
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showToast(error.getMessage());
			}
		});
	}
	
	/**
	 * 验证码
	 * @param v
	 */
	public void sendVerify(View v) {
		// Final so the same parameter set, holding only phone, can be handed to sendVerifyCode;
		// the code therefore goes to the number that was just checked.
		final AbRequestParams abRequestParams = new AbRequestParams(this);	
		abRequestParams.put("phone", phone.getText().toString());
		// Checked again on click, because the watcher enables the button for any 11 characters,
		// not only valid numbers.
		Boolean isPhone = AbStrUtil.isMobileNo(phone.getText().toString());
		if(isPhone){
			AbHttpUtil.getInstance(getApplicationContext()).post("http://app.mall.example/app/register/check-phone",abRequestParams,
					new AbMapHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode,Map<String, Object> result)
				{
					String code = result.get("result").toString();
					// Codes other than the three listed produce no message and send no code.
					if(code.equals("0000")){
						sendVerifyCode(abRequestParams);
					}else if(code.equals("0001")){
						AbToastUtil.showToast(ChangePhoneActivity.this, "此号码已注册");
					}else if(code.equals("1111")){
						AbToastUtil.showToast(ChangePhoneActivity.this, "服务异常");
					}
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onFinish() {
					
				}
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast(error.getMessage());
				}
			});
		}else{
			AbToastUtil.showToast(ChangePhoneActivity.this, "手机号码错误");
		}
	}
	
	/**
	 * 发送验证码
	 */
	private void sendVerifyCode(AbRequestParams abRequestParams) {
		AbHttpUtil.getInstance(getApplicationContext()).post("http://app.mall.example/app/common/valid-code-send",abRequestParams,new AbMapHttpResponseListener(){
			private VerifyCount vc;
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				// Compares the raw map value with "0000", so this matches only when the result is
				// a String.
				if(result.get("result").equals("0000")){
					// 10000 ms total with a tick every 1000 ms; the label shows whole seconds by
					// integer division, so 4300 ms left shows 4.
					vc = new VerifyCount(10000, 1000);
					vc.start();
					AbToastUtil.showToast(ChangePhoneActivity.this, "验证码已发送");
				}else if(result.get("result").equals("1111")){
					AbToastUtil.showToast(ChangePhoneActivity.this, "服务异常");
				}
			}
			
			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}
		});
	}
	
	/**
	 * onTick keeps the button disabled and shows the remaining seconds each second; onFinish
	 * restores the default background and a listener that calls sendVerify again.
	 */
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
				public void onClick(View v) {
					sendVerify(v);
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyBtn.setOnClickListener(null);
			verifyBtn.setBackgroundResource(R.drawable.buying_141_pressed);
			verifyBtn.setPadding(0, 0, 0, 0);
			verifyBtn.setText((millisUntilFinished / 1000) + "后重新发送");
		}
	}

    /**
     * Looks only at the current length of the phone field. Editing the number during a countdown
     * can therefore reattach the send listener before the timer finishes, until the next tick
     * removes it.
     */
    public class TextChangedListener implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(phone.getText().length()!=11){
            	verifyBtn.setBackgroundResource(R.drawable.buying_141_pressed);
    			verifyBtn.setPadding(0, 0, 0, 0);
    			verifyBtn.setOnClickListener(null);
            }else{
            	verifyBtn.setBackgroundResource(R.drawable.gather_detail_btn_selector);
            	verifyBtn.setPadding(0, 0, 0, 0);
            	verifyBtn.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				sendVerify(v);
        			}
        		});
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
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
}
