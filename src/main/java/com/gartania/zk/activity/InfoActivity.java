/*
 * Personal-info screen: shows the member's job, nickname, sex, number, avatar, community and
 * building from the shared preference helper spUtil, and the default delivery address, which is
 * fetched from the server on every resume. Tapping a row opens either an editor screen or a choice
 * dialog. The job and nickname editors are started for result with REQUUEST_CODE_INFO and report
 * back through result codes 1 and 2. Sex and avatar changes are posted to the member update
 * endpoint directly from here. An avatar change takes three steps: pick and crop an image, upload
 * the file, then post the returned image id as the new avatar.
 */
package com.gartania.zk.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.bean.MemberAddress;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.CropImageUtil;
import com.gartania.zk.util.CropImageUtilInterface;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.http.AbStringHttpResponseListener;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.titlebar.AbTitleBar;
import com.gartania.zk.widget.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Map;

public class InfoActivity extends BaseActivity {
	/**
	 * Static handle to the live screen, set in onCreate and never cleared here.
	 */
	public static InfoActivity instance;
	// 图片文件夹路径
	private static String path = AbImageUtil.ZHONG_KAI + File.separator + "cache";
	// 请求码
	public static int REQUUEST_CODE_INFO = 5;
	/**
	 * File name handed to CropImageUtil for the cropped avatar image.
	 */
	private String imgAvatarName = "avatar.png";
	@AbIocView(id = R.id.img_avatar)
	ImageView imgAvatar;
	@AbIocView(id = R.id.tv_job)
	TextView tvJob;
	@AbIocView(id = R.id.tv_nickname)
	TextView tvNickname;
	@AbIocView(id = R.id.tv_sex)
	TextView tvSex;
	@AbIocView(id = R.id.number)
	TextView number;
	@AbIocView(id = R.id.tv_ciname)
	TextView tvCiname;
	@AbIocView(id = R.id.address_list_btn)
	RelativeLayout addressList;
	@AbIocView(id = R.id.sb_alert)
	CheckBox sbAlert;
	@AbIocView(id = R.id.address_view)
	TextView addressTV;
	@AbIocView(id = R.id.contact_view)
	TextView contacTV;
	@AbIocView(id = R.id.address_none)
	RelativeLayout addressNone;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the handle is already set while the base class runs.
		instance = this;
		super.onCreate(savedInstanceState);
		
		
	}
	
	/**
	 * Addresses from the last successful fetch, replaced on every call to getAddressData.
	 */
	private List<MemberAddress> dataList;

	/**
	 * 获取地址数据
	 */
	private void getAddressData() {
		// The dialog is shown before posting and removed in onFinish.
		AbDialogUtil.showMyProgressDialog(InfoActivity.this,"加载中...");
		AbRequestParams params = new AbRequestParams(InfoActivity.this);
		AbHttpUtil.getInstance(InfoActivity.this).post("http://app.example/app/order-related/addresses",params, new AbMapHttpResponseListener(){
            @Override
            public void onSuccess(int statusCode,Map<String,Object> result) {	
            	// Concatenating with "" turns a missing result into the text "null", so it fails
            	// the "0000" check instead of throwing.
            	String code = result.get("result")+"";
            	if("0000".equals(code)){
            		// The data entry is turned into text and parsed by fastjson as a list of
            		// MemberAddress.
            		dataList = JSONArray.parseArray(result.get("data")+"", MemberAddress.class);
					if(dataList.size()>0){
						// Every address marked default overwrites the labels, so the last default
						// in the list wins: for [A isDefault 0, B isDefault 1], B is shown. If the
						// list has entries but none is default, both rows keep their current
						// visibility.
						for (MemberAddress mAddress : dataList) {
							if (mAddress.getIsDefault() == 1) {
								contacTV.setText(mAddress.getContact() + " "
										+ mAddress.getTel());
								addressTV.setText(mAddress.getAddress());
								addressNone.setVisibility(View.GONE);
								addressList.setVisibility(View.VISIBLE);
							} 
						}
					}else{
						// An empty list swaps in the "no address" row, which also opens the
						// address list.
						addressNone.setVisibility(View.VISIBLE);
						addressList.setVisibility(View.GONE);
					}
            	}else{
            		showToast(result.get("msg")+"");
            	}
            }

            @Override
            public void onFailure(int statusCode,String content,Throwable error) {
            	// Network or parse failures surface as a toast of the throwable's message.
            	showToast(error.getMessage());
            }
            @Override
            public void onStart() { }
            @Override
            public void onFinish() { 
            	AbDialogUtil.removeDialog(InfoActivity.this);
            }
        });
	}
	
	@Override
	protected void initView() {
		// The layout goes in first; every view field used below belongs to it.
		setAbContentView(R.layout.info);
		
		// An empty job shows a red "not filled in" placeholder through Html.fromHtml, and a set
		// job is shown as is. Sex on the lines below follows the same rule.
		tvJob.setText(Html.fromHtml(AbStrUtil.isEmply(spUtil.getJob()) ? "<font color=\"red\">未填写</font>" : spUtil.getJob()));
		tvNickname.setText(spUtil.getNickname());
		tvSex.setText(Html.fromHtml(AbStrUtil.isEmply(spUtil.getSex()) ? "<font color=\"red\">未填写</font>" : spUtil.getSex()));
		number.setText(spUtil.getCode());
		// The stored avatar value is turned into a full image URL before loading.
		mImameLoader.display(imgAvatar, AbImageUtil.getImgUrl(spUtil.getAvatar()));
		
		// Both address rows lead to the same list. Changes made there show on return because
		// onResume fetches again.
		addressList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this, AddressListActivity.class);
				startActivity(intent);
			}
		});
		
		addressNone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this, AddressListActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout rlJob = (RelativeLayout) findViewById(R.id.rl_job);
		rlJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this,
						InfoIndustryActivity.class);
				intent.putExtra("job", spUtil.getJob());
				// Started for result so the edited job comes back as result code 1 and is applied
				// in onActivityResult.
				startActivityForResult(intent, REQUUEST_CODE_INFO);
			}
		});

		RelativeLayout communtiyLayout = (RelativeLayout) findViewById(R.id.rl_community);
		communtiyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(InfoActivity.this,
						ResidentialActivity.class);
				// Plain start with no result; the community text is re-read from preferences in
				// onResume instead.
				startActivity(intent);
			}
		});

		RelativeLayout rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rlNickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this,
						InfoNicknameActivity.class);
				intent.putExtra("nickname", spUtil.getNickname());
				// Result code 2 from this editor carries the new nickname back.
				startActivityForResult(intent, REQUUEST_CODE_INFO);
			}
		});

		RelativeLayout rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
		rlSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});

		RelativeLayout rlAvatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		rlAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAvatarDialog();
			}

		});

	}

	/**
	 * Single-choice dialog. Picking from the phone hands control to CropImageUtil, whose outcome
	 * arrives in onActivityResult.
	 */
	private void showAvatarDialog() {
		CustomDialog cDialog = new CustomDialog.Builder(this)
				.setTitle("修改头像")
				.addItem("从手机中选择", new CustomDialog.ItemClickListener() {
					@Override
					public void onClick() {
						CropImageUtil.openLocalImage(InfoActivity.this);
					}
				}).create();
		cDialog.show();
	}

	/**
	 * Each option calls updateSex with its own label, so the stored value is exactly the text
	 * shown.
	 */
	private void showSexDialog() {
		CustomDialog dialog = new CustomDialog.Builder(this)
				.setTitle("性别修改")
				.addItem("男", new CustomDialog.ItemClickListener() {
					@Override
					public void onClick() {
						updateSex("男");
					}
				})
				.addItem("女", new CustomDialog.ItemClickListener() {
					@Override
					public void onClick() {
						updateSex("女");
					}
				}).create();
		dialog.show();
	}

	/**
	 * Posts only the sex field. The preference and label change only after the server answers
	 * "0000", so a rejected change leaves both untouched.
	 */
	private void updateSex(String sex) {
		AbRequestParams params = new AbRequestParams(InfoActivity.this);
		params.put("sex", sex);

		AbHttpUtil.getInstance(InfoActivity.this).post("http://app.example/app/member/update",	params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// The response text is parsed with fastjson into a map.
				Map<String, Object> result = JSONArray.parseObject(content);
				if (!"0000".equals(result.get("result"))) {
					showToast("" + result.get("msg"));
					return;
				}
				spUtil.setSex(sex);
				tvSex.setText(sex);
				showToast("修改成功");
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());			
			}

			@Override
			public void onStart() {
				// Unlike getAddressData, this progress dialog is tied to the listener's start and
				// finish callbacks.
				AbDialogUtil.showMyProgressDialog(InfoActivity.this, "修改中...");
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(InfoActivity.this);
			}

		});
	}

	/**
	 * Every result first goes through CropImageUtil.imageUpload; the request-code check below then
	 * handles the editor screens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 图片裁切返回
		CropImageUtil.imageUpload(InfoActivity.this, requestCode, resultCode, imgAvatarName, data,
				new CropImageUtilInterface() {
					@Override
					public void imageResultCallBack(final File mFile, final Bitmap bitmap) {
						AbRequestParams params = new AbRequestParams(InfoActivity.this);
						params.put("data", mFile);
						params.put("time", "" + System.currentTimeMillis());
						AbHttpUtil.getInstance(InfoActivity.this).post(spUtil.getAvatarUrl(), params, new AbMapHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, Map<String, Object> result) {
								// The data entry is cast to a map; it must carry imgid here and
								// picThumbnail later.
								Map<String, Object> map = (Map<String, Object>) result.get("data");
								updateAvatar(map);
							}

							// 修改头像
							private void updateAvatar(final Map<String, Object> map) {
								AbRequestParams params = new AbRequestParams(InfoActivity.this);
								params.put("avatar", map.get("imgid").toString());
								AbHttpUtil.getInstance(InfoActivity.this).post("http://app.example/app/member/update", params, new AbMapHttpResponseListener() {

											@SuppressWarnings("deprecation")
											@TargetApi(16)
											@Override
											public void onSuccess(int statusCode, Map<String, Object> result) {
												if (!"0000".equals(result.get("result"))) {
													showToast("" + result.get("msg"));
													return;
												}
												// The background is cleared so only the new bitmap
												// shows, and the cropped bitmap is used directly
												// rather than loaded again. The thumbnail path
												// becomes the stored avatar value that initView
												// reads.
												imgAvatar.setBackground(null);
												imgAvatar.setImageBitmap(bitmap);
												spUtil.setAvatar(map.get("picThumbnail").toString());
											}

											@Override
											public void onStart() {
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

							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								showToast(error.getMessage());
							}

							@Override
							public void onStart() {
								// The dialog covers the file upload and is removed when this first
								// request finishes.
								AbDialogUtil.showMyProgressDialog(InfoActivity.this, "请稍等...");
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(InfoActivity.this);
							}
						});
					}
				});

		// Both editors return here with REQUUEST_CODE_INFO, and any other result code, such as a
		// cancel, changes nothing. The editors have already saved the value in spUtil, so only the
		// label is updated.
		if (REQUUEST_CODE_INFO == requestCode) {
			switch (resultCode) {
			case 1:
				AbToastUtil.showToast(InfoActivity.this, "修改成功");
				tvJob.setText(data.getStringExtra("job"));
				break;
			case 2:
				AbToastUtil.showToast(InfoActivity.this, "修改成功");
				String nickname = data.getStringExtra("nickname");
				tvNickname.setText(nickname);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void initHeader() {
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("个人信息");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		// White title text on the app's title bar color.
		mAbTitleBar.getTitleTextButton().setTextColor(Color.rgb(255, 255, 255));
		mAbTitleBar.setTitleBarBackground(R.color.biaotilan);
		// The logo works as the back button and simply closes the screen.
		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.clearRightView();
	}

	@Override
	protected void onResume() {
		// Reloaded on each resume so edits made on the address and community screens show on
		// return.
		this.getAddressData();
		MobclickAgent.onResume(this);
		// Village plus building. An empty building shows a red "not set" placeholder; otherwise
		// the building gets the "号楼" suffix, so "3" becomes "3号楼".
		tvCiname.setText(Html.fromHtml(spUtil.getVillage() + " "
				+ (AbStrUtil.isEmply(spUtil.getBuilding()) ? "<font color=\"red\">未设置</font>" : spUtil.getBuilding() + "号楼")));
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
