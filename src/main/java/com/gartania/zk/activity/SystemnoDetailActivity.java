/*
 * Shows the customer-service contact page. onCreate reads the isChat flag, and initData then posts
 * comid 1 to the company detail endpoint behind a progress dialog. On success the "data" map is
 * kept in map, and setData fills the description and phone number. It also wires a
 * confirm-then-dial tap on the phone row and reveals the ask button. The ask button closes this
 * screen when isChat is true, and otherwise opens ChatActivity for the service account.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.fragment.AbAlertDialogFragment;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbViewUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 客服号详情
 * 
 */
public class SystemnoDetailActivity extends BaseActivity{
	
	@AbIocView(id = R.id.describe)
	TextView describe;
	@AbIocView(id = R.id.ask)
	Button askBtn;
	@AbIocView(id = R.id.imageView2)
	ImageView avatar;
	@AbIocView(id = R.id.tel_layout)
	LinearLayout telLayout;
	@AbIocView(id = R.id.tel_number)
	TextView telNumber;
	private Map<String, Object> map;
	/** 会话人信息 */
	private MemberInfo memberInfo;
	/** 页面区分 */
	private boolean isChat; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// isChat defaults to false when the extra is absent, so callers that omit it get the
		// open-chat behaviour of the ask button.
		this.isChat = getIntent().getBooleanExtra("isChat", false);
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.systemno_detail);
		avatar.setBackgroundResource(R.drawable.logo);
	}

	@Override
	protected void initData() {
		AbDialogUtil.showMyProgressDialog(this, "加载中...");
		AbRequestParams params = new AbRequestParams(this);
		params.put("comid", "1");
		AbHttpUtil.getInstance(this).post("http://app.example/app/company/detail",
				params, new AbMapHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode,
							Map<String, Object> maps) {
						// The cast of "data" is unchecked. setData reads "info" and "tel" from
						// map, and the later click handlers read it again, so map must stay set
						// for the life of the screen.
						map = (Map<String, Object>) maps.get("data");
						setData();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// onFinish closes the progress dialog after success and failure alike.
						AbDialogUtil.removeDialog(SystemnoDetailActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());
					}
				});
	}

	/**
	 * 设置数据 
	 */
	private void setData() {
		// Concatenating with "" turns a missing key into the text "null" instead of throwing.
		describe.setText(map.get("info")+"");
		telNumber.setText(map.get("tel")+"");
		telLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read from map at click time, and dialing happens only on the
				// positive button.
				AbDialogUtil.showAlertDialog(SystemnoDetailActivity.this, "提示", "确认拨打"+map.get("tel")+"?", new AbAlertDialogFragment.AbDialogOnClickListener() {
					
					@Override
					public void onPositiveClick() {
						AbViewUtil.callPhone(SystemnoDetailActivity.this, map.get("tel")+"");
					}
					
					@Override
					public void onNegativeClick() {
					}
				});
			}
		});
		askBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When this screen was opened from a chat (isChat true), finishing returns to that
				// chat instead of stacking a new ChatActivity.
				if (isChat) {
					finish();
				}else {
					Intent intent = new Intent(SystemnoDetailActivity.this, ChatActivity.class);
					// The chat partner is built locally with miid 1, the same value sent as comid
					// in initData, and is passed as the memberInfo extra.
					memberInfo = new MemberInfo();
					memberInfo.setNickname("易联");
					memberInfo.setAvatar("");
					memberInfo.setMiid(Integer.parseInt("1"));
					intent.putExtra("memberInfo", memberInfo);
					startActivity(intent);
				}
			}
		});
		// The ask button is revealed only once the detail request succeeds, after its listener is
		// set.
		askBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "易联客服");
		titleBar.showBackButton();
	}
	/**
	 * 友盟统计方法
	 */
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
