/*
 * Shows a paged, sortable grid of commodities for one category, fed by a POST to the store base
 * address plus the path in the "self" argument. The first button of the "buttons" argument sets
 * the first query. Tapping a title column, pulling down, pulling up or tapping retry all go
 * through dataRight, which sends the shared type, name, value and page fields. Its callback either
 * rebuilds the grid (page 0) or appends to it, then advances page. Shown only when the server
 * answers "0000"; otherwise the refresh panel from setFailureView takes its place.
 */
package com.gartania.zk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.adapter.ClassifyRightAdapter;
import com.gartania.zk.adapter.ClassifyTitleAdapter;
import com.gartania.zk.bean.ClassifyLeft;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.global.SHBaseFragment;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyFruitFragment extends SHBaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	// 右侧分类
	private GridView mGridView;
	// 顶部选择
	private GridView titleGrid;
	// 数据源
	private List<Commodity> rightLists;
	// 右边数据填配器
	private ClassifyRightAdapter rightAdapter;

	// 顶部数据源
	private ArrayList<ClassifyLeft.buttons> buttons;
	// 顶部填配器
	private ClassifyTitleAdapter titleAdapter;
	private RelativeLayout layout;

	private AbPullToRefreshView mAbPullToRefreshView;

	// 保存名字
	private String name;
	// 保存类型
	private String type;

	/**
	 * Sort direction sent as paramValue: 0 until a title is tapped, then it flips between 1 and -1
	 * on every tap, whichever column is tapped.
	 */
	private int value = 0;
	/**
	 * Index of the next page to ask for; 0 means the next non-empty answer replaces the list, and
	 * each non-empty answer adds 1.
	 */
	private int page = 0;
	private String url;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.classify_fragment_fruit);
		rightLists = new ArrayList<>();
		mGridView = (GridView) getViewById(R.id.fruit_classify);
		titleGrid = (GridView) getViewById(R.id.available);
		layout = (RelativeLayout) getViewById(R.id.fruit_layout);

		mAbPullToRefreshView = (AbPullToRefreshView) getViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.rotate_loading_github));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.setPullRefreshEnable(true);
		mAbPullToRefreshView.setLoadMoreEnable(true);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		// The arguments must hold "self" and a non-empty "buttons" list, or the lines below fail
		// on null or index 0.
		Bundle bundle = getArguments();
		url=bundle.getString("self");
		buttons = (ArrayList<ClassifyLeft.buttons>) bundle.getSerializable("buttons");
		AbDialogUtil.showMyProgressNobgDialog(getActivity(),"");
		name = buttons.get(0).getParamName();
		type = buttons.get(0).getType();
		// The first load passes 1 directly while the field value stays 0, so the title adapter
		// starts with direction 0 and retry or pull sends 0, which dataRight turns into 1.
		dataRight(type, name, 1);

		titleAdapter = new ClassifyTitleAdapter(getActivity(), buttons, value);
		// One column per button keeps all titles in a single row.
		titleGrid.setNumColumns(buttons.size());
		titleGrid.setAdapter(titleAdapter);
		titleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 同一栏再次点击时切换排序方向
				if(value==1) {
					value = -1;
				}else{
					value = 1;
				}
				name = buttons.get(position).getParamName();
				type = buttons.get(position).getType();
				titleAdapter.setLocation(position, value);
				// A new column or direction starts again from the first page, so its answer
				// replaces the grid instead of being appended.
				page = 0;
				dataRight(type, name, value);
			}
		});
	}

	/**
	 * Posts type, paramName, paramValue and the current page, and fills the grid from the
	 * "commoditys" list inside "data". Example: page 0 returns 20 items, so the grid shows 20 and
	 * page becomes 1. A pull up then sends page 1 and appends its items.
	 */
	public void dataRight(String type, String name, int value) {
		AbRequestParams params = new AbRequestParams(getActivity());
		params.put("type", type);
		params.put("paramName", name);
		// 0 (no button tapped yet) goes as 1, the direction of the first load.
		params.put("paramValue", (value == 0 ? 1 : value) + "");
		params.put("page", page + "");
		AbHttpUtil.getInstance(getActivity()).post("http://app.store.example/" + url, params, new AbMapHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				// A pane whose view is gone before its answer came (taken off by back or by a reload,
				// or a page its pager let go) has nothing left to fill; a new view loads again.
				if (getView() == null) {
					return;
				}
				// Only the result code "0000" counts as success; any other code shows the server
				// msg and swaps the grid for the refresh panel.
				if ("0000".equals(result.get("result") + "")) {
					Map<String, Object> map = (Map<String, Object>) result.get("data");
					List<Commodity> mList = JSONArray.parseArray(map.get("commoditys") + "", Commodity.class);
					if (mList.size() > 0) {
						if (page == 0){
							rightLists.clear();
							rightLists.addAll(mList);
							// The adapter is rebuilt on each first page and given the answer's
							// "now" value as a string.
							rightAdapter = new ClassifyRightAdapter(getActivity(), rightLists, result.get("now") + "");
							mGridView.setAdapter(rightAdapter);
							// Turns load more back on in case an empty later page turned it off
							// before.
							mAbPullToRefreshView.setLoadMoreEnable(true);
						} else {
							rightLists.addAll(mList);
						}
						rightAdapter.notifyDataSetChanged();
						page++;
					} else {
						// An empty first page empties the grid and shows the server msg; an empty
						// later page means the end of the data, so load more is disabled.
						if (page == 0) {
							rightLists.clear();
							if (rightAdapter != null) {
								rightAdapter.notifyDataSetChanged();
							}
							showToast(result.get("msg") + "");
						} else {
							showToast("没有更多了");
							mAbPullToRefreshView.setLoadMoreEnable(false);
						}
					}
					// The grid layout is shown again after any success, even an empty one, in case
					// an earlier failure hid it.
					layout.setVisibility(View.VISIBLE);
					setFailureView(false);
				} else {
					showToast(result.get("msg") + "");
                    setFailureView(true);
					layout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// Runs for success and failure alike, so the dialog and both pull animations
				// always stop.
				AbDialogUtil.removeDialog(getActivity());
                mAbPullToRefreshView.onFooterLoadFinish();
                mAbPullToRefreshView.onHeaderRefreshFinish();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				if (getView() == null) {
					return;
				}
				showToast(error.getMessage());
                setFailureView(true);
				layout.setVisibility(View.GONE);
			}
		});
	}

    /**
     * 刷新布局
     */
    private void setFailureView(boolean judge){
        // Needs a live view; both callers check getView first.
        View v = getView();
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.resh_layout);
        if (judge) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        TextView txt = (TextView) layout.findViewById(R.id.resh);
        // The listener is set again on each call. Retry reuses the current type, name, value and
        // page, so a failed later page is asked for again at the same index.
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataRight(type, name, value);
            }
        });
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
		// Pull down starts over from page 0 with the current column and direction.
		page = 0;
		dataRight(type, name, value);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Pull up asks for the page at the current index without resetting it.
		dataRight(type, name, value);
	}

}
