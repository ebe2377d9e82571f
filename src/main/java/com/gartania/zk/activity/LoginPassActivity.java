/*
 * Second login step. It shows the member's avatar, takes a password and posts it with the phone,
 * location data and push registration id. On a "0000" result it rebuilds shared preferences from
 * the returned Init, merges the server's remark map with locally stored remarks, starts the Hx SDK
 * and preloads the background and avatar images. It then opens StartActivity and finishes both
 * this screen and LoginActivity. Other result codes only show a message. Forgot-password and
 * register buttons lead to their own screens and carry the phone along.
 */
package com.gartania.zk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.bean.Init;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.bean.Remark;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.global.BaseApplication;
import com.gartania.zk.service.RemarkService;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbAppUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.util.hx.HxUtil;
import com.gartania.zk.widget.CircleAllImageView;
import com.gartania.zk.widget.ClearEditText;
import com.gartania.zk.widget.dialog.CustomProcessDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 文件描述：用户登录
 */
@SuppressLint("NewApi")
public class LoginPassActivity extends BaseActivity {
	/** 密码输入框 */
	private ClearEditText pass;

	/** 手机号 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.login_pass);

		// The "info" extra must be present; LoginActivity always supplies it, and a missing one
		// would fail at getAvatar.
		MemberInfo info = (MemberInfo) getIntent().getSerializableExtra("info");
		CircleAllImageView avatar = (CircleAllImageView) findViewById(R.id.avatar);
		if (AbStrUtil.isEmply(info.getAvatar())) {
			avatar.setBackgroundResource(R.drawable.logo_circle);
		} else {
			// A new loader bound to this activity replaces the inherited one only when there is an
			// avatar to show. submit later uses whichever loader the field holds.
			mImameLoader = new AbImageLoader(this);
			mImameLoader.display(avatar, AbImageUtil.getImgUrl(info.getAvatar()));
		}

		phone = getIntent().getStringExtra("phone");
		// 初始化控件
		pass = (ClearEditText) findViewById(R.id.login_pass);

		// 返回按钮
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 提交信息
		RelativeLayout btnSubmit = (RelativeLayout) findViewById(R.id.login_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbAppUtil.closeSoftInput(LoginPassActivity.this);
				if (AbStrUtil.isEmply(pass.getText())) {
					showToast("请输入登录密码");
				} else {
					submit();
				}
			}
		});
		// 注册按钮
		RelativeLayout btnRegister = (RelativeLayout) findViewById(R.id.login_register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginPassActivity.this, RegisterFirstActivity.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
			}
		});
		// Focusing the password field and opening the keyboard are deferred by 500 ms instead of
		// running inside initView.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pass.requestFocus();
				// 打开软键盘
				AbAppUtil.showSoftInput(LoginPassActivity.this);
			}
		}, 500);
	}

	/**
	 * 方法描述：提交
	 */
	private void submit() {
		CustomProcessDialog.showDialog(this, "登录中...");

		// 请求参数
		AbRequestParams params = new AbRequestParams(this);
		params.put("phone", phone);
		params.put("password", pass.getText().toString());
		// "source" is always the fixed value "3", and location and area come from values already
		// saved in preferences.
		params.put("source", "3");
		params.put("latitude", spUtil.getLatitude());
		params.put("longitude", spUtil.getLongitude());
		params.put("area", spUtil.getAdress());
		// The push registration id is sent as the token.
		params.put("token", UmengRegistrar.getRegistrationId(this));
		// 调接口
		AbHttpUtil.getInstance(this).post("https://app.service.example/app/user/login31", params,
				new AbMapHttpResponseListener() {
					@Override
					public void onFinish() {
						// Removing the dialog in onFinish covers both the success and failure
						// paths, so neither of them removes it.
						CustomProcessDialog.removeDialog();
					}

					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						// 成功
						if (("" + result.get("result")).equals("0000")) {
							Init init = JSONObject.parseObject("" + result.get("data"), Init.class);
							// 保存用户信息
							setSharePreference(init);
							List<Remark> list = new ArrayList<Remark>();
							Map<String, Object> map = init.getRemarkMap();
							// Each map key is a member id and each value is a remark name; empty
							// values are skipped. A local record for the id is reused as is, even
							// when the server's name differs. Otherwise a new one is saved. For
							// example, "12" → "Tom" with no local record saves Remark(12, "Tom")
							// and adds it. A non-numeric key throws NumberFormatException.
							Iterator<Entry<String, Object>> it = map.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry<String, Object> entry = it.next();
								if (!AbStrUtil.isEmply(entry.getValue())) {
									Remark remark = RemarkService.getInstance(LoginPassActivity.this)
											.select(Integer.parseInt(entry.getKey()));
									if (AbStrUtil.isEmply(remark)) {
										remark = new Remark();
										remark.setrMiid(Integer.parseInt(entry.getKey()));
										remark.setRemarkName("" + entry.getValue());
										RemarkService.getInstance(LoginPassActivity.this).sava(remark);
									}
									list.add(remark);
								}
							}
							BaseApplication.getInstance().setRemarkList(list);
							// 初始化环信
							HxUtil.getInstance(LoginPassActivity.this).initHxSdk("" + init.getInfo().getMiid(), true,
									"login");
							// Loading into throwaway ImageViews only fetches the two images early;
							// nothing on screen shows them.
							mImameLoader.display(new ImageView(LoginPassActivity.this),
									AbImageUtil.getImgUrl(spUtil.getMyBg()));
							mImameLoader.display(new ImageView(LoginPassActivity.this),
									AbImageUtil.getImgUrl(spUtil.getAvatar()));
							startActivity(new Intent(LoginPassActivity.this, StartActivity.class));
							// Closing LoginActivity through its static instance keeps both login
							// screens off the back stack behind StartActivity.
							LoginActivity.instance.finish();
							finish();
							spUtil.setIsFirstCome(false);
						}
						// 失败
						else if (("" + result.get("result")).equals("0001")) {
							showToast("账号或密码不正确");
						} else if (("" + result.get("result")).equals("0002")) {
							showToast("用户禁止登录");
						} else {
							showToast("服务异常");
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						// The failure path only shows the error message; the dialog is removed in
						// onFinish.
						showToast(error.getMessage());
					}
				});
	}

	/**
	 * 方法描述：保存用户信息到sharePreference
	 */
	private void setSharePreference(Init init) {
		// 初始化之前先清空
		spUtil.removeSp();
		// 用户基本信息
		MemberInfo info = init.getInfo();
		// Fields are copied from the server's MemberInfo, except the phone, which is the one this
		// screen was launched with.
		spUtil.setMiid(info.getMiid());
		spUtil.setPhone(phone);
		// The region is always this fixed value, whatever the server returned.
		spUtil.setRegion("210200000000");
		spUtil.setBuilding(info.getBuilding());
		spUtil.setVillage(info.getVillage());
		// A null image stores an empty avatar; otherwise the thumbnail is stored.
		spUtil.setAvatar(info.getImg() == null ? "" : info.getImg().getPicThumbnail());
		spUtil.setNickname(info.getNickname());
		// Ciname is taken from the shop info's name, while Ciid comes from the community info.
		spUtil.setCiname(info.getShopInfo().getName());
		spUtil.setCiid(info.getCommunityInfo().getCiid());
		// 店铺信息
		spUtil.setShopName(init.getShop().getName());
		spUtil.setZAddress(init.getShop().getAddress());
		spUtil.setSendTimeMessage(init.getShop().getSendTimeMessage());
		spUtil.setOpenTime(init.getShop().getOpenTime());
		spUtil.setShopTel(init.getShop().getPhone());
		spUtil.setShopWhere(init.getShop().getCommunity());
		// 用户基本信息
		spUtil.setHobby(info.getHobby());
		spUtil.setRoom(info.getRoom());
		spUtil.setMyBg(info.getTrace());
		spUtil.setSex(info.getSex());
		spUtil.setJob(info.getJob());
		spUtil.setCode(info.getCode());
		spUtil.setMyMoney(info.getWallet());
		// APP版本号
		spUtil.setVersion(init.getVersion().getVersion());
		// 用户接口信息
		spUtil.setAuthKey(init.getUser().getKey());
		spUtil.setUserId(init.getUser().getUserid());
		// 购买地址信息
		spUtil.setBuyAdress(init.getMemberAddress().isEmpty() ? "" : "" + init.getMemberAddress().get("address"));
		// Like the address above, an empty memberAddress map stores "" for each field. Otherwise
		// the "" prefix stores a missing key as "null".
		spUtil.setBuyContact(init.getMemberAddress().isEmpty() ? "" : "" + init.getMemberAddress().get("contact"));
		spUtil.setBuyPhone(init.getMemberAddress().isEmpty() ? "" : "" + init.getMemberAddress().get("tel"));
	}

	/**
	 * 方法描述：忘记密码
	 */
	public void getPass(View v) {
		// The phone is passed as "user" only when it is non-empty. The request code is 0.
		Intent intent = new Intent(this, GetPassActivity.class);
		if (!AbStrUtil.isEmply(phone)) {
			intent.putExtra("user", phone);
		}
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on resultCode rather than requestCode, so any returned result of 1 shows
		// the success toast.
		switch (resultCode) {
		case 1:
			AbToastUtil.showToast(LoginPassActivity.this, "找回成功");
			break;
		default:
			break;
		}
	}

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
		// Clears the login_bg background on destroy, the same as LoginActivity.
		findViewById(R.id.login_bg).setBackgroundResource(0);
	}
}
