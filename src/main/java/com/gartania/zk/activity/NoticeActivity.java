/*
 * Loads the user's notices once from onCreate into a list shared with NoticeAdapter. When at least
 * one notice arrives, the loading view is hidden and the list shown; when none arrive, the loading
 * view shows its nothing view. Tapping a row opens ArticleDetialActivity with the "id" from that
 * notice's article detail map as "artId".
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.adapter.NoticeAdapter;
import com.gartania.zk.bean.Notice;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.loading.LoadingView;
import com.gartania.zk.widget.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 动态通知：别人对我的动态的回复和赞，点一行看那条动态
 */
public class NoticeActivity extends BaseActivity {

	@AbIocView(id = R.id.list)
	ListView listView;

	@AbIocView(id = R.id.loading_layout)
	LoadingView mLoading;

	private final List<Notice> list = new ArrayList<Notice>();

	private NoticeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.message);
		adapter = new NoticeAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is turned into a string with + "" because ArticleDetialActivity reads
				// "artId" with getStringExtra.
				startActivity(new Intent(NoticeActivity.this, ArticleDetialActivity.class).putExtra("artId",
						list.get(position).getArticle().getDetail().get("id") + ""));
			}
		});
	}

	@Override
	protected void initHeader() {
		new TitleBar(this, "消息").showBackButton();
	}

	@Override
	protected void initData() {
		AbHttpUtil.getInstance(this).post("http://api.community.example/app/article/notice", new AbRequestParams(this),
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						// Appended to the shared list, which the adapter reads; an empty array
						// leaves it empty and leads to the nothing view.
						list.addAll(JSONArray.parseArray("" + result.get("data"), Notice.class));
						if (list.isEmpty()) {
							mLoading.showNothingView();
						} else {
							// The list view appears only once there is data to show.
							mLoading.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
}
