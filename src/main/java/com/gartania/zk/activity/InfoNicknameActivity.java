/*
 * Edits the member's nickname, following the same flow as the job editor. The current value comes
 * in as the "nickname" extra, and the done button posts the field to the member update endpoint.
 * On success the nickname is saved to spUtil and returned with result code 2, which InfoActivity
 * reads to refresh its label.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartania.zk.R;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbAppUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.ClearEditText;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 修改昵称
 */
public class InfoNicknameActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_nickname)
	ClearEditText tvNickname;
	private String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "修改昵称");
		titleBar.showBackButton();
		titleBar.showTextButton("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 完成
				save();
			}
		});
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.info_nickname);
		// The extra must be present, since its length is read just below to place the cursor at
		// the end.
		nickname = getIntent().getStringExtra("nickname");
		tvNickname.setText(nickname);
		// 光标移动到尾端
		tvNickname.setSelection(nickname.length());
	}

	/**
	 * No empty check here; whatever is in the field, blank included, is posted.
	 */
	private void save() {
		// Kept in the field so the success callback saves and returns the same text that was sent.
		nickname = tvNickname.getText()+"";
		// 提交数据
		AbRequestParams params = new AbRequestParams(this);
		params.put("nickname", nickname);
		// 隐藏键盘
		AbAppUtil.closeSoftInput(this);

		AbDialogUtil.showMyProgressDialog(this, "保存中...");
		AbHttpUtil.getInstance(this).post("http://app.example/app/member/update",
				params, new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						// A reply without "0000" shows the server's msg and keeps the screen open
						// for another try.
						if (!"0000".equals(result.get("result"))) {
							showToast("" + result.get("msg"));
							return;
						}
						Intent intent = new Intent();
						spUtil.setNickname(nickname);
						intent.putExtra("nickname", nickname);
						// Result code 2 is the value InfoActivity matches for a nickname change.
						InfoNicknameActivity.this.setResult(2, intent);
						finish();
					}
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(InfoNicknameActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast(error.getMessage());
					}
				});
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
