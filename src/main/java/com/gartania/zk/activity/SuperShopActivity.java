/*
 * Community store page with categories on the left and a pinned-header list of commodities on the
 * right. initData posts the saved community id and parses the response's "data" into a SuperShop.
 * setData flattens its category map into three parallel lists: category names, commodity lists and
 * each category's start row on the right. A left click highlights a category and scrolls the right
 * list to that row. The cart badge is recounted from BuyService on each resume. Several fields are
 * static, so other classes reach the list, positions, shop info and popup through the class.
 */
package com.gartania.zk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.adapter.ShopLeftAdapter;
import com.gartania.zk.adapter.ShopRightAdapter;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.ShopInfo;
import com.gartania.zk.bean.SuperShop;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.service.BuyService;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.loading.LoadingView;
import com.gartania.zk.widget.pinned.PinnedHeaderListView;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ResourceAsColor", "UseSparseArrays" })
public class SuperShopActivity extends BaseActivity{
	private ListView leftListView; // 左边滑动ListView
	private ShopLeftAdapter lAdapter;// 左边适配器
	private List<String> leftData;// 左边数据
	public static PinnedHeaderListView rightListView;
	private ShopRightAdapter rAdapter;
	private List<List<Map<String, Object>>> rightData;
	public static List<Integer> nums; // 每个分类在右边列表中的起始位置
	public static ShopInfo shopInfo;
	private TitleBar titleBar;
	public static SuperShopActivity instance = null;
	
	@AbIocView(id = R.id.car_layout)
	RelativeLayout carLayout;
	@AbIocView(id = R.id.main_notice_num)
	TextView carShopNum;
	RelativeLayout conLayout;
	public static PopupWindow pw;
	private SuperShop superShop = null;
	private LinkedHashMap<String, Object> sMap;
	LoadingView mLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		nums = new ArrayList<Integer>();
		leftData = new ArrayList<String>();
		// The adapters hold these same list objects, which is why setData clears and refills them
		// rather than replacing them.
		rightData = new ArrayList<List<Map<String, Object>>>();
		lAdapter = new ShopLeftAdapter(this, leftData);
		rAdapter = new ShopRightAdapter(this, rightData, leftData);
		leftListView.setAdapter(lAdapter);
		rightListView.setAdapter(rAdapter);
		initData();
	}
	
	protected void initData() {
		AbRequestParams params = new AbRequestParams(this);
		params.put("ciid", spUtil.getCiid()+"");
		AbHttpUtil.getInstance(this).post("http://app.neighbors.example/app/shop/index", params, new AbMapHttpResponseListener() {
			public void onSuccess(int statusCode, Map<String, Object> result) {
				// The data value is turned into text and parsed. If parsing gives null nothing is
				// updated and the loading view stays up.
				superShop = JSONObject.parseObject(result.get("data")+"", SuperShop.class);
				if(superShop != null){
					shopInfo = superShop.getShopInfo();
					// The map keeps the server's category order, so left row n and right section n
					// refer to the same category.
					sMap = superShop.getSaleCommodityList();
					setData();
				}
				}
			@Override
			public void onStart() {}
			@Override
			public void onFinish() {}
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				showToast(error.getMessage());
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// A result code of 2015 rebuilds the views, gives the new lists their adapters and reloads.
		case 2015:
			initView();
			leftListView.setAdapter(lAdapter);
			rightListView.setAdapter(rAdapter);
			initData();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setData() {
		leftData.clear();
		rightData.clear();
		nums.clear();
		for(Map.Entry<String, Object> e : sMap.entrySet()){
			// Each value is expected to be a map holding "name" and "commodityList"; the casts are
			// unchecked.
			Map<String, Object> map = (Map<String, Object>) e.getValue();
			String kindName = map.get("name")+"";
			List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("commodityList");
			Integer count = 0;
			if(nums.size()>0){
				count = nums.get(nums.size()-1);
			}
			// Each category adds its commodity count plus one header row to the previous total.
			// With two categories of 3 and 2 items the loop builds [4, 7].
			nums.add(count+list.size() + 1);
			rightData.add(list);
			leftData.add(kindName);
		}
		// Shifting a 0 in front and dropping the last total turns the end positions into start
		// positions. Continuing the example: [0, 4, 7] becomes [0, 4], so category 1's header is
		// at row 4.
		nums.add(0,0);
		nums.remove(nums.size()-1);
		lAdapter.notifyDataSetInvalidated();
		rAdapter.notifyDataSetInvalidated();
		// The content replaces the loading view only after a successful load.
		mLoading.setVisibility(View.GONE);
		conLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.shop_detail1);
		leftListView = (ListView) findViewById(R.id.left_listview);
		rightListView = (PinnedHeaderListView) findViewById(R.id.right_listview);
		leftListView.setOnItemClickListener(new LeftItemClickListener());
		mLoading = (LoadingView) findViewById(R.id.loading_layout);
		conLayout = (RelativeLayout) findViewById(R.id.con_layout);
		// The cart entry is always shown and opens the cart page.
		carLayout.setVisibility(View.VISIBLE);
		carLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SuperShopActivity.this,ShopCartActivity.class);
				SuperShopActivity.this.startActivity(intent);
			}
		});
	}
	@Override
	protected void initHeader() {
		titleBar = new TitleBar(this, "社区便利店");
		titleBar.showBackButton();
		titleBar.showSearch();
		titleBar.center();
	}
	
	private class LeftItemClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			lAdapter.setSelectPosition(position);
			// The clicked row index selects the matching start row, because leftData and nums are
			// built in the same order.
			rightListView.setSelection(nums.get(position));
		}
	}

	// Counting on every resume updates the badge after returning from the cart page.
	public void onResume() {
		super.onResume();
		shopNum();
		MobclickAgent.onResume(this);
	}
	 protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
	public void shopNum(){
		List<Commodity> list = BuyService.getInstance(this).seleteAll();
		// The badge shows how many records BuyService returns and is hidden when there are none.
		if(list.size()>0){
			carShopNum.setText(list.size()+"");
			carShopNum.setVisibility(View.VISIBLE);
		}else{
			carShopNum.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
