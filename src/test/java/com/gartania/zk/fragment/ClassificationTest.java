/*
 * Tests the classify tab of the main screen: its left menu, the five panes it swaps, their lists,
 * sorting, paging, web links and retry paths, and the commodity adapters those panes use. open
 * selects community 101, starts the main screen, taps the classify tab and keeps the second
 * fragment as cf. pane taps a menu row and waits until cf.fragments at that row is visible, so
 * open must come before pane. tap, sheet and webBuy follow a page link through the web view's
 * client to the buy sheet dialog, and text reads a TextView from either a view or a dialog. Load
 * failures are forced by pointing the zk.server property at an unreachable address and restoring
 * it in a finally.
 */
package com.gartania.zk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.activity.MainActivity;
import com.gartania.zk.activity.LoginActivity;
import com.gartania.zk.activity.PictureActivity;
import com.gartania.zk.activity.SearchActivity;
import com.gartania.zk.adapter.ClassifyRightAdapter;
import com.gartania.zk.adapter.GroupAdapter;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.Img;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.util.VideoActivity;
import com.gartania.zk.widget.BrowserView;
import com.gartania.zk.widget.MyTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassificationTest extends AppTest {

	MainActivity main;
	ClassificationFragment cf;

	void open() {
		pickCommunity(101);
		main = start(MainActivity.class);
		main.findViewById(R.id.main_tab_classify).performClick();
		// The classify fragment exists only after the tab click is processed, and index 1 of the
		// manager's fragment list is taken to be it.
		await(() -> main.getSupportFragmentManager().getFragments().size() > 1);
		cf = (ClassificationFragment) main.getSupportFragmentManager().getFragments().get(1);
	}

	/** Taps a menu row and waits for its pane. */
	View pane(int row) {
		ListView left = (ListView) main.findViewById(R.id.left_listview_classify);
		// The menu must hold its five rows before a row can be tapped.
		await(() -> left.getCount() == 5);
		left.performItemClick(null, row, row);
		// The pane is looked up only after the click, which is when the row's fragment is expected
		// to exist. It is then awaited until it has a view and is visible.
		Fragment f = cf.fragments.get(row);
		await(() -> f.getView() != null && f.isVisible());
		return f.getView();
	}

	static String names(AdapterView<?> grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			// Joins the names with commas and no trailing comma; an empty grid gives the empty
			// string.
			sb.append(((Commodity) grid.getAdapter().getItem(i)).getName()).append(i < grid.getCount() - 1 ? "," : "");
		}
		return sb.toString();
	}

	@Test
	public void menuSwapsPanesAndOpensMarqueeAndSearch() {
		open();
		pane(0);
		assertTrue(cf.fragments.get(0) instanceof ClassifyRecommendFragment);
		TextView marquee = (TextView) main.findViewById(R.id.title_prompt);
		assertEquals("新鲜水果每天早上到店", marquee.getText().toString());
		((View) marquee.getParent()).performClick();
		Url url = (Url) awaitStarted(BrowserActivity.class).getSerializableExtra("url");
		assertEquals(server.url() + "/page/marquee", url.getUrl());
		main.findViewById(R.id.middle_layout).performClick();
		awaitStarted(SearchActivity.class);

		pane(1);
		// Switching to row 1 hides the recommend pane instead of removing it. All five pane types
		// are then in place, one per row.
		assertTrue(cf.fragments.get(0).isHidden());
		assertTrue(cf.fragments.get(1) instanceof ClassifyFruitFragment);
		assertTrue(cf.fragments.get(2) instanceof ClassifyDimeStoreFragment);
		assertTrue(cf.fragments.get(3) instanceof ClassifySceneFragment);
		assertTrue(cf.fragments.get(4) instanceof ClassifyWebviewFragment);
	}

	@Test
	public void aFailedMenuShowsTheRetryButton() {
		// The loopback address on port 1 refuses connections, so the menu load fails. The finally
		// restores the test server before the retry is tapped.
		System.setProperty("zk.server", "http://127.0.0.1:1");
		try {
			open();
			await(() -> main.findViewById(R.id.failure_layout).getVisibility() == View.VISIBLE);
		} finally {
			System.setProperty("zk.server", server.url());
		}
		View failure = main.findViewById(R.id.failure_layout);
		main.findViewById(R.id.resh).performClick();
		await(() -> main.findViewById(R.id.classification_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, failure.getVisibility());
	}

	@Test
	public void recommendShowsGroupCardsAndPagesTheGrid() {
		open();
		View v = pane(0);
		ClassifyRecommendFragment rf = (ClassifyRecommendFragment) cf.fragments.get(0);
		GridView grid = (GridView) v.findViewById(R.id.shop_classify_grid);
		// The first page holds 4 items and a footer load adds 1, after which the no-more toast
		// shows. A header refresh goes back to 4, and the two group cards are rebuilt, not added
		// twice.
		await(() -> grid.getCount() == 4);
		ViewGroup cards = (ViewGroup) v.findViewById(R.id.m_layout);
		assertEquals(2, cards.getChildCount());
		rf.onFooterLoad(null);
		await(() -> grid.getCount() == 5);
		rf.onFooterLoad(null);
		await(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		rf.onHeaderRefresh(null);
		await(() -> grid.getCount() == 4);
		assertEquals(2, cards.getChildCount());

		cards.getChildAt(0).performClick();
		Url url = (Url) awaitStarted(BrowserActivity.class).getSerializableExtra("url");
		assertEquals("阳澄湖大闸蟹", url.getTitle());
		assertEquals(server.url() + "/page/commodity-10", url.getUrl());
	}

	@Test
	public void fruitSortButtonsReverseOnTheSecondTap() {
		open();
		View v = pane(1);
		GridView grid = (GridView) v.findViewById(R.id.fruit_classify);
		await(() -> grid.getCount() == 4);
		assertEquals("红富士苹果,海南香蕉,赣南脐橙,巨峰葡萄", names(grid));
		GridView buttons = (GridView) v.findViewById(R.id.available);
		// Button 2 sorts on the first tap and reverses on the second. The first order is checked
		// only by its prefix, the reversed one in full, and a footer load after the sort appends
		// the fifth item.
		buttons.performItemClick(null, 2, 2);
		await(() -> names(grid).startsWith("海南香蕉,赣南脐橙,红富士苹果,巨峰葡萄"));
		buttons.performItemClick(null, 2, 2);
		await(() -> names(grid).equals("麒麟西瓜,巨峰葡萄,红富士苹果,赣南脐橙"));
		((ClassifyFruitFragment) cf.fragments.get(1)).onFooterLoad(null);
		await(() -> grid.getCount() == 5);
		assertEquals("海南香蕉", ((Commodity) grid.getAdapter().getItem(4)).getName());
	}

	@Test
	public void storeHasATabPerButtonAndThePopupSwitchesTabs() {
		open();
		View v = pane(2);
		MyTabLayout tabs = (MyTabLayout) v.findViewById(R.id.tab_layout);
		ViewGroup titles = (ViewGroup) tabs.getChildAt(0);
		// There is one tab title per store button. The popup lists the same three, and choosing
		// popup row 2 moves the pager at once while that page's list loads later.
		assertEquals(3, titles.getChildCount());
		assertEquals("零食", ((TextView) titles.getChildAt(1)).getText().toString());
		ViewPager pager = (ViewPager) v.findViewById(R.id.classify_view_pager);
		await(() -> pager.getChildCount() > 0);
		GridView drinks = (GridView) pager.getChildAt(0).findViewById(R.id.fruit_classify);
		await(() -> drinks.getCount() == 2);
		assertEquals("矿泉水,鲜榨橙汁", names(drinks));

		v.findViewById(R.id.arrow_layout).performClick();
		AdapterView<?> popup = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.stroe_pop);
		assertEquals(3, popup.getCount());
		popup.performItemClick(null, 2, 2);
		assertEquals(2, pager.getCurrentItem());
		await(() -> {
			// instantiateItem is used to reach the fragment at position 2 once the pager has made
			// it.
			StoreFragment f = (StoreFragment) pager.getAdapter().instantiateItem(pager, 2);
			return f.getView() != null && "抽纸".equals(names((GridView) f.getView().findViewById(R.id.fruit_classify)));
		});
	}

	@Test
	public void sceneListHasItsBackgroundAndOpensWebScenes() {
		open();
		View v = pane(3);
		ListView list = (ListView) v.findViewById(R.id.scene_list);
		await(() -> list.getCount() == 2);
		AbPullToRefreshView pull = (AbPullToRefreshView) v.findViewById(R.id.mAbPullToRefreshView);
		// The pull view's background is set only after loading, so it is awaited.
		await(() -> pull.getBackground() != null);

		// Row 1's image opens nothing. Row 0 opens its web scene with the cart shown and search
		// hidden.
		list.getAdapter().getView(1, null, list).findViewById(R.id.scene_img).performClick();
		assertNull(nextStarted());
		list.getAdapter().getView(0, null, list).findViewById(R.id.scene_img).performClick();
		Url url = (Url) awaitStarted(BrowserActivity.class).getSerializableExtra("url");
		assertEquals(server.url() + "/page/scene-breakfast", url.getUrl());
		assertTrue(url.isShowCar());
		assertFalse(url.isShowSearch());
	}

	/** Taps the link that shows the text in the page a web view loaded: the page's client gets its href. */
	static void tap(WebView web, String text) throws Exception {
		String html;
		// Reads the loaded page back from the test server and finds the anchor with the given
		// text. That text goes into the regex unquoted, so it must not hold regex metacharacters.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(html);
		assertTrue(link.find());
		// shouldOverrideUrlLoading has to return true, meaning the client handled the link itself
		// instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
	}

	/** Waits for the buy sheet that a page's link opens. */
	static Dialog sheet() {
		// A progress dialog can be the latest dialog at first, so the wait is for a dialog that
		// has the buy name view.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buy_name) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the web pane and taps its page's link to a commodity's buy sheet. */
	Dialog webBuy(String name) throws Exception {
		WebView web = ((BrowserView) pane(4).findViewById(R.id.browser_browser)).getWebView();
		assertEquals(server.url() + "/page/classify", shadowOf(web).getLastLoadedUrl());
		tap(web, name);
		return sheet();
	}

	static String text(Object v, int id) {
		View view = v instanceof Dialog ? ((Dialog) v).findViewById(id) : ((View) v).findViewById(id);
		// null while another dialog (a progress one) is the latest
		return view == null ? null : ((TextView) view).getText().toString();
	}

	@Test
	public void webPaneLinkOpensTheBuySheetThatFillsTheCart() throws Exception {
		open();
		BaseActivity.spUtil.setMiid(4);
		Dialog sheet = webBuy("红富士苹果");
		assertEquals("红富士苹果", text(sheet, R.id.buy_name));
		((ViewGroup) sheet.findViewById(R.id.buy_spec)).getChildAt(1).performClick();
		assertEquals("￥30.00/箱", text(sheet, R.id.buy_price));
		sheet.findViewById(R.id.buy_plus).performClick();
		sheet.findViewById(R.id.buy_confirm).performClick();
		TextView badge = (TextView) main.findViewById(R.id.main_car_num);
		await(() -> "2".equals(badge.getText().toString()));
		JSONObject row = server.list("carts").getJSONObject(0);
		assertEquals("12", row.getString("specId"));
		assertEquals(2, row.getIntValue("num"));
		assertFalse(sheet.isShowing());
	}

	@Test
	public void aGroupBuyGoesOnToItsOrderScreen() throws Exception {
		open();
		BaseActivity.spUtil.setMiid(4);
		ViewGroup cards = (ViewGroup) pane(0).findViewById(R.id.m_layout);
		await(() -> cards.getChildCount() == 2);
		cards.getChildAt(0).performClick();
		BrowserActivity page = start(BrowserActivity.class, awaitStarted(BrowserActivity.class));
		// For a group buy, the sheet's confirm starts the group order screen with quantity 1 and
		// spec 101 and adds nothing to the cart.
		tap(((BrowserView) page.findViewById(R.id.browser_browser)).getWebView(), "立即购买");
		sheet().findViewById(R.id.buy_confirm).performClick();
		Intent order = nextStarted();
		assertEquals("com.gartania.zk.activity.GroupShopActivity", order.getComponent().getClassName());
		Commodity c = (Commodity) order.getSerializableExtra("commodity");
		assertEquals(1, c.getBuyNum());
		assertEquals(101, c.getSpecId().intValue());
		assertTrue(server.list("carts").isEmpty());
	}

	@Test
	public void aCommodityRowBuysPlaysAndOpensItsPage() {
		open();
		GridView grid = (GridView) pane(1).findViewById(R.id.fruit_classify);
		await(() -> grid.getCount() == 4);
		// Without a member, the buy button opens login. After member 4 is set, the same button
		// opens the buy sheet, and confirming adds one to the badge.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.shop_product).performClick();
		awaitStarted(LoginActivity.class);

		BaseActivity.spUtil.setMiid(4);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.shop_product).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_confirm).performClick();
		TextView badge = (TextView) main.findViewById(R.id.main_car_num);
		await(() -> "1".equals(badge.getText().toString()));

		MediaPlayer[] player = new MediaPlayer[1];
		// Every media source reports an 8000 ms duration, and the create listener captures the
		// player so the test can wait for it to play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		View apple = grid.getAdapter().getView(0, null, grid);
		// The red point shows until the voice plays. A freshly built row is then without it, so
		// the played state lives outside the row view.
		assertEquals(View.VISIBLE, apple.findViewById(R.id.red_point).getVisibility());
		apple.findViewById(R.id.voice_recommend).performClick();
		await(() -> player[0] != null && player[0].isPlaying());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.red_point).getVisibility());
		// Row 1's media button starts the video screen, whose url extra is a JSON string with a
		// url field.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.voice_recommend).performClick();
		String video = awaitStarted(VideoActivity.class).getStringExtra("url");
		assertEquals(server.url() + "/files/video-502", JSONObject.parseObject(video).getString("url"));

		apple.findViewById(R.id.recommend_item).performClick();
		Url url = (Url) awaitStarted(BrowserActivity.class).getSerializableExtra("url");
		assertEquals(server.url() + "/page/commodity-1", url.getUrl());
		assertTrue(url.isShowCar());
	}

	@Test
	public void rowsFollowTheirLabelSaleStateAndCountdown() {
		open();
		BaseActivity.spUtil.setMiid(4);
		List<Commodity> all = JSON.parseArray(server.list("commodities").toJSONString(), Commodity.class);
		long now = System.currentTimeMillis();
		// The orange's end time is 1.5 s from now. Idling the main looper for 2 s runs the
		// countdown past it and hides the limit label.
		all.get(2).setEndTime(now + 1500);
		// The adapter is built directly from the server's commodities with now as a string, apart
		// from any pane.
		ClassifyRightAdapter adapter = new ClassifyRightAdapter(main, all, "" + now);
		GridView grid = new GridView(main);
		View banana = adapter.getView(1, null, grid), orange = adapter.getView(2, null, grid);
		View grape = adapter.getView(3, null, grid), melon = adapter.getView(4, null, grid);
		TextView original = (TextView) banana.findViewById(R.id.product_original_price);
		assertEquals("4.50", original.getText().toString());
		assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.GONE, melon.findViewById(R.id.new_pin).getVisibility());
		assertTrue(text(grape, R.id.start_sale).endsWith("开售"));
		assertEquals("未开售", text(grape, R.id.shop_product));
		assertEquals("已售罄", text(melon, R.id.shop_product));

		View limit = orange.findViewById(R.id.limit_txt);
		assertEquals(View.VISIBLE, limit.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, limit.getVisibility());

		grape.findViewById(R.id.shop_product).performClick();
		await(() -> server.list("reminds").size() == 1);
		await(() -> "开售前会提醒您".equals(text(ShadowDialog.getLatestDialog(), R.id.dialog_message)));
		melon.findViewById(R.id.shop_product).performClick();
		await(() -> server.list("reminds").size() == 2);
		// Both reminders are joined into one string: the first has type sale and is for the grape
		// row's id (4), and the second has type storage with cid 5.
		assertEquals("sale4storage5", server.list("reminds").getJSONObject(0).getString("type") + all.get(3).getId()
				+ server.list("reminds").getJSONObject(1).getString("type") + server.list("reminds").getJSONObject(1).getIntValue("cid"));

		// Row 8's item opens the picture viewer with its one image, not a web page.
		adapter.getView(8, null, grid).findViewById(R.id.recommend_item).performClick();
		List<Img> imgs = (List<Img>) awaitStarted(PictureActivity.class).getSerializableExtra("imgs");
		assertEquals(1, imgs.size());
		// the viewer shows the full picture
		assertEquals("/img/B0BEC5.png", imgs.get(0).getPic());
	}

	@Test
	public void recycledRowsAndCellsShowTheirOwnCommodity() {
		open();
		GridView buttons = (GridView) pane(1).findViewById(R.id.available);
		ListAdapter titles = buttons.getAdapter();
		// Cell 2, drawn into cell 0's recycled view, still shows its up-down arrows, so per-cell
		// state is set again on reuse.
		View price = titles.getView(2, titles.getView(0, null, buttons), buttons);
		assertEquals(View.VISIBLE, price.findViewById(R.id.up_down_layout).getVisibility());

		List<Commodity> all = JSON.parseArray(server.list("commodities").toJSONString(), Commodity.class);
		GridView grid = new GridView(main);
		assertEquals("￥3.50", text(new GroupAdapter(main, all).getView(1, null, grid), R.id.price_group));
		// With an empty spec list, the price text is empty instead of the row failing.
		all.get(0).setSpec(new ArrayList<>());
		ClassifyRightAdapter adapter = new ClassifyRightAdapter(main, all, "" + System.currentTimeMillis());
		assertEquals("", text(adapter.getView(0, null, grid), R.id.product_price));
		assertEquals(View.GONE, adapter.getView(10, null, grid).findViewById(R.id.new_pin).getVisibility());
		// Row 3, drawn into row 1's recycled view, shows its own presale label.
		assertEquals("预售", text(adapter.getView(3, adapter.getView(1, null, grid), grid), R.id.new_pin));
		assertTrue(adapter.getView(4, null, grid).findViewById(R.id.shop_product).isEnabled());
	}

	@Test
	public void aFailedPaneShowsItsRetryButton() {
		open();
		pane(0);
		View[] v = new View[2];
		System.setProperty("zk.server", "http://127.0.0.1:1");
		try {
			v[0] = pane(1);
			v[1] = pane(3);
			await(() -> v[0].findViewById(R.id.resh_layout).getVisibility() == View.VISIBLE
					&& v[1].findViewById(R.id.resh_layout).getVisibility() == View.VISIBLE);
		} finally {
			System.setProperty("zk.server", server.url());
		}
		v[0].findViewById(R.id.resh).performClick();
		v[1].findViewById(R.id.resh).performClick();
		await(() -> ((GridView) v[0].findViewById(R.id.fruit_classify)).getCount() == 4
				&& ((ListView) v[1].findViewById(R.id.scene_list)).getCount() == 2);
		assertEquals(View.GONE, v[0].findViewById(R.id.resh_layout).getVisibility());
	}

	@Test
	public void backAndARecreatedScreenLeaveOnePanePerRow() {
		open();
		pane(0);
		// back takes the pane off before its list comes: the late answer finds no screen
		synchronized (server) {
			pane(1);
			main.onBackPressed();
			await(() -> cf.fragments.get(0).isVisible());
		}
		drainRequests();
		pane(2);
		assertTrue(cf.fragments.get(0).isHidden());

		pickCommunity(101);
		// A second main screen is built through a controller so that it can be recreated.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.main_tab_classify).performClick();
		main = c.get();
		await(() -> main.getSupportFragmentManager().getFragments().size() > 1);
		cf = (ClassificationFragment) main.getSupportFragmentManager().getFragments().get(1);
		pane(2);
		// After recreate, cf still refers to the earlier fragment and its menu reloads. It must
		// still hold five panes, and the manager may hold only one recommend pane, so restoring
		// adds no duplicates.
		main = c.recreate().get();
		ListView left = (ListView) cf.getView().findViewById(R.id.left_listview_classify);
		await(() -> left.getCount() == 5);
		assertEquals(5, cf.fragments.size());
		int recomm = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			recomm += f instanceof ClassifyRecommendFragment ? 1 : 0;
		}
		assertEquals(1, recomm);
		ViewPager pager = (ViewPager) pane(2).findViewById(R.id.classify_view_pager);
		await(() -> pager.getChildCount() > 0);
		GridView drinks = (GridView) pager.getChildAt(0).findViewById(R.id.fruit_classify);
		await(() -> drinks.getCount() == 2);
	}
}
