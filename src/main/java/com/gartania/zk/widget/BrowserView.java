/*
 * FrameLayout wrapping a WebView with JavaScript enabled. A WebViewClient routes navigation: URLs
 * accepted by BrowserFectory.checkUrl go to the UrlLoading listener instead of being loaded, and
 * all others load in the view. Page-finished and load-error events go to the two listeners.
 * canScrollVertically is forwarded so that pull-to-refresh parents see the page's own scroll
 * position.
 */
package com.gartania.zk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.gartania.zk.browser.BrowserFectory;

/**
 * 网页控件：http/https 链接在页内打开，应用自己的链接（myapp:、actapp: 等）交给 UrlLoading
 */
public class BrowserView extends FrameLayout {

	private WebView webView;

	private UrlLoading urlLoading;

	private OnLoadedListener onLoadedListener;

	public BrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!BrowserFectory.checkUrl(url)) {
					// Returning false lets the WebView load the URL itself.
					return false;
				}
				if (urlLoading != null) {
					urlLoading.intercept(url);
				}
				// Returning true keeps the WebView from loading it, even when no listener is set.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (onLoadedListener != null) {
					onLoadedListener.loaded();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (urlLoading != null) {
					// Passes on only the failing URL.
					urlLoading.receivedError(failingUrl);
				}
			}
		});
		addView(webView);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * 页面已滚到顶时才能下拉刷新
	 */
	@Override
	public boolean canScrollVertically(int direction) {
		// The FrameLayout itself never scrolls, so without this AbPullToRefreshView and
		// SuperSwipeRefreshLayout would treat the content as always at its top.
		return webView.canScrollVertically(direction);
	}

	public void setUrlLoadingInterceptListener(UrlLoading urlLoading) {
		this.urlLoading = urlLoading;
	}

	public void setOnLoadedListener(OnLoadedListener onLoadedListener) {
		this.onLoadedListener = onLoadedListener;
	}

	public interface UrlLoading {
		void intercept(String url);

		void receivedError(String url);
	}

	public interface OnLoadedListener {
		void loaded();
	}
}
