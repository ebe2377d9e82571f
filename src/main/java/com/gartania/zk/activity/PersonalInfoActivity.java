/*
 * Shows one member's profile, requested with the "miid" extra sent as "fmiid". A "0000" response
 * fills avatar, nickname, building and job, stores info and makes the button row visible; other
 * results show the server msg. trace and chat, wired by click names, pass the loaded info to
 * TraceActivity and ChatActivity, and the chat button is hidden on the user's own profile.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.view.TitleBar;

import java.util.Map;

/**
 * 邻居详情：头像、昵称、楼号、职业，去 Ta 的动态或和 Ta 聊天
 */
public class PersonalInfoActivity extends BaseActivity {

	@AbIocView(id = R.id.iv_avatar)
	ImageView avatar;

	@AbIocView(id = R.id.tv_nickname)
	TextView nickname;

	@AbIocView(id = R.id.tv_neighbor)
	TextView building;

	@AbIocView(id = R.id.tv_job)
	TextView job;

	@AbIocView(id = R.id.personal_buttons)
	View buttons;

	@AbIocView(id = R.id.personal_trace, click = "trace")
	View traceBtn;

	@AbIocView(id = R.id.personal_chat, click = "chat")
	View chatBtn;

	/**
	 * Set only by a successful response, the same step that makes the buttons visible.
	 */
	private MemberInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.personal_info);
	}

	@Override
	protected void initHeader() {
		new TitleBar(this, "邻居详情").showBackButton();
	}

	@Override
	protected void initData() {
		AbRequestParams params = new AbRequestParams(this);
		// A missing "miid" extra is sent as "0".
		params.put("fmiid", getIntent().getIntExtra("miid", 0) + "");
		AbHttpUtil.getInstance(this).post("http://app.example/app/member/detail", params,
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						if (!"0000".equals(result.get("result"))) {
							showToast("" + result.get("msg"));
							return;
						}
						info = JSONObject.parseObject("" + result.get("data"), MemberInfo.class);
						mImameLoader.display(avatar, AbImageUtil.getImgUrl(info.getAvatar()));
						nickname.setText(info.getNickname());
						// The building number gets the "号楼" suffix, e.g. 5 shows "5号楼".
						building.setText(info.getBuilding() + "号楼");
						job.setText(info.getJob());
						buttons.setVisibility(View.VISIBLE);
						// Matching spUtil's miid hides chat on one's own profile; trace stays
						// available.
						chatBtn.setVisibility(info.getMiid() == spUtil.getMiid() ? View.GONE : View.VISIBLE);
					}
				});
	}

	public void trace(View v) {
		startActivity(new Intent(this, TraceActivity.class).putExtra("memberInfo", info));
	}

	public void chat(View v) {
		startActivity(new Intent(this, ChatActivity.class).putExtra("memberInfo", info));
	}
}
