/*
 * Lets the user search communities by name, page through the results and pick one. Each search
 * posts the typed name, a fixed city code and a page number, then appends the returned Community
 * rows to the list that backs the adapter. Pulling the list footer requests the next page, and
 * pressing search on the keyboard starts over from page 0 with an empty list. A tap on a row ends
 * in one of two ways: if the intent extra "type" is "register", the choice goes back to the caller
 * as result 300; otherwise it is stored in spUtil, details are loaded and MainActivity opens.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.adapter.CommunitySearchAdapter;
import com.gartania.zk.bean.Community;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.post.HttpAppStart;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.widget.ClearEditText;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommunitySelectActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener {
	@AbIocView(id = R.id.auto_change)
	ClearEditText name;
	@AbIocView(id = R.id.mListView)
	ListView mListView;
	@AbIocView(id = R.id.lose_to_loc)
	TextView LoseLoc;
	/**
	 * Shared with the adapter and only appended to by the search callback, so a row's position is
	 * its index here; it is cleared only by a new keyboard search.
	 */
	private List<Community> list;

	@AbIocView(id = R.id.mAbPullToRefreshView)
	AbPullToRefreshView mAbPullToRefreshView;

	@AbIocView(id = R.id.loading)
	LinearLayout loading;

	private CommunitySearchAdapter adapter;

	@AbIocView(id = R.id.loading_text)
	TextView loadingText;
	/**
	 * Zero-based index of the last requested page; onFooterLoad increments it before each further
	 * request and a keyboard search resets it to 0.
	 */
	private Integer page = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list and adapter must exist before the first search so its callback has somewhere to
		// append; mListView is used straight after super.onCreate, so the views are expected to be
		// bound by then.
		list = new ArrayList<Community>();
		adapter = new CommunitySearchAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new CommunityClickListener());
		search(page);
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.select_community);
		mAbPullToRefreshView.setLoadMoreEnable(true);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// Only footer loading is active; pulling down from the top does nothing.
		mAbPullToRefreshView.setPullRefreshEnable(false);
		name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Either the keyboard's search action or a hardware Enter counts as submit; event
				// is null for plain IME actions, hence the null check before reading the key code.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					page = 0;
					list.clear();
					// Loading more is turned back on because an earlier empty page may have
					// switched it off.
					mAbPullToRefreshView.setLoadMoreEnable(true);
					search(page);
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = null;
		titleBar = new TitleBar(this, "选择所在区域");
		titleBar.showBackButton();
	}

	private final class CommunityClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Community clickCommunity = list.get(position);
			final HttpAppStart appStart = new HttpAppStart(
					CommunitySelectActivity.this);
			if (!AbStrUtil.isEmply(getIntent().getStringExtra("type"))
					&& "register".equals(getIntent().getStringExtra("type"))) {
				Intent data = new Intent();
				data.putExtra("shopName", clickCommunity.getShop().getName());
				data.putExtra("comunityName", clickCommunity.getCiname());
				// The id goes out as a string, and the next line turns the same concatenation back
				// into an int, so getCiid must hold an integral value within int range.
				data.putExtra("comunityId", clickCommunity.getCiid() + "");
				spUtil.setCiid(Integer.parseInt(clickCommunity.getCiid() + ""));
				// Result code 300 carries the shop name, community name and id as extras.
				setResult(300, data);
				finish();
				appStart.getDetail(new HttpAppStart.LoadFinish() {
					@Override
					public void finish() {
					}
				});
			} else {
				spUtil.setCiname(clickCommunity.getShop().getName());
				spUtil.setCiid(Integer.parseInt(clickCommunity.getCiid() + ""));
				AbDialogUtil.showMyProgressDialog(
						CommunitySelectActivity.this, "请稍后...");
				appStart.getDetail(new HttpAppStart.LoadFinish() {
					@Override
					public void finish() {
						AbDialogUtil.removeDialog(CommunitySelectActivity.this);
						// Both the guide screen, through its static instance, and this screen are
						// finished before MainActivity starts, so neither stays on the back stack.
						GuideFirstActivity.instace.finish();
						CommunitySelectActivity.this.finish();
						startActivity(new Intent(
								CommunitySelectActivity.this,
								MainActivity.class));
					}
				});
			}
		}
	}

	private void search(Integer page) {
		AbDialogUtil.showMyProgressDialog(this, "加载中...");
		final AbRequestParams params = new AbRequestParams(this);
		params.put("ciname", name.getText() + "");
		params.put("citycode", "210200000000");
		// This parameter shadows the field, so the page posted is the value at the moment of the
		// call.
		params.put("page", page + "");
		AbHttpUtil.getInstance(getApplicationContext()).post(
				"http://app.shop.example/app/community/search", params,
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode,
							Map<String, Object> result) {
						// The code is compared as a string, so "0000" matches whatever type the
						// parsed result holds.
						if ("0000".equals("" + result.get("result"))) {
							List<Community> mlist = JSONArray.parseArray(
									result.get("data") + "", Community.class);
							// An empty page marks the end: footer loading is switched off and the
							// list keeps what it has, e.g. pages 0 and 1 stay shown when page 2
							// returns [].
							if (mlist.size() > 0) {
								list.addAll(mlist);
								mAbPullToRefreshView.setVisibility(View.VISIBLE);
								adapter.notifyDataSetInvalidated();
							} else {
								showToast("没有更多了");
								mAbPullToRefreshView.setLoadMoreEnable(false);
								adapter.notifyDataSetInvalidated();
							}
						} else {
							showToast("异常，请返回重试");
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// onFinish clears the footer spinner and the progress dialog for both
						// success and failure.
						mAbPullToRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(CommunitySelectActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());
					}
				});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page advances before the request, so the new value is the one that gets posted.
		page++;
		search(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
