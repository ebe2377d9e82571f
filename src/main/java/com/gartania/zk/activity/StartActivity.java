/*
 * Splash page. It plays a scale-and-fade animation stretched to 3000 ms and, after the same delay,
 * picks the next page. With a saved community id and an unchanged app version it goes to the main
 * page, first running init when a member id is saved; otherwise it opens the first guide page. It
 * then clears the first-come flag, starts the app-start detail request and finishes. init loads
 * stored remarks into the application, starts the chat SDK for the member, and has the image
 * loader fetch the background and avatar.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gartania.zk.R;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.global.BaseApplication;
import com.gartania.zk.post.HttpAppStart;
import com.gartania.zk.service.RemarkService;
import com.gartania.zk.util.ImageReleaseUtil;
import com.gartania.zk.util.ab.util.AbAppUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.hx.HxUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页面
 * 
 */
public class StartActivity extends BaseActivity {
	@AbIocView(id = com.gartania.zk.R.id.start)
	ImageView mLayout;

	private Animation animationScale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		animationScale = AnimationUtils.loadAnimation(this,
				R.anim.welcome_fade_in_scale);
		// The duration is overridden to 3000 ms to match the delay before the next page opens.
		animationScale.setDuration(3000);
		mLayout.startAnimation(animationScale);
		
		 // 已保存社区且版本未变时直接进入主页，否则进入引导页
		 handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (spUtil.getCiid() != 0 && spUtil.getVersion().equals(AbAppUtil.getPackageInfo(StartActivity.this).versionName)) {
					// A non-zero member id routes through init, which prepares per-member data
					// before opening the main page. Without one, the main page opens directly.
					if(spUtil.getMiid()!=0){
						init();
					}else{
						startActivity(new Intent(StartActivity.this, MainActivity.class));
					}
				} else {
					startActivity(new Intent(StartActivity.this, GuideFirstActivity.class));
				}
				if (spUtil.getIsFirstCome()) {
					spUtil.setIsFirstCome(false);
				}
				// The app-start request is sent whichever page was chosen, just before the splash
				// closes.
				HttpAppStart appStart = new HttpAppStart(StartActivity.this);
				appStart.getDetail();
				finish();
			}
		}, 3000);
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.start);
	}
	
	public void init(){
		//再登录时同步数据库数据
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				BaseApplication.getInstance().remarkList = RemarkService.getInstance(StartActivity.this).selectAll();
			}
		});
		//再登录的时候初始化环信
		HxUtil.getInstance(this).initHxSdk(spUtil.getMiid()+"", false, "");
		
		// Displaying into new ImageViews that are never attached makes the loader fetch the
		// background and avatar now.
		mImameLoader.display(new ImageView(this), AbImageUtil.getImgUrl(spUtil.getMyBg()));
		mImameLoader.display(new ImageView(this), AbImageUtil.getImgUrl(spUtil.getAvatar()));
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	 protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the splash animation and its pending page, and frees its image when the page closes.
		handler.removeCallbacksAndMessages(null);
		mLayout.clearAnimation();
		ImageReleaseUtil.releaseImageViewResouce(mLayout);
	}

}
