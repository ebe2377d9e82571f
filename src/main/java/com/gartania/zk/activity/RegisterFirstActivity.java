/*
 * Collects the profile details a phone number needs on its first login and submits them as a
 * registration. Views are bound through AbIocView, and two click handlers are named in the
 * annotations instead of being set in code. The community and building choices come back from
 * other screens through onActivityResult. The avatar is uploaded as soon as it is picked, so only
 * the image id the server returns travels with the final form. complete checks every field,
 * submitInfo posts the form, and on success setSharePreference rewrites the stored account before
 * StartActivity opens.
 */
package com.gartania.zk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.bean.Init;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.util.CropImageUtil;
import com.gartania.zk.util.CropImageUtilInterface;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.hx.HxUtil;
import com.gartania.zk.widget.dialog.CustomDialog;
import com.gartania.zk.widget.view.TitleBar;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.Map;

/**
 * 首次登录完善信息页面
 */
@SuppressLint("NewApi")
public class RegisterFirstActivity extends VeriftyIsPhoneActivity {
	/**
	 * Clicking the avatar area calls upLoadAvatar by the name given in click; the complete button
	 * is wired the same way.
	 */
	@AbIocView(id = R.id.rt_avatar_layout, click = "upLoadAvatar")
	RelativeLayout avatarLayout;
	@AbIocView(id = R.id.rt_avatar)
	ImageView avatar;
	@AbIocView(id = R.id.des)
	TextView des;
	@AbIocView(id = R.id.community_d)
	TextView community;
	@AbIocView(id = R.id.select_community)
	RelativeLayout cLayout;
	@AbIocView(id = R.id.senf_verify1)
	Button verifyBtn;
	@AbIocView(id = R.id.set_pass2)
	EditText pass;
	@AbIocView(id = R.id.verify_code2)
	EditText verifyCode;
	@AbIocView(id = R.id.rf_bulid_layout)
	RelativeLayout rLayout;
	@AbIocView(id = R.id.rf_bulid)
	TextView rBulid;
	@AbIocView(id = R.id.complete, click = "complete")
	Button complete;
	@AbIocView(id = R.id.rt_nickname)
	EditText nickname;
	/**
	 * File name handed to CropImageUtil for the picked avatar image.
	 */
	private String imgAvatarName = "avatar.jpg";
	private String phone;

	/**
	 * Image id returned by the avatar upload; it stays empty until an upload succeeds, and
	 * complete refuses to submit while it is empty.
	 */
	private String avatarId = "";

	/**
	 * Countdown shared by the automatic first send and later button presses; it is created lazily
	 * and started again after each send reports done.
	 */
	private VerifyCount vc;
	/**
	 * Community name and id, seeded from stored preferences in initView and replaced when a
	 * community is picked; both are sent with the registration.
	 */
	private String ciname;
	private String ciid;
	/**
	 * Building and village chosen on ResidentialActivity; they stay null until that screen returns
	 * a result.
	 */
	private String sBuild;
	private String sQuhao;

	/**
	 * Built in onCreate and connected in onStart, so it always exists by the time onStart runs.
	 */
	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.register_first);
		// The phone number arrives as an intent extra; it is shown in the prompt and sent with the
		// form.
		phone = getIntent().getStringExtra("phone");
		ciname = spUtil.getCiname();
		// Appending an empty string turns the stored id into the string form that is sent as ciid.
		ciid = spUtil.getCiid() + "";

		community.setText(ciname);
		des.setText("* 手机" + phone + "首次登录，请完善信息");

		cLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(RegisterFirstActivity.this, CommunitySelectActivity.class);
				in.putExtra("type", "register");
				// Request code 3 is matched in onActivityResult together with result code 300.
				startActivityForResult(in, 3);

			}
		});
		// Gives the parent class the button and the number it uses when sending a code.
		super.setView(verifyBtn, phone);
		// A code is sent as soon as the view is set up; the countdown starts only when the send
		// reports done.
		super.sendVerifyCode(new SendVerifyCodeDone() {
			@Override
			public void done() {
				vc = new VerifyCount(60000L, 1000L);
				vc.start();
			}
		});
		verifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				RegisterFirstActivity.super.sendVerifyCode(new SendVerifyCodeDone() {
					@Override
					public void done() {
						// The automatic first send may already have created the countdown, so it
						// is reused instead of making a second one.
						if (vc == null) {
							vc = new VerifyCount(60000L, 1000L);
						}
						vc.start();

					}
				});

			}
		});

		rLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(RegisterFirstActivity.this, ResidentialActivity.class);
				// isReg makes ResidentialActivity return the choice with result code 103 instead
				// of saving it to the server.
				in.putExtra("isReg", true);
				startActivityForResult(in, 103);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The label shows the shop name while ciname keeps the community name; appending an empty
		// string stores a missing extra as the text "null" rather than a null reference.
		if (requestCode == 3 && resultCode == 300) {
			community.setText(data.getStringExtra("shopName") + "");
			ciname = data.getStringExtra("comunityName") + "";
			ciid = data.getStringExtra("comunityId") + "";

		}
		if (requestCode == 103 && resultCode == 103) {
			sBuild = data.getStringExtra("building");
			sQuhao = data.getStringExtra("village");
			// For example, village A and building 5 display as "A 5号楼"; complete checks this text
			// to decide whether a building was chosen.
			rBulid.setText(sQuhao + " " + sBuild + "号楼");
		}
		// 选择图片回调
		if (requestCode == 5001 || requestCode == 5002 || requestCode == 5003) {

			// Codes 5001 to 5003 go to CropImageUtil, which calls back with the processed file and
			// bitmap, and the file is uploaded at once.
			CropImageUtil.imageUpload(this, requestCode, resultCode, imgAvatarName, data, new CropImageUtilInterface() {
				@Override
				public void imageResultCallBack(File file, final Bitmap bitmap) {
					AbRequestParams ap = new AbRequestParams(RegisterFirstActivity.this);
					ap.put("data", file);
					ap.put("time", System.currentTimeMillis() + "");
					AbHttpUtil.getInstance(RegisterFirstActivity.this).post(spUtil.getAvatarUrl(), ap, new AbMapHttpResponseListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onSuccess(int statusCode, Map<String, Object> map) {
							// The placeholder background is cleared and the preview shown only
							// after the server accepts the image.
							avatar.setBackground(null);
							avatar.setImageBitmap(bitmap);
							Map<String, Object> img = (Map<String, Object>) map.get("data");
							// The returned imgid becomes avatarId, which lets complete proceed;
							// the thumbnail is stored as the avatar as well.
							avatarId = img.get("imgid") + "";
							spUtil.setAvatar(img.get("picThumbnail").toString());

						}

						@Override
						public void onStart() {
							AbDialogUtil.showMyProgressDialog(RegisterFirstActivity.this, "请稍等...");

						}

						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(RegisterFirstActivity.this);
						}

						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							showToast(error.getMessage());

						}
					});

				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initHeader() {
		TitleBar tittleBar = new TitleBar(this, "完善信息");
		tittleBar.showBackButton();
	}

	/**
	 * Checks the fields in a fixed order and shows the first missing one as a toast. For example,
	 * a code and password entered with no building chosen stops at the building message.
	 * submitInfo runs only when all of them are present.
	 */
	public void complete(View v) {
		if (AbStrUtil.isEmply(verifyCode.getText())) {
			showToast("请输入短信收到的验证码");
		} else if (AbStrUtil.isEmply(pass.getText())) {
			showToast("请设置登录密码");

		} else if (AbStrUtil.isEmply(rBulid.getText())) {
			showToast("请填写您的楼号");
		} else if (AbStrUtil.isEmply(nickname.getText())) {
			showToast("请给自己起个昵称");
		} else if (AbStrUtil.isEmply(avatarId)) {
			showToast("请上传您的头像");
		} else {

			submitInfo();
		}

	}

	private void submitInfo() {

		AbRequestParams ap = new AbRequestParams(this);
		ap.put("phone", phone);
		ap.put("password", pass.getText() + "");
		ap.put("source", "3");
		ap.put("area", spUtil.getAdress());
		ap.put("longitude", spUtil.getLongitude());
		ap.put("latitude", spUtil.getLatitude());
		ap.put("ciid", ciid);
		ap.put("ciname", ciname);
		ap.put("region", "210200000000");
		ap.put("imgid", avatarId);
		ap.put("building", sBuild);
		ap.put("village", sQuhao);
		ap.put("code", verifyCode.getText() + "");
		ap.put("nickname", nickname.getText() + "");
		// The push registration id is sent as the token.
		ap.put("token", UmengRegistrar.getRegistrationId(this));
		AbHttpUtil.getInstance(this).post("https://app.shop.example/app/register/save", ap, new AbMapHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, Map<String, Object> map) {
				// Any result other than 0000 or 0002 shows a generic service error.
				if (map.get("result").equals("0000")) {
					// The data entry is turned back into text and parsed into Init.
					Init init = JSONObject.parseObject(map.get("data") + "", Init.class);
					spUtil.setShopName(community.getText() + "");
					// The stored account is rewritten first, and then the chat account is
					// registered under the returned miid.
					setSharePreference(init);
					HxUtil.getInstance(RegisterFirstActivity.this).register(init.getInfo().getMiid() + "");
					startActivity(new Intent(RegisterFirstActivity.this, StartActivity.class));
					finish();
					// The first-visit flag is cleared last, after the new account has been
					// written.
					spUtil.setIsFirstCome(false);
				} else if (map.get("result").equals("0002")) {
					showToast("验证码不正确");

				} else {
					showToast("服务异常 请稍后重试");
				}

			}

			@Override
			public void onStart() {
				AbDialogUtil.showMyProgressDialog(RegisterFirstActivity.this, "提交注册信息...");

			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(RegisterFirstActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());

			}
		});

	}

	/**
	 * 保存初始化信息到 spUtil
	 * 
	 * @param init
	 */
	private void setSharePreference(Init init) {
		spUtil.getShopName();

		// removeSp runs before any of the writes below, so none of them are undone by it.
		spUtil.removeSp();

		MemberInfo info = init.getInfo();

		spUtil.setMiid(info.getMiid());

		spUtil.setPhone(phone);
		spUtil.setRegion("210200000000");
		spUtil.setBuilding(info.getBuilding());
		spUtil.setVillage(info.getVillage());

		// A member without an image stores an empty avatar instead of reading a thumbnail from
		// null.
		spUtil.setAvatar(info.getImg() == null ? "" : info.getImg().getPicThumbnail());
		spUtil.setNickname(info.getNickname());
		spUtil.setCiname(info.getShopInfo().getName());
		spUtil.setCiid(info.getCommunityInfo().getCiid());
		spUtil.setShopName(init.getShop().getName());
		spUtil.setZAddress(init.getShop().getAddress());
		spUtil.setSendTimeMessage(init.getShop().getSendTimeMessage());
		spUtil.setOpenTime(init.getShop().getOpenTime());
		spUtil.setShopTel(init.getShop().getPhone());
		spUtil.setShopWhere(init.getShop().getCommunity());

		spUtil.setHobby(info.getHobby());
		spUtil.setRoom(info.getRoom());
		spUtil.setMyBg(info.getTrace());
		spUtil.setSex(info.getSex());
		spUtil.setJob(info.getJob());
		spUtil.setCode(info.getCode());
		spUtil.setMyMoney(info.getWallet());
		spUtil.setVersion(init.getVersion().getVersion());
		spUtil.setAuthKey(init.getUser().getKey());
		spUtil.setUserId(init.getUser().getUserid());
		// An empty member address map stores empty strings for address, contact and phone;
		// otherwise each entry is converted to text, so a missing key becomes "null".
		spUtil.setBuyAdress(init.getMemberAddress().isEmpty() ? "" : init.getMemberAddress().get("address") + "");
		spUtil.setBuyContact(init.getMemberAddress().isEmpty() ? "" : init.getMemberAddress().get("contact") + "");
		spUtil.setBuyPhone(init.getMemberAddress().isEmpty() ? "" : init.getMemberAddress().get("tel") + "");

	}

	/**
	 * Called by name from the avatar layout's click binding. The dialog's single item opens the
	 * local image picker, and onActivityResult passes codes 5001 to 5003 on to CropImageUtil.
	 */
	public void upLoadAvatar(View v) {
		final CustomDialog cDialog = new CustomDialog.Builder(this).setTitle("上传头像")
				.addItem("从手机中选择", new CustomDialog.ItemClickListener() {
					@Override
					public void onClick() {
						CropImageUtil.openLocalImage(RegisterFirstActivity.this);
					}
				}).create();
		cDialog.show();
	}

	@Override
	protected void onResume() {
		// Analytics session tracking is opened here and paired with the call in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		client.connect();
		Action.newAction("http://schema.org/ViewAction", "RegisterFirst Page", Uri.parse("http://host/path"),
				Uri.parse("android-app://com.gartania.zk.activity/http/host/path"));
	}

	@Override
	public void onStop() {
		super.onStop();

		Action.newAction("http://schema.org/ViewAction", "RegisterFirst Page", Uri.parse("http://host/path"),
				Uri.parse("android-app://com.gartania.zk.activity/http/host/path"));
	}
}
