/*
 * Shows the member's wallet balance, avatar and a grid of function buttons, loaded by posting to
 * the wallet index endpoint in initData. That load runs on every resume and whenever a pay-close
 * broadcast arrives while the screen is in the foreground. The receiver is registered in onResume
 * and unregistered in onPause. A successful response fills the balance, stores it through spUtil,
 * keeps any pending wallet application and pads the grid to six cells. It also wires the set_pay
 * view to SetPayActivity. Web buttons open BrowserActivity with a Url built from the button's
 * fields, and the transaction row opens MoneryDetailActivity.
 */
package com.gartania.zk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.adapter.MoneryDetailAdapter;
import com.gartania.zk.adapter.MyFunctionAdapter;
import com.gartania.zk.bean.MoneyBtn;
import com.gartania.zk.bean.Wallet;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.widget.CircleAllImageView;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoneryActivity extends BaseActivity {
	
	@AbIocView(id=R.id.mListView)ListView mListView;
	@AbIocView(id=R.id.mAbPullToRefreshView)AbPullToRefreshView mAbPullToRefreshView;
	@AbIocView(id=R.id.money_new_change)ImageView nMoneyChange;
	@AbIocView(id=R.id.avatar)CircleAllImageView avatar;
	@AbIocView(id=R.id.monery)TextView allMonery;
	@AbIocView(id=R.id.loading)ProgressBar loading;
	@AbIocView(id=R.id.transaction_detail)RelativeLayout transaction;
	@AbIocView(id=R.id.my_function)GridView function;
	
	/**
	 * faileText is the retry prompt shown in place of the balance when loading fails.
	 */
	private String faileText,lasttime;
	private MoneryDetailAdapter mAdapter;
	private List<Wallet> mList;
	private Wallet wallet;
	private MyFunctionAdapter gridAdapter;
	private List<MoneyBtn> functions;
	private IntentFilter intentfilter;
	private RechangeReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注册广播，收到支付关闭通知后刷新数据
		mReceiver = new RechangeReceiver();
		// Built here but registered only between onResume and onPause; each pay-close broadcast
		// received in that window reloads the wallet through initData.
		intentfilter = new IntentFilter("com.gartania.zk.PAY_CLOSE");
		
		faileText = "获取金额失败，点击重试";
		
		lasttime = "";
		mList = new ArrayList<Wallet>();
		functions = new ArrayList<MoneyBtn>();
		gridAdapter = new MyFunctionAdapter(MoneryActivity.this, functions);
		function.setAdapter(gridAdapter);
		function.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MoneyBtn mBtn = functions.get(position);
				// Only buttons of type "web" react; other types, including the blank padding
				// buttons added in initData, do nothing when tapped.
				if ("web".equals(mBtn.getType())) {
					Url mUrl = new Url();
					mUrl.setTitle(mBtn.getTitle());
					mUrl.setUrl(mBtn.getUrl());
					mUrl.setShowShare(mBtn.getShare());
					mUrl.setShareContent(mBtn.getShareContent());
					mUrl.setShareTitle(mBtn.getShareTitle());
					mUrl.setSharePic(mBtn.getSharePic());
					mUrl.setShowTitle(mBtn.getShowTitle());
					startActivity(new Intent(MoneryActivity.this, BrowserActivity.class).putExtra("url", mUrl));
				}
			}
		});
		
		transaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MoneryActivity.this,MoneryDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
			// The spinner is shown and the amount hidden until onFinish reverses both, whichever
			// outcome the request has.
			loading.setVisibility(View.VISIBLE);
			allMonery.setVisibility(View.GONE);
			
			AbRequestParams params = new AbRequestParams(MoneryActivity.this);
			
			AbHttpUtil.getInstance(MoneryActivity.this).post("http://app.shop.example/app/wallet/index", params,
					new AbMapHttpResponseListener() {
						@Override
						public void onStart() {
						}
						
						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							// On failure the amount text becomes a smaller retry prompt whose
							// click runs initData again; a later success removes that click
							// listener.
							showToast(error.getMessage());
							allMonery.setText(faileText);
							allMonery.setTextSize(12);
							allMonery.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									initData();
								}
							});
						}
						
						@Override
						public void onFinish() {
							loading.setVisibility(View.GONE);
							allMonery.setVisibility(View.VISIBLE);
						}
						
						
						@Override
						public void onSuccess(int arg0, Map<String, Object> result) {
							if (result.get("result").equals("0000")) {
								final Map<String, Object> map = (Map<String, Object>) result.get("data");
								// Strips ".00" so whole amounts show without decimals: "25.00"
								// becomes "25", while "25.50" stays as is; the stored value is
								// stripped the same way.
								allMonery.setText((""+map.get("wallet")).replace(".00", ""));
								allMonery.setTextSize(20);
								spUtil.setMyMoney((""+map.get("wallet")).replace(".00", ""));
								
								Map<String, Object> walletApply = (Map<String, Object>) map.get("walletApply");
								// wallet is replaced only when walletApply is non-empty; otherwise
								// it keeps the value from an earlier load, or null, and that value
								// is what set_pay passes on.
								if(!walletApply.isEmpty()){
									wallet = JSONObject.parseObject(""+map.get("walletApply"), Wallet.class);
								}
								allMonery.setOnClickListener(null);
								functions.clear();
								functions.addAll(JSONObject.parseArray(""+map.get("buttons"), MoneyBtn.class));
								// 不足6个时用空按钮补齐
								if(functions.size()<6){
									int size = 6 -functions.size();
									for (int i = 0; i < size; i++) {
										functions.add(new MoneyBtn());
									}
								}
								gridAdapter.notifyDataSetChanged();
								
								// Wired only after a successful load, so set_pay has no effect
								// before one. A tap clears the new-money flag and starts
								// SetPayActivity with request code 1, passing wallet and the
								// stripped balance.
								findViewById(R.id.set_pay).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										pUtil.setNewMoney(false);
										startActivityForResult(new Intent(MoneryActivity.this,SetPayActivity.class)
										.putExtra("wallet", wallet).putExtra("money", (""+map.get("wallet")).replace(".00", "")),1);
									}
								});
							}else {
								showToast(""+result.get("msg"));
							}
						}
					});
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.monery);
		
		mImameLoader.setLoadingImage(R.drawable.corners_white_all);
		mImameLoader.setEmptyImage(R.drawable.corners_white_all);
		mImameLoader.setErrorImage(R.drawable.corners_white_all);
		mImameLoader.display(avatar,AbImageUtil.getImgUrl(spUtil.getAvatar()));
	}
	
	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(MoneryActivity.this, "我的钱包");
		titleBar.showBackButton();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reloading on every resume means that returning from SetPayActivity or any other screen
		// shows the current balance.
		initData();
		registerReceiver(mReceiver, intentfilter);
		// The marker beside the balance follows the new-money flag, which the set_pay click
		// clears.
		if (pUtil.isNewMoney()) {
			nMoneyChange.setVisibility(View.VISIBLE);
		}else{
			nMoneyChange.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Paired with the registration in onResume, so the pay-close receiver only triggers
		// reloads while the screen is in the foreground.
		unregisterReceiver(mReceiver);
	    MobclickAgent.onPause(this);

	}
	
	private class RechangeReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			
			initData();
		}
	};
}
