/*
 * Drives the search screen through its history list, recommended groups, result paging and the
 * ways a search can be started, and checks both what the screen shows and what the test server
 * records. Every test calls open first: it selects community 101, sets member 4, starts the
 * activity into field a and waits until the history list holds two rows. The helpers list, name
 * and search all act on that activity. Results, badges and toasts arrive asynchronously, so checks
 * on them go through await rather than a plain assertion.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

	/**
	 * Screen under test, set only by open, so every helper below needs open to have run first.
	 */
	SearchActivity a;

	AdapterView<?> list(int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	/**
	 * Reads the commodity name at position i of the result list by casting the adapter item, so it
	 * only works once the list holds Commodity rows.
	 */
	String name(int i) {
		return ((Commodity) list(R.id.mListView).getAdapter().getItem(i)).getName();
	}

	/**
	 * Types the query and presses the search button; the keyboard action, the Enter key and
	 * history rows are checked later against this same path.
	 */
	void search(String text) {
		((EditText) a.findViewById(R.id.serach_text)).setText(text);
		a.findViewById(R.id.search).performClick();
	}

	void open() {
		pickCommunity(101);
		BaseActivity.spUtil.setMiid(4);
		a = start(SearchActivity.class);
		await(() -> list(R.id.history_listView).getCount() == 2);
	}

	@Test
	public void historyGroupsAndASearchThatMarksPagesAndRecords() {
		// A cart row for member 4 with num 2 is seeded before the screen starts, so the cart badge
		// on this screen should come to read 2.
		JSONObject row = new JSONObject();
		row.put("miid", 4);
		row.put("num", 2);
		server.list("carts").add(row);
		open();
		assertEquals("苹果", ((TextView) list(R.id.history_listView).getAdapter().getView(0, null, null)).getText().toString());
		View group = list(R.id.remmod_gridview).getAdapter().getView(0, null, list(R.id.remmod_gridview));
		assertEquals("阳澄湖大闸蟹", ((TextView) group.findViewById(R.id.title)).getText().toString());
		assertEquals("36人好评", ((TextView) group.findViewById(R.id.nums)).getText().toString());
		TextView badge = (TextView) a.findViewById(R.id.main_notice_num);
		await(() -> "2".equals(badge.getText().toString()));

		search("米");
		AdapterView<?> results = list(R.id.mListView);
		await(() -> results.getCount() == 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.mAbPullToRefreshView).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.detail_layout).getVisibility());
		TextView rowName = (TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.product_name);
		assertEquals("东北大米", rowName.getText().toString());
		// Exactly one colour span lies in the first four characters, so the matched part of the
		// result name is highlighted.
		assertEquals(1, ((Spanned) rowName.getText()).getSpans(0, 4, ForegroundColorSpan.class).length);
		assertEquals("米", server.list("searches").getJSONObject(0).getString("content"));
		// The view argument is not needed, so null is passed. The first footer load adds one row
		// (2 becomes 3); the second finds nothing more and only shows the end-of-list toast.
		a.onFooterLoad(null);
		await(() -> results.getCount() == 3);
		a.onFooterLoad(null);
		await(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));

		EditText edit = (EditText) a.findViewById(R.id.serach_text);
		edit.setText("橙");
		// The IME search action and, below, an Enter key press must each run a search just as the
		// button does, replacing the earlier results.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> results.getCount() == 2 && "赣南脐橙".equals(name(0)));
		edit.setText("香蕉");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> results.getCount() == 1 && "海南香蕉".equals(name(0)));

		a.findViewById(R.id.car_layout).performClick();
		awaitStarted(ShopCartActivity.class);
	}

	@Test
	public void aSearchWithNoResultShowsTheRecommendedList() {
		open();
		search("寄存");
		await(() -> list(R.id.mListView).getCount() == 5);
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_seach_tv).getVisibility());
		assertEquals("红富士苹果", name(0));
		assertEquals("寄存", server.list("searches").getJSONObject(0).getString("content"));
	}

	@Test
	public void historyRowsSearchAgainBackClearsAndCleaningEmptiesIt() {
		open();
		AdapterView<?> history = list(R.id.history_listView);
		// Tapping history row 1 runs its saved query again and copies that query into the text
		// box.
		history.performItemClick(null, 1, 1);
		await(() -> list(R.id.mListView).getCount() == 1 && "海南香蕉".equals(name(0)));
		EditText edit = (EditText) a.findViewById(R.id.serach_text);
		assertEquals("香蕉", edit.getText().toString());

		// The first back press returns true without finishing: it empties the query and goes back
		// to the history view, which now has the last query on top. A second back press, at the
		// end of the test, finishes the screen.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("", edit.getText().toString());
		await(() -> a.findViewById(R.id.mAbPullToRefreshView).getVisibility() == View.GONE
				&& "香蕉".equals(((TextView) list(R.id.history_listView).getAdapter().getView(0, null, null)).getText().toString()));
		assertFalse(a.isFinishing());
		await(() -> server.quietFor(200)); // emptying the text loads the history a second time

		// Clearing the history empties the list and hides the detail area; the one search already
		// recorded on the server stays recorded.
		a.findViewById(R.id.clear_all_history).performClick();
		await(() -> a.findViewById(R.id.detail_layout).getVisibility() == View.GONE);
		assertEquals(0, list(R.id.history_listView).getCount());
		assertEquals(1, server.list("searches").size());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRecommendedGroupOpensItsPage() {
		open();
		AdapterView<?> grid = list(R.id.remmod_gridview);
		// The click goes to the group cell's outer layout, not to its title. The opened page gets
		// the group title and commodity 10's page URL, with cart and share shown and the page
		// title hidden.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.remmod_all_layout).performClick();
		Url url = (Url) awaitStarted(BrowserActivity.class).getSerializableExtra("url");
		assertEquals("阳澄湖大闸蟹 邻里团", url.getTitle());
		assertEquals(server.url() + "/page/commodity-10", url.getUrl());
		assertTrue(url.isShowCar() && url.isShowShare() && !url.isShowTitle());
	}
}
