/*
 * Shows a web page in a BrowserView inside a SuperSwipeRefreshLayout, loading the address passed
 * as the "webview" argument. A pull-down clears the WebView cache, reloads the page and drives a
 * custom header through its pull states. Links the browser intercepts go to BrowserFectory. When
 * one resolves to ShoppingTrolley, the commodity details are fetched and shown in a buy dialog,
 * and confirming it fetches the cart count and broadcasts it.
 */
package com.gartania.zk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.browser.BrowserFectory;
import com.gartania.zk.browser.ShoppingTrolley;
import com.gartania.zk.global.BaseApplication;
import com.gartania.zk.global.SHBaseFragment;
import com.gartania.zk.service.CometService;
import com.gartania.zk.util.ShowBuyDetail;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.widget.BrowserView;
import com.gartania.zk.widget.SuperSwipeRefreshLayout;

import java.util.Map;

/**
 * web
 * 
 */
public class ClassifyWebviewFragment extends SHBaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener{
	
	/**
	 * initView assigns both annotated fields directly from the layout, so their values do not
	 * depend on the annotation.
	 */
	@AbIocView(id = R.id.browser_browser)
    BrowserView bv;
	@AbIocView(id = R.id.swipe_refresh)
	SuperSwipeRefreshLayout sRefreshLayout;
	private ProgressBar progressBar;
	private TextView textView;
	private ImageView imageView;
	private String url;
	private String back;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.classify_fragment_webview);
		bv = (BrowserView) getViewById(R.id.browser_browser);
		sRefreshLayout = (SuperSwipeRefreshLayout) getViewById(R.id.swipe_refresh);
        // The same address is used for the first load and for every pull refresh.
        url = this.getArguments().getString("webview");
        dataRight();
	}
	/**
	 * Attaches the browser to the refresh layout, loads the page, then installs a new header and
	 * pull listener. It runs from initView and again from onHeaderRefresh, reloading the page and
	 * replacing the header each time.
	 */
	private void dataRight() {
		sRefreshLayout.setView(bv);
		initBrowser();
		initRefresh();
		
	}
	private void initRefresh() {
		// The header is inflated without a parent and handed to setHeaderView.
		View child = LayoutInflater.from(sRefreshLayout.getContext()).inflate(R.layout.layout_head,null);
		progressBar = (ProgressBar) child.findViewById(R.id.pb_view);
		textView = (TextView) child.findViewById(R.id.text_view);
		textView.setText("下拉刷新");
		imageView = (ImageView) child.findViewById(R.id.image_view);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.down_arrow);
		progressBar.setVisibility(View.GONE);
		sRefreshLayout.setHeaderView(child);
		sRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
			
			@Override
			public void onRefresh() {
				textView.setText("正在刷新");
				imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				
				// The spinner is hidden after 2000 ms whether or not loading has finished; the
				// refreshing state itself ends in the loaded callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				}, 2000);
				// clearCache(true) also removes cached files on disk, so the reload fetches from
				// the network.
				bv.getWebView().clearCache(true);//刷新时需要重新加载网页
                bv.loadUrl(url);//刷新时需要从网络重新加载
                
                //设置页面加载完成时的回调
                bv.setOnLoadedListener(new BrowserView.OnLoadedListener() {
					@Override
					public void loaded() {
						sRefreshLayout.setRefreshing(false);
					}
				});
			}
			
			@Override
			public void onPullEnable(boolean enable) {
				// When release will refresh, the text changes and the arrow turns 180 degrees;
				// otherwise it points down again.
				textView.setText(enable ? "松开刷新" : "下拉刷新");
				imageView.setVisibility(View.VISIBLE);
				imageView.setRotation(enable ? 180 : 0);
				
			}
			@Override
			public void onPullDistance(int distance) {
				// The distance is only printed.
				System.out.println("debug:distance = "+distance);
				
			}
		});
	}
	private void initBrowser(){
		// The retry button stays hidden until the browser reports a load error.
		final LinearLayout btnRefresh = (LinearLayout) getViewById(R.id.btn_refresh);
        bv.loadUrl(url);
        bv.setUrlLoadingInterceptListener(new BrowserView.UrlLoading() {
			
			@Override
			public void intercept(String url) {
				// This url is the intercepted link, not the field. Only a ShoppingTrolley target
				// is handled in the callback; other targets are ignored here.
				BrowserFectory fectory = BrowserFectory.create(getActivity(), url);
                fectory.setComplete(new BrowserFectory.Complete() {
					@Override
					public void callback(Intent intent, Class<?> intentClss) { 
						if(intentClss == ShoppingTrolley.class){//加入购物车
							// goodDetail reads id, mode and shopId from this extra, so the intent
							// must carry it.
							Commodity commodity = (Commodity) intent.getSerializableExtra("commodity");
							goodDetail(commodity);
						}
					}
				});
                fectory.open();
				
			}

			@Override
			public void receivedError(final String url) {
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
		dataRight();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		
	}
	/**
	 * 商品详情
	 * 
	 * @param commodity
	 */
	private void goodDetail(Commodity commodity) {
		// The dialog shown here is removed in the request's onFinish.
		AbDialogUtil
		.showMyProgressDialog(getActivity(), "加载中...");
		AbRequestParams params = new AbRequestParams(getActivity());
		params.put("id", "" + commodity.getId());
		params.put("mode", "" + commodity.getMode());
		params.put("shopId", "" + commodity.getShopId());
		
		AbHttpUtil.getInstance(getActivity()).post(
				"http://mall.example/app/shopping/commodity", params,
				new AbMapHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode,
							Map<String, Object> result) {
						if ("0000".equals("" + result.get("result"))) {
							Commodity detail = JSONObject.parseObject(""+result.get("data"), Commodity.class);
							// Confirming in the buy dialog refreshes the cart count through
							// carNums(true).
							ShowBuyDetail mShowBuyDetail = new ShowBuyDetail(getActivity(),detail);
							mShowBuyDetail.SetIConfirm(new ShowBuyDetail.IConfirm() {
						
								@Override
								public void confirm() {
									carNums(true);
								}
							});	
						} else {
							showToast(""+result.get("msg"));
						}

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

						AbDialogUtil.removeDialog(getActivity());
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());

					}

				});
	}
	/**
	 * Posts with no parameters and broadcasts the returned count with the action
	 * "com.gartania.zk.MAIN_ACTIVITY" and the CAR type value. Failures and non-success codes send
	 * nothing.
	 */
	public void carNums(final boolean isWeb) {
		AbRequestParams params = new AbRequestParams(getActivity());
		AbHttpUtil.getInstance(getActivity()).post(
				"http://mall.example/app/shopping/cart-count", params, new AbMapHttpResponseListener() {
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(int statusCode,
						Map<String, Object> result) {
						if ("0000".equals("" + result.get("result"))) {
							Map<String, Object> map = (Map<String, Object>) result
									.get("data");
							Intent intent = new Intent(
									"com.gartania.zk.MAIN_ACTIVITY");
							intent.putExtra("type",
									CometService.TYPE.CAR.getValue());
							// The count is sent as a string, so a missing value arrives as "null".
							intent.putExtra("count", "" + map.get("count"));
							BaseApplication.getInstance()
									.sendBroadcast(intent);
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
}
