/*
 * Shows a recommendation page: a column of group items above a paged commodity grid, both filled
 * from one POST to the store base address plus the "recomm" argument path. dataRight sends only
 * the page field. On a "0000" answer it rebuilds the group views from "groupons" whenever that
 * list is non-empty. It then fills the grid from "commoditys", replacing the list on page 0 and
 * appending on later pages. Pull down resets page to 0 before calling dataRight, and pull up calls
 * it as is. The pull animations and progress dialog are cleared in onFinish.
 */
package com.gartania.zk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.adapter.ClassifyRightAdapter;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.SHBaseFragment;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.widget.NestGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyRecommendFragment extends SHBaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private NestGridView mGrid;
	/**
	 * Holds the inflated group views, always inserted before its last child so that child stays at
	 * the end.
	 */
	private LinearLayout mLayout;

	// 数据源
	private List<Commodity> rightLists;
	// 右边数据填配器
	private ClassifyRightAdapter rightAdapter;

	private AbPullToRefreshView mAbPullToRefreshView;
	private int pos = 0;
	/**
	 * Index of the next page to request; it grows by 1 after each non-empty commodity list and
	 * goes back to 0 on pull down.
	 */
	private int page = 0;
	private ImageView groupImg;
	/**
	 * Shared loader showing the loading, error and empty drawables while group images come in.
	 */
	private AbImageLoader mImameLoader;

	private TextView grouptitle;
	private TextView groupDescribe;
	private TextView groupPrice;
	private TextView shopName;
	private String url;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.recommend_fragment);
		mGrid = (NestGridView) getViewById(R.id.shop_classify_grid);
		mLayout = (LinearLayout) getViewById(R.id.m_layout);

		mAbPullToRefreshView = (AbPullToRefreshView) getViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.rotate_loading_github));
		mAbPullToRefreshView.setLoadMoreEnable(true);
		mAbPullToRefreshView.setPullRefreshEnable(true);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		mImameLoader = new AbImageLoader(getActivity());
		mImameLoader.setLoadingImage(R.drawable.image_loading);
		mImameLoader.setErrorImage(R.drawable.ic_launcher);
		mImameLoader.setEmptyImage(R.drawable.image_empty);
		rightLists = new ArrayList<>();

		// The arguments must hold "recomm"; a null bundle fails here.
		url=getArguments().getString("recomm");
		AbDialogUtil.showMyProgressNobgDialog(getActivity(),"");
		dataRight();
	}

	/**
	 * Example: on the first answer, 3 groupons and 10 commoditys give 3 group views and a 10-item
	 * grid, and page becomes 1. A pull up then sends page 1 and appends its commoditys.
	 */
	private void dataRight() {
		AbRequestParams params = new AbRequestParams(getActivity());
		params.put("page", page + "");
		AbHttpUtil.getInstance(getActivity()).post("http://app.store.example/" + url, params, new AbMapHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Map<String, Object> map) {
				// A pane whose view is gone before its answer came (taken off by back or by a reload,
				// or a page its pager let go) has nothing left to fill; a new view loads again.
				if (getView() == null) {
					return;
				}
				if ("0000".equals(map.get("result") + "")) {
					Map<String, Object> res = (Map<String, Object>) map.get("data");
					List<Commodity> groupList = JSONArray.parseArray(res.get("groupons") + "", Commodity.class);
					// A null or empty groupons list leaves the group views shown before.
					if (groupList != null && groupList.size() > 0) {
						setGroup(groupList);
					}
					List<Commodity> mList = JSONArray.parseArray(res.get("commoditys") + "", Commodity.class);
					if (mList.size() > 0) {
						if (page == 0){
							rightLists.clear();
							rightLists.addAll(mList);
							// The adapter is rebuilt on each first page with the answer's "now"
							// value.
							rightAdapter = new ClassifyRightAdapter(getActivity(), rightLists, map.get("now") + "");
							mGrid.setAdapter(rightAdapter);
							mAbPullToRefreshView.setLoadMoreEnable(true);
						} else {
							rightLists.addAll(mList);
						}
						rightAdapter.notifyDataSetChanged();
						page++;
					} else {
						// On an empty first page, msg is shown only when groupons came back null.
						if (page == 0&&groupList==null) {
							showToast(map.get("msg") + "");
						}
						// An empty later page ends paging: load more is turned off until a first
						// page succeeds again.
						if (page != 0&&mList.size() <= 0) {
							showToast("没有更多了");
							mAbPullToRefreshView.setLoadMoreEnable(false);
						}
					}
				} else {
					showToast(map.get("msg") + "");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable throwable) {
				if (getView() == null) {
					return;
				}
				showToast(throwable.getMessage());
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
                mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(getActivity());
			}
		});
	}

	/**
	 * Replaces the group views in mLayout with one inflated item per entry of groupList, filled
	 * from that entry's first spec.
	 */
	private void setGroup(List<Commodity> groupList) {
		// 移除之前添加的团购视图，保留最后一个子视图
		int count = mLayout.getChildCount();
		// Example: with 4 children, index 0 is removed 3 times and only the last child remains.
		// With 1 or 0 children nothing is removed.
		if (count > 1) {
			for (int i = 0; i < count - 1; i++) {
				mLayout.removeViewAt(0);
				mLayout.requestLayout();
			}
		}
		for (int i = 0; i < groupList.size(); i++) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.group_grid_item, null);

			groupImg = (ImageView) v.findViewById(R.id.prawn_image);
			grouptitle = (TextView) v.findViewById(R.id.prawn_text);
			groupDescribe = (TextView) v.findViewById(R.id.group_describe);
			groupPrice = (TextView) v.findViewById(R.id.price_group);
			shopName = (TextView) v.findViewById(R.id.shop_group_name);
			final TextView groupUrl = (TextView) v.findViewById(R.id.group_url);
			// Each group entry must carry at least one spec, or get(0) throws.
			Commodity.Spec spec = groupList.get(i).getSpec().get(0);
			// Entries whose first spec AbStrUtil.isEmply reports empty get no view at all.
			if (!AbStrUtil.isEmply(spec)) {
				// A spec without an image passes an empty string to AbImageUtil.getImgUrl.
				mImameLoader.display(groupImg, AbImageUtil.getImgUrl(AbStrUtil.isEmply(spec.getImg()) ? "" : (spec.getImg().getPicThumbnail())));
				groupPrice.setText("￥" + spec.getPrice());
				groupDescribe.setText(spec.getContent());
				shopName.setText(groupList.get(i).getName());
				grouptitle.setText(groupList.get(i).getLabel());
				groupUrl.setText(groupList.get(i).getUrl());
				// The index getChildCount() - 1 puts the item just before the last child and after
				// the items added before it.
				mLayout.addView(v, mLayout.getChildCount() - 1);
				pos = i;
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						 // Title and link are read back from the clicked view, so each item opens
						 // its own values. The shared fields hold only the last item's views.
						 TextView groupUrl = (TextView) view
						 .findViewById(R.id.group_url);
						 TextView groupName = (TextView) view
						 .findViewById(R.id.shop_group_name);
						 Url url = new Url();
						 url.setTitle(groupName.getText() + "");
						 url.setUrl(groupUrl.getText() + "");
						 // The browser screen gets showTitle 0 and showShare 1 together with the
						 // item's name and link.
						 url.setShowTitle(0);
						 url.setShowShare(1);
						 Intent intent = new Intent(getActivity(),
						 BrowserActivity.class);
						 intent.putExtra("url", url);
						 getActivity().startActivity(intent);
					}
				});
			}
		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

	@Override
	protected void onUserVisible() {

	}

	@Override
	protected void initHeader(Bundle savedInstanceState) {

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull down asks for page 0 again, so the grid is replaced and groupons are redrawn.
		page = 0;
		dataRight();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		dataRight();
	}
}
