/*
 * Shows one article, chosen by the "artId" extra, using the neighbor circle layout and
 * NeighborCircleAdapter as a single-item list with pull refresh and load-more turned off. The
 * request starts from onCreate after super.onCreate, and its success callback appends the parsed
 * Article to the list that the adapter created in initView reads. Replies go through a
 * NeighborCircleFragment.ReplyBar built on the layout's reply_bar view and on this adapter.
 */
package com.gartania.zk.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.adapter.NeighborCircleAdapter;
import com.gartania.zk.bean.Article;
import com.gartania.zk.fragment.NeighborCircleFragment;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.widget.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一条动态的详情：内容、图片、赞和回复，可点赞、回复
 */
public class ArticleDetialActivity extends BaseActivity {

	@AbIocView(id = R.id.mAbPullToRefreshView)
	AbPullToRefreshView pullView;

	@AbIocView(id = R.id.mListView)
	ListView listView;

	private final List<Article> list = new ArrayList<Article>();

	private NeighborCircleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started after super.onCreate; the success callback writes to adapter, which initView
		// creates.
		initData();
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.neighbor_circle);
		pullView.setPullRefreshEnable(false);
		pullView.setLoadMoreEnable(false);
		adapter = new NeighborCircleAdapter(this, list);
		// The ReplyBar gets both the reply_bar view and the adapter itself, and is set as the
		// adapter's reply listener.
		adapter.setReplyListener(new NeighborCircleFragment.ReplyBar(findViewById(R.id.reply_bar), adapter));
		listView.setAdapter(adapter);
	}

	@Override
	protected void initHeader() {
		new TitleBar(this, "动态详情").showBackButton();
	}

	@Override
	protected void initData() {
		AbRequestParams params = new AbRequestParams(this);
		// The server takes the id under "artid", read here with getStringExtra, so callers must
		// pass "artId" as a String extra.
		params.put("artid", getIntent().getStringExtra("artId"));
		AbHttpUtil.getInstance(this).post("http://api.community.example/app/article/detail", params,
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						if ("0000".equals(result.get("result"))) {
							// The article is appended rather than replacing the list; with the
							// single call from onCreate the list holds one item.
							list.add(JSONObject.parseObject("" + result.get("data"), Article.class));
							adapter.notifyDataSetChanged();
						} else {
							showToast("" + result.get("msg"));
						}
					}
				});
	}
}
