/*
 * Shows the signed-in user's settings screen. It masks the bound phone number, shows the about and
 * FAQ rows only when their stored URLs are set, and reports the size of the cache folder, which it
 * empties on confirmation. On confirmed logout it sends a logout request without waiting for it,
 * then wipes the saved preferences but keeps the community id, community name and shop name. It
 * then leaves the chat service, closes any open main page and starts a fresh one. The static
 * instance is assigned before the superclass's onCreate runs.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.CropImageUtil;
import com.gartania.zk.util.DataCleanManager;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbAppUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.titlebar.AbTitleBar;
import com.gartania.zk.widget.dialog.CustomAlertDialog;
import com.gartania.zk.widget.dialog.CustomDialog;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

/**
 * 系统设置
 * 
 */
public class SettingActivity extends BaseActivity {
	/**
	 * The cache folder whose size is shown on entry. The same path is emptied when the user
	 * confirms clearing, so measuring and cleaning always refer to the same directory.
	 */
	private static String path = AbImageUtil.ZHONG_KAI+File.separator+"cache";
	@AbIocView(id = R.id.btn_exit)
	Button btnExit;

	@AbIocView(id = R.id.suggest)
	RelativeLayout suggest;

	@AbIocView(id = R.id.sb_alert)
	CheckBox sbAlert;
	
	@AbIocView(id = R.id.reg_phone)
	TextView regPhone;

	@AbIocView(id = R.id.cache_size)
	TextView cacheSize;

	@AbIocView(id = R.id.rl_change_phone)
	RelativeLayout rlChangePhone;
	
	@AbIocView(id = R.id.rl_clear_cache)
	RelativeLayout rlClearCache;
	
	@AbIocView(id = R.id.about_us)
	RelativeLayout aboutLayout;
	
	@AbIocView(id = R.id.problem)
	RelativeLayout problemLayout;
	
	@AbIocView(id = R.id.problem_line)
	View problemLine;
	
	@AbIocView(id = R.id.version)
	TextView version;
	/**
	 * Set to the current activity on each creation and never cleared here.
	 */
	public static SettingActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the static reference is already valid while the
		// superclass's creation code runs.
		instance = this;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		setAbContentView(R.layout.me_setting);
		//意见反馈
		suggest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, SuggestActivity.class);
				startActivity(intent);
			}
		});
		//设置绑定手机号
		if(!AbStrUtil.isEmply(spUtil.getPhone())){
			// Keeps the first three characters and everything from index 7 on, so "13812345678"
			// becomes "138" + "****" + "5678". The change-phone row only becomes clickable when a
			// phone is stored.
			regPhone.setText(spUtil.getPhone().substring(0, 3)+"****"+spUtil.getPhone().substring(7,spUtil.getPhone().length()));
			rlChangePhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(SettingActivity.this, ChangePhoneActivity.class));
				}
			});
		}
		//关于我们
		if(AbStrUtil.isEmply(spUtil.getAboutUrl())){
			// With no stored about URL the row is hidden and gets no click listener.
			aboutLayout.setVisibility(View.GONE);
		}else{
			aboutLayout.setVisibility(View.VISIBLE);
			aboutLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Url bean travels to the browser page as the "url" extra. Here sharing is
					// turned on (1), while the FAQ page below passes 0.
					Url url = new Url();
					url.setTitle("关于我们");
					url.setUrl(spUtil.getAboutUrl());
					url.setShowShare(1);
					url.setShareContent("众开不仅方便，更是一种影响");
					url.setShareTitle("众开邻居");
					url.setSharePic("");
					url.setShowTitle(1);
					startActivity(new Intent(SettingActivity.this, BrowserActivity.class)
					.putExtra("url", url));
				}
			});
		}
		//常见问题
		if(AbStrUtil.isEmply(spUtil.getQuestionUrl())){
			problemLayout.setVisibility(View.GONE);
			// The divider line is hidden or shown together with the FAQ row, so no stray separator
			// remains.
			problemLine.setVisibility(View.GONE);
		}else{
			problemLayout.setVisibility(View.VISIBLE);
			problemLine.setVisibility(View.VISIBLE);
			
			problemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Url url = new Url();
					url.setTitle("常见问题");
					url.setUrl(spUtil.getQuestionUrl());
					url.setShowShare(0);
					url.setShareContent("众开不仅方便，更是一种影响");
					url.setShareTitle("众开邻居");
					url.setSharePic("");
					url.setShowTitle(1);
					startActivity(new Intent(SettingActivity.this, BrowserActivity.class)
					.putExtra("url", url));
				}
			});
		}
		//计算并设置缓存
		try {
			// The size is measured once, when the view is built. If measuring throws, the label
			// keeps its layout text and the screen still opens.
			long size = DataCleanManager.getFolderSize(new File(path));
    		cacheSize.setText(DataCleanManager.getFormatSize(size));
		} catch (Exception e) {
			e.printStackTrace();
		}
		rlClearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomAlertDialog cad = new CustomAlertDialog.Builder(SettingActivity.this)
						.setOperateTwo("取消","确认")
						.setTitle("提示","清除后，图片和语音需要重新下载，确认清除？")
						.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
								@Override
								public void click() {
									// Empties the cache folder and the image loader's cache, then
									// blanks the size label instead of measuring the folder again.
									DataCleanManager.cleanCustomCache(path);
									AbImageLoader.clearCache();
									AbToastUtil.showToast(SettingActivity.this, "清除文件缓存成功");
									cacheSize.setText("");
								}
						}).create();
					cad.show();
			}
		});
		//退出登录
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomAlertDialog cad = new CustomAlertDialog.Builder(SettingActivity.this)
						.setOperateTwo("取消","确认")
						.setTitle("提示","确认退出登录？")
						.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
								@Override
								public void click() {
									AbRequestParams params = new AbRequestParams(SettingActivity.this);
									// The local sign-out below runs right away without waiting for
									// this request. A successful response is ignored, a failure
									// only shows its message, and onFinish removes any dialog the
									// helper shows.
									AbHttpUtil.getInstance(SettingActivity.this).post("http://app.neighbors.example/app/user/logout", params, new AbMapHttpResponseListener() {
										
										@Override
										public void onStart() {
											
										}
	
										@Override
										public void onFinish() {
											AbDialogUtil.removeDialog(SettingActivity.this);
										}
	
										@Override
										public void onSuccess(int statusCode,
												Map<String, Object> result) {
										}
	
										@Override
										public void onFailure(int statusCode,
												String content, Throwable error) {
											showToast(error.getMessage());
										}
									});
									// These three values are read before removeSp and written back
									// after it, so the user stays in the same community and shop
									// after signing out. The first-come flag is set to false.
									Integer ciid = spUtil.getCiid();
									String ciname = spUtil.getCiname();
									String shopName = spUtil.getShopName();
									spUtil.removeSp();
									spUtil.setCiid(ciid);
									spUtil.setCiname(ciname);
									spUtil.setIsFirstCome(false);
									spUtil.setShopName(shopName);
									try{
										// Any error from the chat logout is swallowed so the rest
										// of the sign-out still runs.
										if (EMChatManager.getInstance()!=null) {
											EMChatManager.getInstance().logout();
										}
									}catch(Exception e){
										
									}
									//如果主页存在，则关闭
										if(MainActivity.instance != null){
											// Closes the existing main page so the page started
											// next is the only instance.
											MainActivity.instance.finish();
										}
									//跳转MainActivity页面
									startActivity(new Intent(SettingActivity.this, MainActivity.class));
									finish();
								}
						}).create();
					cad.show();
			}
		});
		// The version shown comes from the installed package's versionName.
		version.setText("众开邻居V"+AbAppUtil.getPackageInfo(this).versionName+"\n"+"示例科技有限公司 版权所有");
	}
	
	/**
	 * 弹出对话框
	 */
	@SuppressWarnings("unused")
	private void showAvatarDialog() {
		CustomDialog cDialog = new CustomDialog.Builder(this)
		.setTitle("修改头像")
		.addItem("从手机中选择", new CustomDialog.ItemClickListener() {
			@Override
            public void onClick() {
				CropImageUtil.openLocalImage(SettingActivity.this);
            }
		})
		.create();
		cDialog.show();
	}


	@Override
	protected void initHeader() {
		// Builds a centred title on the title bar. The logo acts as the back button by finishing
		// this page, and any right-side views are removed.
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("设置");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.getTitleTextButton().setTextColor(Color.rgb(255, 255, 255));
		mAbTitleBar.setTitleBarBackground(R.color.biaotilan);
		
		mAbTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER,Gravity.CENTER);
		mAbTitleBar.clearRightView();
	}
	 @Override
	 protected void onResume() {
		 // The analytics resume and pause calls are paired, so the time this page is visible is
		 // tracked.
		 MobclickAgent.onResume(this);
		 super.onResume();
	    }
	 protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
