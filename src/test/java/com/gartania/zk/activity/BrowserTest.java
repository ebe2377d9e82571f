/*
 * Tests the in-app web page screen: the signed page address it builds, its title-bar buttons, pull
 * to refresh, retry after an error, and the custom link schemes that open app screens. The helpers
 * build a Url aimed at the test server's about page and open BrowserActivity with it. They reach
 * the Robolectric shadow of the inner WebView, either to read the last loaded URL or to hand a
 * link to the installed WebViewClient as if the page had navigated to it. BrowserFectory.create is
 * also tested on its own, covering which handler each prefix gets and which screens start while it
 * runs.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.browser.BrowserFectory;
import com.gartania.zk.browser.NewUrl;
import com.gartania.zk.browser.None;
import com.gartania.zk.browser.ShoppingTrolley;
import com.gartania.zk.browser.ToActivity;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.Md5Util;
import com.gartania.zk.util.VideoActivity;
import com.gartania.zk.widget.BrowserView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class BrowserTest extends AppTest {

	/**
	 * Each flag is 1 to show and 0 to hide: the title, the share button and the cart button.
	 */
	static Url url(String title, int showTitle, int showShare, int showCar) {
		Url u = new Url();
		u.setTitle(title);
		u.setUrl(server.url() + "/page/about");
		u.setShowTitle(showTitle);
		u.setShowShare(showShare);
		u.setShowCar(showCar);
		u.setShareTitle("众开邻居");
		return u;
	}

	static BrowserActivity open(Url u) {
		return start(BrowserActivity.class, new Intent().putExtra("url", u));
	}

	static WebView web(Activity a) {
		return ((BrowserView) a.findViewById(R.id.browser_browser)).getWebView();
	}

	static String loaded(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	static boolean link(Activity a, String url) {
		// Calling the client's shouldOverrideUrlLoading imitates a link tapped in the page; the
		// result tells whether the app took over the URL.
		return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
	}

	/** The title bar's right buttons. */
	static ViewGroup buttons(BaseActivity a) {
		// Child 2 of the title bar is the group that holds the buttons on the right.
		return (ViewGroup) a.getTitleBar().getChildAt(2);
	}

	static void touch(View v, int action, float y) {
		// The down time is 0 and x is fixed at 100, so only y changes across a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	@Test
	public void aPageHasItsTitleShareSignedParamsPullRefreshAndRetry() {
		BaseActivity.spUtil.setMiid(4);
		pickCommunity(101);
		BrowserActivity a = open(url("关于我们", 1, 1, 0));
		assertEquals("关于我们", a.getTitleBar().getTitleTextButton().getText().toString());
		Uri u = Uri.parse(loaded(a));
		assertEquals("/page/about", u.getPath());
		assertEquals("4", u.getQueryParameter("miid"));
		assertEquals("101", u.getQueryParameter("ciid"));
		// The loaded address carries miid, ciid and VerifyCode. VerifyCode is the lowercased MD5
		// of miid, the auth key, nowtime, version 4.1.0 and "android", joined as shown.
		assertEquals(Md5Util.GetMD5Code("miid=4&key=" + BaseActivity.spUtil.getAuthKey() + "&time=" + u.getQueryParameter("nowtime")
				+ "&version=4.1.0&phone=android").toLowerCase(), u.getQueryParameter("VerifyCode"));
		// With showShare 1, the first right button opens a chooser whose subject is the share
		// title.
		buttons(a).getChildAt(0).performClick();
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("众开邻居", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

		View swipe = a.findViewById(R.id.swipe_refresh);
		// Loading about:blank first makes the later reload of the page easy to recognise.
		web(a).loadUrl("about:blank");
		touch(swipe, MotionEvent.ACTION_DOWN, 0);
		touch(swipe, MotionEvent.ACTION_MOVE, 100);
		// A drag to y 900 is long enough for the header to say "松开刷新"; releasing reloads the page
		// with a v=4.1.0 query.
		touch(swipe, MotionEvent.ACTION_MOVE, 900);
		assertEquals("松开刷新", ((TextView) a.findViewById(R.id.text_view)).getText().toString());
		touch(swipe, MotionEvent.ACTION_UP, 900);
		assertTrue(loaded(a).startsWith(server.url() + "/page/about?v=4.1.0"));
		View header = ((ViewGroup) swipe).getChildAt(0);
		assertTrue(header.getLayoutParams().height > 0);
		WebViewClient client = shadowOf(web(a)).getWebViewClient();
		// The header keeps its height until the page finishes loading, and then collapses to 0.
		client.onPageFinished(web(a), loaded(a));
		assertEquals(0, header.getLayoutParams().height);

		View retry = a.findViewById(R.id.btn_refresh);
		// Error -2 for a URL shows the retry button; tapping it reloads that same URL and hides
		// the button again.
		client.onReceivedError(web(a), -2, "", server.url() + "/page/gone");
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
		assertEquals(server.url() + "/page/gone", loaded(a));
		assertEquals(View.GONE, retry.getVisibility());

		BrowserActivity plain = open(url("常见问题", 0, 0, 0));
		// With share and cart off, no buttons are added on the right.
		assertEquals(0, buttons(plain).getChildCount());
		ActivityController<BrowserActivity> left = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", url("", 1, 0, 0))).setup();
		// Destroying a browser clears the static instance.
		left.pause().stop().destroy();
		assertEquals(null, BrowserActivity.instance);
	}

	@Test
	public void pageLinksOpenTheirScreens() {
		BrowserActivity a = open(url("页面", 1, 0, 0));
		String buy = "myapp:{\"type\":\"cart\",\"id\":1,\"mode\":1,\"shopId\":101}";
		// While logged out, the cart link is taken over and opens the login screen. Once a miid is
		// stored, it opens the buy dialog with the product name.
		assertTrue(link(a, buy));
		awaitStarted(LoginActivity.class);
		BaseActivity.spUtil.setMiid(4);
		link(a, buy);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buy_name) != null);
		assertEquals("红富士苹果", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buy_name)).getText().toString());

		link(a, "actapp:{\"name\":\"#share\",\"value\":{\"title\":\"大闸蟹\",\"url\":\"http://x/p\"}}");
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("大闸蟹", share.getStringExtra(Intent.EXTRA_SUBJECT));
		link(a, "actapp:{\"name\":\"#neighbor-detail\",\"value\":{\"miid\":2}}");
		assertEquals(2, awaitStarted(PersonalInfoActivity.class).getIntExtra("miid", 0));
		link(a, "actapp:{\"name\":\"#coupon-list\"}");
		// The coupon-list action starts no screen.
		assertEquals(null, nextStarted());
		link(a, "urlapp:{\"title\":\"新页\",\"url\":\"http://x/new\",\"showTitle\":1}");
		assertEquals("新页", ((Url) nextStarted().getSerializableExtra("url")).getTitle());
		link(a, "media-video:{\"url\":\"http://x/v\"}");
		assertEquals("{\"url\":\"http://x/v\"}", awaitStarted(VideoActivity.class).getStringExtra("url"));

		MediaPlayer[] player = new MediaPlayer[1];
		// Every source reports 8 s, and the create listener keeps the player so the test can see
		// that it plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		link(a, "media-audio:{\"url\":\"" + server.url() + "/files/a\"}");
		await(() -> player[0] != null && player[0].isPlaying());
		link(a, "on-event:close");
		assertTrue(a.isFinishing());
	}

	@Test
	public void fectoryPicksAHandlerPerPrefix() {
		BrowserActivity a = open(url("页面", 1, 0, 0));
		// Only the prefix and type decide the handler. A buy link while logged out gives None and
		// opens login; after login it gives ShoppingTrolley.
		assertTrue(BrowserFectory.create(a, "urlapp:{}") instanceof NewUrl);
		assertTrue(BrowserFectory.create(a, "actapp:{}") instanceof ToActivity);
		assertTrue(BrowserFectory.create(a, "myapp:{\"type\":\"cart\"}") instanceof ShoppingTrolley);
		assertTrue(BrowserFectory.create(a, "myapp:{\"type\":\"buy\"}") instanceof None);
		awaitStarted(LoginActivity.class);
		BaseActivity.spUtil.setMiid(4);
		assertTrue(BrowserFectory.create(a, "myapp:{\"type\":\"buy\"}") instanceof ShoppingTrolley);
		// A video link gives None but still starts VideoActivity during create; tel: gives None
		// and starts nothing.
		assertTrue(BrowserFectory.create(a, "media-video:x") instanceof None);
		awaitStarted(VideoActivity.class);
		assertTrue(BrowserFectory.create(a, "tel:110") instanceof None);
		assertEquals(null, nextStarted());
	}

	@Test
	public void theCartButtonShowsTheCountAndOpensTheCart() {
		BrowserActivity out = open(url("商品", 1, 0, 1));
		// With no stored miid, the cart button stays hidden even with showCar 1.
		assertEquals(View.GONE, out.findViewById(R.id.car_layout).getVisibility());
		BaseActivity.spUtil.setMiid(4);
		JSONObject row = new JSONObject();
		row.put("miid", 4);
		row.put("num", 3);
		// One cart row for member 4 with num 3 shows the badge "3".
		server.list("carts").add(row);
		BrowserActivity a = open(url("商品", 1, 0, 1));
		TextView badge = (TextView) a.findViewById(R.id.main_notice_num);
		await(() -> "3".equals(badge.getText().toString()));
		a.findViewById(R.id.car_layout).performClick();
		awaitStarted(ShopCartActivity.class);
	}

	@Test
	public void linkDetailShowsItsUrlUnderItsHeader() {
		Intent i = new Intent().putExtra("header_text", "用户协议").putExtra("url", url("", 1, 0, 0));
		LinkDetailActivity a = start(LinkDetailActivity.class, i);
		assertEquals("用户协议", a.getTitleBar().getTitleTextButton().getText().toString());
		// LinkDetailActivity titles itself from header_text and loads the Url's address as given,
		// without the signed query.
		assertEquals(server.url() + "/page/about", loaded(a));
	}
}
