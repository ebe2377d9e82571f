/*
 * Shows the Url passed in the intent extra "url" inside a BrowserView wrapped in a pull-to-refresh
 * layout, appending signed query parameters from getParams_2 to every load it starts. The url
 * field is assigned in initHeader and read by initView's first load, by each refresh and by
 * onResume, so it must be set before any of those run. Links the page intercepts go to
 * BrowserFectory; when that resolves to ShoppingTrolley, goodDetail fetches the commodity and
 * opens a buy dialog. Confirming that dialog calls carNums, which updates the cart badge and
 * broadcasts the count. The static instance points at this activity from initView until onDestroy.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.browser.BrowserFectory;
import com.gartania.zk.browser.ShoppingTrolley;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.global.BaseApplication;
import com.gartania.zk.service.CometService;
import com.gartania.zk.util.Md5Util;
import com.gartania.zk.util.ShowBuyDetail;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.BrowserView;
import com.gartania.zk.widget.SuperSwipeRefreshLayout;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class BrowserActivity extends BaseActivity {

	@AbIocView(id = R.id.browser_browser)
	BrowserView bv;
	@AbIocView(id = R.id.car_layout)
	RelativeLayout carLayout;
	@AbIocView(id = R.id.main_notice_num)
	TextView carShopNum;
	@AbIocView(id = R.id.swipe_refresh)
	SuperSwipeRefreshLayout sRefreshLayout;
	
	private Url url;
	private TitleBar titleBar;
	/**
	 * Set in initView and cleared in onDestroy only while it still refers to the closing activity,
	 * so a newer BrowserActivity that has already replaced it is not wiped by an older one being
	 * destroyed.
	 */
	public static BrowserActivity instance;

	private ImageView imageView;
	private ProgressBar progressBar;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden on entry and resizes the window when it opens, so page
		// inputs stay visible above it.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	protected void initView() {
		View rootView = LayoutInflater.from(this).inflate(R.layout.browser,
				null);
		setAbContentView(rootView);
		instance = this;
		initBrowser();
		initRefresh();
		// Runs after initBrowser so the refresh layout wraps a BrowserView that has already
		// started loading.
		sRefreshLayout.setView(bv);
	}
	
	/**
	 * Builds the pull header with an arrow, a status text and a progress bar; the listener
	 * switches between these three states as the user pulls, releases and refreshes.
	 */
	private void initRefresh() {
		LayoutInflater mInflater = LayoutInflater.from(sRefreshLayout.getContext());
		View headerView =  mInflater.inflate(R.layout.layout_head, null);
		progressBar = (ProgressBar) headerView.findViewById(R.id.pb_view);
		textView = (TextView) headerView.findViewById(R.id.text_view);
		textView.setText("下拉刷新");
		imageView = (ImageView)headerView.findViewById(R.id.image_view);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.down_arrow);
		progressBar.setVisibility(View.GONE);
		sRefreshLayout.setHeaderView(headerView);
		sRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				textView.setText("正在刷新");
				imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// The spinner is hidden after 2000 ms whatever the load does; the refreshing state
				// itself only ends when the loaded callback fires.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				}, 2000);
				// Clears the cache and rebuilds the parameters, so each refresh sends a new
				// nowtime and a VerifyCode computed for that time.
				bv.getWebView().clearCache(true);
				bv.loadUrl(url.getUrl() + getParams_2());
				// Registered after loadUrl on every refresh, replacing any earlier listener.
				bv.setOnLoadedListener(new BrowserView.OnLoadedListener() {
					@Override
					public void loaded() {
						sRefreshLayout.setRefreshing(false);
					}
				});
			}

			@Override
			public void onPullDistance(int distance) {
				System.out.println("debug:distance = " + distance);
			}

			@Override
			public void onPullEnable(boolean enable) {
				textView.setText(enable ? "松开刷新" : "下拉刷新");
				imageView.setVisibility(View.VISIBLE);
				// The arrow points up (180 degrees) while releasing would start a refresh and down
				// otherwise.
				imageView.setRotation(enable ? 180 : 0);
			}
		});
	}

	@Override
	protected void initHeader() {
		url = (Url) getIntent().getSerializableExtra("url");
		// When isShowTitle is false the bar is built with the true flag and a back button without
		// background, and the share button gets the same flag; otherwise both use false.
		if (!url.isShowTitle()) {
			titleBar = new TitleBar(this, url.getTitle(), true);
			titleBar.showBackButtonNobg();
			if (url.isShowShare()) {
				titleBar.showShare(url, true);
			}
		} else {
			titleBar = new TitleBar(this, url.getTitle(), false);
			titleBar.showBackButton();
			if (url.isShowShare()) {
				titleBar.showShare(url, false);
			}
		}
		if (url.isShowSearch()) {
			titleBar.showSearch();
		}
		titleBar.center();
	}


	/**
	 * Hashes "miid=<m>&key=<k>&time=<t>&version=4.1.0&phone=android" and sends the lowercase
	 * digest as VerifyCode along with v, nowtime (the same t), source=3, miid and ciid. The key
	 * appears only inside the digest and is never sent as a parameter.
	 */
	private String getParams_2() {
		long time = System.currentTimeMillis();
		String md5text = "miid=" + spUtil.getMiid() + "&key="
				+ spUtil.getAuthKey() + "&time=" + time
				+ "&version=4.1.0&phone=android";

		String str = "v=4.1.0&nowtime=" + time + "&source=3&miid="
				+ spUtil.getMiid() + "&ciid=" + spUtil.getCiid()
				+ "&VerifyCode=" + Md5Util.GetMD5Code(md5text).toLowerCase();

		// Chooses the separator from the existing URL: "…/page?a=1" becomes
		// "…/page?a=1&v=4.1.0&…", while "…/page" or an empty URL gets "?v=4.1.0&…".
		return !AbStrUtil.isEmply(url.getUrl()) && url.getUrl().contains("?") ? "&"
				+ str : "?" + str;
	}
	
	private void initBrowser() {
		
		// Looked up from the activity content, so this only works after setAbContentView in
		// initView.
		final LinearLayout btnRefresh = (LinearLayout) findViewById(R.id.btn_refresh);
		
		bv.loadUrl(url.getUrl() + getParams_2());
		bv.setUrlLoadingInterceptListener(new BrowserView.UrlLoading() {

			@Override
			public void intercept(String url) {
				// Each intercepted link gets its own BrowserFectory; this callback acts only when
				// the target class is ShoppingTrolley and ignores every other class.
				BrowserFectory fectory = BrowserFectory.create(BrowserActivity.this,
						url);
				fectory.setComplete(new BrowserFectory.Complete() {
					@Override
					public void callback(Intent intent, Class<?> cls) {
						if (cls == ShoppingTrolley.class) {

							Commodity commodity = (Commodity) intent
									.getSerializableExtra("commodity");

							goodDetail(commodity);
						}
					}
				});
				fectory.open();
			}

			@Override
			public void receivedError(final String url) {
				// 加载失败
				btnRefresh.setVisibility(View.VISIBLE);
				btnRefresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bv.loadUrl(url);
						btnRefresh.setVisibility(View.GONE);
					}
				});
			}
		});
	}
	
	/**
	 * Sends id, mode and shopId as strings while a progress dialog is shown; onFinish removes the
	 * dialog on both success and failure.
	 */
	private void goodDetail(final Commodity commodity) {
		AbDialogUtil.showMyProgressDialog(this, "加载中...");
		AbRequestParams params = new AbRequestParams(this);
		params.put("id", "" + commodity.getId());
		params.put("mode", "" + commodity.getMode());
		params.put("shopId", "" + commodity.getShopId());
		AbHttpUtil.getInstance(this).post("http://app.mall.example/app/shopping/commodity", params,
				new AbMapHttpResponseListener() {

					@Override
					public void onStart() {
					}
					
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						// Prefixing "" turns a missing result into "null" instead of a null value,
						// so the comparison cannot throw; only "0000" opens the buy dialog, and
						// any other result shows msg.
						if ("0000".equals("" + result.get("result"))) {
							Commodity com = JSONObject.parseObject("" + result.get("data"), Commodity.class);
							ShowBuyDetail mShowBuyDetail = new ShowBuyDetail(BrowserActivity.this, com);
							mShowBuyDetail.SetIConfirm(new ShowBuyDetail.IConfirm(){
								@Override
								public void confirm() {
									carNums(true);
								}
							});
						} else {
							showToast("" + result.get("msg"));
						}
					}
					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(BrowserActivity.this);
					}
					
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());
					}
				});
	}
	
	/**
	 * Posts without extra parameters. On "0000" it reads data.count, updates the badge only when
	 * isWeb is true, and always broadcasts the count with the CAR type. Failures are silently
	 * ignored.
	 */
	public void carNums(final boolean isWeb) {
		AbRequestParams params = new AbRequestParams(this);
		AbHttpUtil.getInstance(this).post("http://app.mall.example/app/shopping/cart-count", params,
				new AbMapHttpResponseListener() {

					@Override
					public void onStart() {
					}
					
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						if ("0000".equals("" + result.get("result"))) {
							Map<String, Object> map = (Map) result.get("data");
							if (isWeb) {
								// A count of "0" hides the badge; any other value, for example
								// "3", shows that text.
								if ("0".equals("" + map.get("count"))) {
									carShopNum.setVisibility(View.GONE);
			            		} else {
			            			carShopNum.setVisibility(View.VISIBLE);
									carShopNum.setText("" + map.get("count"));
			            		}
							}
							Intent intent = new Intent("com.gartania.zk.MAIN_ACTIVITY");
							intent.putExtra("type", CometService.TYPE.CAR.getValue());
							intent.putExtra("count", ""+map.get("count"));
							BaseApplication.getInstance().sendBroadcast(intent);
						}
					}
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}
				});
	}

	/**
	 * Runs on every resume, so the badge refreshes after returning from ShopCartActivity. A miid
	 * of 0 hides the cart and returns before any request is sent.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(url.isShowCar()){
    		if(spUtil.getMiid() == 0){
    			carLayout.setVisibility(View.GONE);
    			return;
    		}
    		carNums(true);
			carLayout.setVisibility(View.VISIBLE);
			
			carLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BrowserActivity.this, ShopCartActivity.class);
					startActivity(intent);
				}
			});
        }else{
        	carLayout.setVisibility(View.GONE);
        }
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
