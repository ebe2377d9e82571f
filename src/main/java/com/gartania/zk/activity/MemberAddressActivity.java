/*
 * Collects a contact name, phone number and address and posts them as one JSON "data" parameter.
 * The request creates a delivery address, or updates one when the launching intent carries type
 * "update" together with a serializable memberAddress. initView picks the mode from that extra,
 * prefills the fields when updating and wires the confirm button. The button checks the three
 * fields in order before calling saveAddress. saveAddress repeats the same type check to choose
 * the endpoint and progress text. Its listener removes the dialog on finish and closes the screen
 * only when the server answers with result "0000".
 */
package com.gartania.zk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.MemberAddress;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbAppUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAddressActivity extends BaseActivity{
	
	/**
	 * Set only in update mode by initView and read by saveAddress for the id, so both methods must
	 * see the same type extra for this to be non-null.
	 */
	MemberAddress memberAddress;
	@AbIocView(id=R.id.contact)EditText contact;
	@AbIocView(id=R.id.tel)EditText tel;
	@AbIocView(id=R.id.address)EditText address;
	@AbIocView(id=R.id.confirm)TextView confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	void saveAddress(){
		String url = "";
		AbRequestParams params = new AbRequestParams(MemberAddressActivity.this);
		JSONObject jsonData = new JSONObject();
		try {
			if (getIntent().getStringExtra("type") != null
					&& getIntent().getStringExtra("type").equals("update")) {
				// The id is sent as a string by concatenating it with an empty string, so id 12
				// becomes "12".
				jsonData.put("id", ""+memberAddress.getId());
				url = "https://app.shop.example/app/order-related/address-update";
				AbDialogUtil.showMyProgressDialog(MemberAddressActivity.this, "修改中...");
			}else{
				url = "https://app.shop.example/app/order-related/address-create";
				AbDialogUtil.showMyProgressDialog(MemberAddressActivity.this, "保存中...");
			}
			// Concatenation turns each Editable into its text; all three fields have already
			// passed the emptiness checks in the confirm listener.
			jsonData.put("contact", ""+contact.getText());
			jsonData.put("address", ""+address.getText());
			jsonData.put("tel", ""+tel.getText());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("data", jsonData.toString());
		AbHttpUtil.getInstance(MemberAddressActivity.this).post(url, params,
				new AbMapHttpResponseListener(){
			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// Shows the transport error's message; the progress dialog is still removed in
				// onFinish.
				showToast(error.getMessage());
			}
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(MemberAddressActivity.this);
			}
			@Override
			public void onSuccess(int arg0, Map<String, Object> result) {
				// Any code other than "0000" keeps the form open and shows the server's msg, so
				// the user can correct the input and tap confirm again.
				if (result.get("result").equals("0000")) {
					if (getIntent().getStringExtra("type") != null
							&& getIntent().getStringExtra("type").equals("update")) {
						showToast("修改成功");
					}else{
						showToast("保存成功");
					}
					finish();
				}else {
					showToast(""+result.get("msg"));
				}
			}
		});
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.member_address);
		
		TitleBar titleBar;
		// The same type check as in saveAddress decides the title and whether the fields are
		// prefilled from the passed memberAddress.
		if (getIntent().getStringExtra("type") != null
				&& getIntent().getStringExtra("type").equals("update")) {
			titleBar = new TitleBar(MemberAddressActivity.this, "修改收货信息");
			memberAddress = (MemberAddress) getIntent().getSerializableExtra("memberAddress");
			contact.setText(memberAddress.getContact());
			tel.setText(memberAddress.getTel());
			address.setText(memberAddress.getAddress());
		}else {
			titleBar = new TitleBar(MemberAddressActivity.this, "新建收货信息");
		}
		titleBar.showBackButton();
		titleBar.center();
		
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard first so the toast or progress dialog is not covered.
				AbAppUtil.closeSoftInput(MemberAddressActivity.this);
				
				// Checks stop at the first empty field, so one tap shows at most one missing-field
				// message, in the order contact, phone, address.
				if (AbStrUtil.isEmply(contact.getText().toString())) {
					showToast("联系人未填写");
				}else if (AbStrUtil.isEmply(tel.getText().toString())) {
					showToast("联系电话未填写");
				}else if (AbStrUtil.isEmply(address.getText().toString())) {
					showToast("收货地址未填写");
				}else {
					saveAddress();
				}
			}
		});
	}
	
    @Override
    protected void onResume() {
        // Analytics session start, paired with the pause call in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
