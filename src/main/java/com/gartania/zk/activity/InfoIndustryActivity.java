/*
 * Edits the member's job. The current job arrives as the "job" intent extra, and the done button
 * checks the field and posts it to the member update endpoint. On success the value is saved to
 * spUtil and returned to the caller with result code 1 and a "job" extra, which InfoActivity uses
 * to update its label.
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
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.ClearEditText;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 修改职业
 */
public class InfoIndustryActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_job)
	ClearEditText tvJob;
	private String job;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "修改职业");
		titleBar.showBackButton();
		titleBar.showTextButton("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.info_industry);
		// The extra may be absent or empty; in that case the field stays blank.
		job = getIntent().getStringExtra("job");
		if (!AbStrUtil.isEmply(job)) {
			tvJob.setText(job);

			// The cursor is placed after the existing text so typing continues at the end.
			tvJob.setSelection(job.length());
		}
	}

	private void save() {
		// Empty input only shows a toast, and nothing is sent.
		if (AbStrUtil.isEmply(tvJob.getText())) {
			showToast("请填写职业");
		} else {
			// The field holds the submitted text so the success callback stores and returns
			// exactly the value that was posted.
			job = tvJob.getText()+"";
			AbRequestParams params = new AbRequestParams(this);
			params.put("job", job);
			// 隐藏键盘
			AbAppUtil.closeSoftInput(this);

			AbDialogUtil.showMyProgressDialog(this, "保存中...");
			// 上传服务器保存
			AbHttpUtil.getInstance(this).post(
					"http://app.example/app/member/update",
					params,
					new AbMapHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, Map<String, Object> result) {
							if (!"0000".equals(result.get("result"))) {
								showToast("" + result.get("msg"));
								return;
							}
							spUtil.setJob(job);
							Intent intent = new Intent();
							intent.putExtra("job", job);
							// Result code 1 is the value InfoActivity checks for a job change.
							InfoIndustryActivity.this.setResult(1, intent);
							finish();
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
							AbDialogUtil.removeDialog(InfoIndustryActivity.this);
						}

						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							showToast(error.getMessage());
						}
					});
		}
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
