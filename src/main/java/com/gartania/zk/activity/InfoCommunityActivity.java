/*
 * Edits the member's building, unit and room in the current community and saves them through the
 * member update endpoint. The title bar's done button runs save, which checks the fields, posts
 * all three, caches only the building in spUtil and closes the screen. InfoActivity picks up the
 * new building when it resumes.
 */
package com.gartania.zk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartania.zk.R;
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

/**
 * 小区信息设置
 */
public class InfoCommunityActivity extends BaseActivity {
	@AbIocView(id = R.id.info_community)
	TextView community;
	// 楼号
	@AbIocView(id = R.id.info_buliding)
	EditText iBulid;
	// 单元
	@AbIocView(id = R.id.info_unit)
	EditText iUnit;
	// 房号
	@AbIocView(id = R.id.info_room)
	EditText iRoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "小区信息");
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
		setAbContentView(R.layout.info_community);
		// Only the building is pre-filled from preferences; unit and room always start empty.
		community.setText("所在小区【" + spUtil.getCiname() + "】");
		iBulid.setText(spUtil.getBuilding());
	}

	/**
	 * 输入验证
	 */
	private void save() {
		// Building is required. Unit is required only when a room is given: building "3" with an
		// empty unit and room "201" is rejected, while building "3" with unit and room both empty
		// is sent as is.
		if (AbStrUtil.isEmply(iBulid.getText())) {
			showToast("楼号不能为空");
		} else if (AbStrUtil.isEmply(iUnit.getText()) && !AbStrUtil.isEmply(iRoom.getText())) {
			showToast("请填写单元号");
		} else {
			AbRequestParams params = new AbRequestParams(this);
			// Appending "" turns each Editable into plain text, so empty fields go out as empty
			// strings.
			params.put("building", iBulid.getText() + "");
			params.put("room", iRoom.getText() + "");
			params.put("unit", iUnit.getText() + "");
			// 隐藏键盘
			AbAppUtil.closeSoftInput(this);

			AbDialogUtil.showMyProgressDialog(this, "保存中...");
			// 上传服务器保存
			AbHttpUtil.getInstance(this).post("http://app.example/app/member/update", params,
					new AbMapHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, Map<String, Object> result) {
							if (!"0000".equals(result.get("result"))) {
								showToast("" + result.get("msg"));
								return;
							}
							// 保存成功
							spUtil.setBuilding(iBulid.getText() + "");
							finish();
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
							// Removes the dialog shown before posting, on success or failure.
							AbDialogUtil.removeDialog(InfoCommunityActivity.this);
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
