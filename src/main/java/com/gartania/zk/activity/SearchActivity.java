/*
 * Product search screen that shows the user's search history and recommended items until a query
 * runs, then swaps to a paged result list that grows as the footer is pulled. A query can start
 * from the search button, the keyboard search or enter action, or a tap on a history entry. Each
 * of these resets the page counter to "0" and calls search, which replaces the results for page 0
 * and appends them for later pages. Clearing the text box, or pressing back while it has text,
 * brings the history view back through loadHistory. A broadcast receiver, registered only between
 * onResume and onPause, keeps the cart badge count current.
 */
package com.gartania.zk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.adapter.RemmodAdapter;
import com.gartania.zk.adapter.SearchHistoryAdapter;
import com.gartania.zk.adapter.ShopSearchAdapter;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.Remmod;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.service.CometService;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbAppUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：商品搜索界面	
 *
 */
public class SearchActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener {
	@AbIocView(id = R.id.left)
	ImageView cancelView;
	@AbIocView(id = R.id.serach_text)
	ClearEditText searchEditText;
	@AbIocView(id = R.id.search)
	TextView searchView;
	@AbIocView(id = R.id.detail_layout)
	LinearLayout historyLayout;      //搜索历史记录界面
	@AbIocView(id = R.id.clear_all_history)
	TextView clearAllHistoryView;
	@AbIocView(id = R.id.history_title)
	TextView historyTitle;
	@AbIocView(id = R.id.no_seach_tv)
	TextView noSeachTv;
	
	@AbIocView(id = R.id.history_listView)
	ListView historyListView;
	private SearchHistoryAdapter historyAdapter;
	/**
	 * History entries as raw maps, read through their "content" key; this stays null until
	 * loadHistory first succeeds.
	 */
	private List<HashMap> historyList;           //搜索历史记录集合
	@AbIocView(id = R.id.remmod_layout)
	LinearLayout remmodLayout;
	@AbIocView(id = R.id.remmod_gridview)
	GridView remmodGridView;
	private RemmodAdapter remmodAdapter;
	private List<Remmod> remmodList;                    //热门搜索集合
	
	@AbIocView(id = R.id.mAbPullToRefreshView)
	AbPullToRefreshView mAbPullToRefreshView;
	@AbIocView(id = R.id.mListView)
	ListView mListView;
	private ShopSearchAdapter searchAdapter;
	private List<Commodity> searchList;          //搜索商品集合
	
	/**
	 * Next page to request, held as a decimal string: reset to "0" for a new query and incremented
	 * after each page that returns items.
	 */
	private String page = "0";
	/**
	 * Query text sent as the "name" parameter; search reads this field rather than taking the text
	 * as an argument.
	 */
	private String searchText = "";
	
	@AbIocView(id = R.id.car_layout)
	RelativeLayout carLayout;
	@AbIocView(id = R.id.main_notice_num)
	TextView carShopNum;
	private IntentFilter mainFilter;           //购物车ACTION
	private MainReceiver mainReceiver;         //消息接收广播
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The annotated views are used right after super.onCreate, so they must already be bound
		// by that point.
		mAbPullToRefreshView.setPullRefreshEnable(false);       //不可下拉
		mAbPullToRefreshView.setLoadMoreEnable(true);           //可上拉
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		searchList = new ArrayList<Commodity>();
		searchAdapter = new ShopSearchAdapter(this, searchList, carShopNum);
		mListView.setAdapter(searchAdapter);
		if (isLogin()) {
			// The history load is posted to the handler's queue rather than called inline, so it
			// runs after onCreate returns, and only for a logged-in user.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadHistory();
				}
			});
		}
		mainFilter = new IntentFilter("com.gartania.zk.MAIN_ACTIVITY");
		mainReceiver = new MainReceiver();
	}
	
	/**
	 * 描述：清空历史搜索数据
	 */
	private void clearHistory() {
		AbDialogUtil.showMyProgressDialog(SearchActivity.this, "清空中...");
		String url = "https://app.shop.example/app/tuan/search-history-clean";
		AbRequestParams params = new AbRequestParams(this);
		// The clear link gets its listener only inside loadHistory's success branch, so
		// historyList and historyAdapter already exist whenever this runs.
		AbHttpUtil.getInstance(SearchActivity.this).post(url, params, new AbMapHttpResponseListener(){
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SearchActivity.this);
			}
			
			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				// String concatenation turns a missing result into the text "null" instead of
				// throwing, so any other outcome just skips the success branch.
				String success = "" + result.get("result");
				if ("0000".equals(success)) {
					showToast("清空成功");
					historyList.clear();
					historyAdapter.notifyDataSetChanged();
					historyLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}
		});
	}
	
	/**
	 * 描述：加载历史搜索数据
	 */
	private void loadHistory() {
		String url = "https://app.shop.example/app/tuan/search-history";
		AbRequestParams params = new AbRequestParams(this);
		AbHttpUtil.getInstance(SearchActivity.this).post(url, params, new AbMapHttpResponseListener(){
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(SearchActivity.this);
			}
			
			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				String success = "" + result.get("result");
				if ("0000".equals(success)) {
					// The data object is reparsed from its string form, and both historyList and
					// recommList are read out of it.
					JSONObject json = JSONObject.parseObject("" + result.get("data"));
					historyList = new ArrayList<HashMap>();
					historyList.addAll(JSONArray.parseArray("" + json.get("historyList"), HashMap.class));
					mAbPullToRefreshView.setVisibility(View.GONE);
					// The history panel is only made visible here and is not hidden when the list
					// is empty.
					if (historyList.size() > 0) {
						historyLayout.setVisibility(View.VISIBLE);
						clearAllHistoryView.setVisibility(View.VISIBLE);
						historyTitle.setVisibility(View.VISIBLE);
					}
					historyAdapter = new SearchHistoryAdapter(SearchActivity.this, historyList);
					historyListView.setAdapter(historyAdapter);
					historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							AbDialogUtil.showMyProgressDialog(SearchActivity.this, "搜索中...");
							page = "0";
							// The position indexes historyList directly, since the adapter was
							// built over that same list.
							searchText = "" + historyList.get(position).get("content");
							searchEditText.setText(searchText);
							searchEditText.setSelection(searchText.length());
							searchAdapter.setSearchText(searchText);
							search(page);
						}
					});
					clearAllHistoryView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearHistory();
						}
					});
					
					// The recommended grid is shown only when the server returned at least one
					// item, and hidden otherwise.
					remmodList = new ArrayList<Remmod>();
					remmodList.addAll(JSONArray.parseArray("" + json.get("recommList"), Remmod.class));
					if (remmodList.size() > 0) {
						remmodAdapter = new RemmodAdapter(SearchActivity.this, remmodList);
						remmodGridView.setAdapter(remmodAdapter);
						remmodLayout.setVisibility(View.VISIBLE);
					} else {
						remmodLayout.setVisibility(View.GONE);
					}
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}
		});
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.search);
		// 关闭
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 隐藏键盘
				AbAppUtil.closeSoftInput(SearchActivity.this);
				finish();
			}
		});
		// 搜索
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String search = "" + searchEditText.getText();
				if (!AbStrUtil.isEmply(search)) {
					AbDialogUtil.showMyProgressDialog(SearchActivity.this, "搜索中...");
					page = "0";
					searchText = "" + searchEditText.getText();
					searchAdapter.setSearchText(searchText);
					search(page);
				}
			}
		});
		// 搜索事件
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean b = true;
				String search = "" + searchEditText.getText();
				if (!AbStrUtil.isEmply(search)) {
					// Because && binds tighter than ||, this reads as IME search action OR (a
					// non-null event whose key is ENTER).
					if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						AbDialogUtil.showMyProgressDialog(SearchActivity.this, "搜索中...");
						page = "0";
						searchText = "" + searchEditText.getText();
						searchAdapter.setSearchText(searchText);
						search(page);
					} else {
						b = false;
					}
				}
				
				// Returns true, consuming the action, when the box is empty or a search started;
				// false only for other actions on non-empty text.
				return b;
			}
		});
		// 搜索事件
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String search = "" + searchEditText.getText();
				// Fires on every edit that leaves the box empty, including setText(""), so each
				// clearing reloads the history and recommended lists.
				if (AbStrUtil.isEmply(search)) {
					noSeachTv.setVisibility(View.GONE);
					loadHistory();
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		carLayout.setVisibility(View.VISIBLE);
		carLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SearchActivity.this, ShopCartActivity.class));
			}
		});
	}
	
	/**
	 * 描述：搜索数据
	 * @param spage
	 */
	private void search(final String spage) {
		// Requests one page of results for searchText; spage "0" means a fresh query, and any
		// other value means a follow-up page.
		String url = "https://app.shop.example/app/tuan/search";
		AbRequestParams params = new AbRequestParams(this);
		params.put("page", spage);
		params.put("name", searchText);
		AbHttpUtil.getInstance(this).post(url, params, new AbMapHttpResponseListener(){
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				// Runs whether the request succeeded or failed, so the footer spinner and the
				// progress dialog are always dismissed.
				mAbPullToRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(SearchActivity.this);
			}
			
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(int statusCode, Map<String, Object> result) {
				String success = "" + result.get("result");
				if ("0000".equals(success)) {
					Map<String, Object> map = (Map<String, Object>) result.get("data");
					// An empty data map leaves the list and history views as they are; only the
					// cart layout is still shown.
					if (!map.isEmpty()) {
						List<Commodity> list = JSONArray.parseArray("" + map.get("list"), Commodity.class);
						// A first page with no matches falls back to the "recomm" list and shows
						// the no-results notice; later empty pages do not fall back.
						if (list.size() <= 0 && spage.equals("0")) {
							list = JSONArray.parseArray("" + map.get("recomm"), Commodity.class);
							noSeachTv.setVisibility(View.VISIBLE);
						} else {
							noSeachTv.setVisibility(View.GONE);
						}
						
						// Trace: a new query sends "0", clears and fills the list, then page
						// becomes "1"; the next footer pull sends "1", appends, and page becomes
						// "2".
						if (list.size() > 0) {
							if (spage.equals("0")) {
								page = "0";
								searchList.clear();
								searchList.addAll(list);
								searchAdapter.notifyDataSetInvalidated();
							} else {
								searchList.addAll(list);
								// Scrolls to the first newly added row: with 10 rows already shown
								// and 10 added, the size is 20 and the selection is 10.
								mListView.setSelection(searchList.size() - list.size());
								mListView.setSelected(true);
							}
							// Integer.parseInt relies on page always holding a decimal integer,
							// which only this line and the resets to "0" write.
							page = String.valueOf(Integer.parseInt(page) + 1);
							mAbPullToRefreshView.setLoadMoreEnable(true);
						} else {
							if (spage.equals("0")) {
								showToast("未搜索到商品");
							} else {
								showToast("没有更多了");
								mAbPullToRefreshView.setLoadMoreEnable(false);
							}
						}
						// Any non-empty data map swaps from the history view to the results view,
						// even when no items came back.
						mAbPullToRefreshView.setVisibility(View.VISIBLE);
						historyLayout.setVisibility(View.GONE);
					}
					carLayout.setVisibility(View.VISIBLE);
				} else {
					showToast("搜索异常...");
				}
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The next page uses whatever is in the box now, not necessarily the text that started the
		// current result list.
		searchText = "" + searchEditText.getText();
		search(page);
	}

	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Registered here and unregistered in onPause, so cart broadcasts are handled only while
		// the screen is in the foreground.
		registerReceiver(mainReceiver, mainFilter);
		new BrowserActivity().carNums(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(mainReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// A repeat count of 0 ignores auto-repeated back presses; with text present, back clears
		// it and returns to history instead of closing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			String search = "" + searchEditText.getText();
			if (!AbStrUtil.isEmply(search)) {
				searchEditText.setText("");
				loadHistory();
			} else {
				finish();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		
		return b;
	}
	
	private class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type defaults to -1, so that broadcast is ignored unless it is the cart
			// type.
			int type = intent.getIntExtra("type", -1);
			if (type == CometService.TYPE.CAR.getValue().intValue()) {
				// The count arrives as a string extra; Integer.parseInt throws
				// NumberFormatException if it is missing or not numeric.
				int count = Integer.parseInt(intent.getStringExtra("count"));
				if (count > 0) {
					carShopNum.setText("" + count);
					carShopNum.setVisibility(View.VISIBLE);
				} else {
					carShopNum.setVisibility(View.GONE);
				}
			}
		}
	}
	
}
