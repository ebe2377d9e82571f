/*
 * Shows a paged list of GoodPerson entries and opens a detail dialog for a tapped row. inData
 * posts the page number, and on result "0000" it reads sortMemberList from the data map and
 * appends the entries to mList, which backs mAdapter. onFooterLoad advances page before each
 * request, and both the error and failure paths step it back so the same page is asked for next
 * time. An empty page turns footer loading off. Tapping a row inflates a dialog with the avatar,
 * content and motto, hiding any text view whose value is empty.
 */
package com.gartania.zk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.adapter.GoodPersonAdapter;
import com.gartania.zk.bean.GoodPerson;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodPersonActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener {
	@AbIocView(id = R.id.mAbPullToRefreshView)
	AbPullToRefreshView mAbPullToRefreshView;
	@AbIocView(id = R.id.mListView)
	ListView mListView;

	private List<GoodPerson> mList;
	private GoodPersonAdapter mAdapter;
	/**
	 * Zero-based index of the last requested page; it goes up in onFooterLoad and is rolled back
	 * when a request fails or returns a non-"0000" code.
	 */
	private Integer page = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ArrayList<GoodPerson>();
		mAdapter = new GoodPersonAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		// Only the first load shows a progress dialog, but onFinish removes the dialog after every
		// request.
		AbDialogUtil.showMyProgressDialog(this, "加载中...");
		inData(page);
	}

	private void inData(Integer page) {
		AbRequestParams params = new AbRequestParams(this);
		// This parameter shadows the field; the callbacks use GoodPersonActivity.this.page to
		// reach the field when rolling it back.
		params.put("page", "" + page);
		AbHttpUtil.getInstance(this).post(
				"http://app.shop.example/app/order/sort-members", params,
				new AbMapHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						mAbPullToRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(GoodPersonActivity.this);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						if ("0000".equals("" + result.get("result"))) {
							// data is cast to a map; an empty map leaves the list, footer and page
							// number as they are.
							Map<String, Object> map = (Map<String, Object>) result.get("data");
							if (!map.isEmpty()) {
								List<GoodPerson> list = JSONArray.parseArray(
										map.get("sortMemberList") + "", GoodPerson.class);

								// An empty page turns off footer loading, so for example an empty
								// page 3 leaves pages 0 to 2 on screen with no further loads.
								if (list.size() > 0) {
									mList.addAll(list);
									mAdapter.notifyDataSetChanged();
								} else {
									showToast("没有更多了");
									mAbPullToRefreshView.setLoadMoreEnable(false);
								}
							}
						} else {
							GoodPersonActivity.this.page--;
							showToast("异常，请稍后重试");
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						GoodPersonActivity.this.page--;
						showToast(error.getMessage());
					}
				});
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.good_person);
		mAbPullToRefreshView.setPullRefreshEnable(false);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// The footer spinner uses the app's own circular progress drawable.
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View dView = mInflater.inflate(R.layout.good_person_dialog, null);
				ImageView avatar = (ImageView) dView.findViewById(R.id.avatar);
				TextView desc = (TextView) dView.findViewById(R.id.desc);
				TextView love = (TextView) dView.findViewById(R.id.love);
				TextView none = (TextView) dView.findViewById(R.id.none);
				// No header views are added to this list, so the click position indexes mList
				// directly.
				GoodPerson goodPerson = mList.get(position);
				// The motto and the none view are shown or hidden together.
				if (AbStrUtil.isEmply(goodPerson.getMotto())) {
					none.setVisibility(View.GONE);
					love.setVisibility(View.GONE);
				} else {
					none.setVisibility(View.VISIBLE);
					love.setVisibility(View.VISIBLE);
					love.setText(goodPerson.getMotto());
				}

				if (AbStrUtil.isEmply(goodPerson.getContent())) {
					desc.setVisibility(View.GONE);
				} else {
					desc.setVisibility(View.VISIBLE);
					desc.setText(goodPerson.getContent());
				}
				// getMember must be non-null; the avatar path goes through AbImageUtil.getImgUrl
				// to build the address that is loaded.
				mImameLoader.display(avatar, AbImageUtil.getImgUrl(goodPerson.getMember().getAvatar()));
				AbDialogUtil.showDialog(dView);
			}
		});
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = null;
		titleBar = new TitleBar(this, "配货列表");
		titleBar.showBackButton();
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

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Same ordering as in the first load: the page is incremented first, and inData posts the
		// new value.
		page++;
		inData(page);
	}
}
