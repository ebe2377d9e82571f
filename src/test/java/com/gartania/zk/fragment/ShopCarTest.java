/*
 * Exercises the shopping cart, both as a tab of the main screen and as its own activity, against
 * rows the test puts straight into the server's "carts" list before the screen loads. row seeds
 * the data and openTab signs in as member 4 and opens the tab. rowView, text, reload and badge
 * read the rows, the total and the tab badge, and reload and badge wait because the screen
 * refreshes after each server round trip. The tests compare what is shown with the JSON objects
 * the server holds, which the screen's requests change in place.
 */
package com.gartania.zk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.activity.MainActivity;
import com.gartania.zk.activity.ShopCartActivity;
import com.gartania.zk.activity.ShopOrderActivity;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.widget.horizontal.HorizontialListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShopCarTest extends AppTest {

	/**
	 * Decor view of whichever activity shows the cart; the last test swaps it for the standalone
	 * cart screen's.
	 */
	View root;

	ListView list;

	/** Puts a row into member 4's cart on the server. */
	public static JSONObject row(int cid, int specId, int num, int checked) {
		// cid and specId are stored as strings, num and checked as ints, and key is built from
		// specId. The object is returned so a test can later read it or add fields such as flag.
		JSONObject r = new JSONObject();
		r.put("key", "k" + specId);
		r.put("miid", 4);
		r.put("cid", "" + cid);
		r.put("specId", "" + specId);
		r.put("num", num);
		r.put("checked", checked);
		server.list("carts").add(r);
		return r;
	}

	void openTab() {
		pickCommunity(101);
		BaseActivity.spUtil.setMiid(4);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_tab_car).performClick();
		// The cart list exists only once the tab's fragment has been created, so it is awaited
		// before root and list are read.
		await(() -> main.findViewById(R.id.cart_list) != null);
		root = main.getWindow().getDecorView();
		list = (ListView) root.findViewById(R.id.cart_list);
	}

	String text(int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	View rowView(int i) {
		// Builds a fresh view from the adapter, not a laid-out child, so a row can be read
		// wherever it sits; clicks on it still change the server's rows.
		return list.getAdapter().getView(i, null, list);
	}

	/** Waits for the cart to show again after a change. */
	void reload(String total) {
		await(() -> text(R.id.money_all).equals(total));
	}

	/** Waits for the cart tab's badge to show the count, or to hide ("0"). */
	void badge(String count) {
		View badge = root.findViewById(R.id.main_car_num);
		// "0" means the badge must be hidden; any other count needs it visible with that exact
		// text.
		await(() -> "0".equals(count) ? badge.getVisibility() == View.GONE
				: badge.getVisibility() == View.VISIBLE && text(R.id.main_car_num).equals(count));
	}

	@Test
	public void rowsChangeTheirQuantityAndTheTotal() {
		JSONObject apple = row(1, 11, 1, 1);
		row(6, 61, 2, 0);
		openTab();
		// Only the checked apple row counts toward the total, while the badge sums every row's
		// quantity: 1 + 2 = 3.
		reload("合计：￥6.80");
		badge("3");
		assertEquals(2, list.getCount());
		View v = rowView(0);
		assertEquals("红富士苹果", ((TextView) v.findViewById(R.id.title)).getText().toString());
		assertEquals("￥6.80/斤", ((TextView) v.findViewById(R.id.monery)).getText().toString());
		assertEquals("选好了(1)", text(R.id.save_btn));
		v.findViewById(R.id.num_add).performClick();
		// Two apples at 6.80 make 13.60, and the badge rises to 4.
		reload("合计：￥13.60");
		badge("4");
		assertEquals(2, apple.getIntValue("num"));
		assertEquals("2", ((TextView) rowView(0).findViewById(R.id.num)).getText().toString());
		rowView(0).findViewById(R.id.num_remove).performClick();
		reload("合计：￥6.80");
		badge("3");
		assertEquals(1, apple.getIntValue("num"));

		// − at 1 asks first, then deletes the row
		rowView(0).findViewById(R.id.num_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operate_confirm).performClick();
		reload("合计：￥0.00");
		// Only the unchecked row of 2 is left, so the total is 0.00 and the button shows no count.
		badge("2");
		assertEquals(1, list.getCount());
		assertEquals(1, server.list("carts").size());
		assertEquals("选好了", text(R.id.save_btn));

		// the last row down to 1, then deleted: the badge hides
		rowView(0).findViewById(R.id.num_remove).performClick();
		// The other row goes from 2 to 1 with no dialog, since only − at 1 asks first.
		badge("1");
		await(() -> "1".equals(((TextView) rowView(0).findViewById(R.id.num)).getText().toString()));
		rowView(0).findViewById(R.id.num_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operate_confirm).performClick();
		badge("0");
		assertTrue(server.list("carts").isEmpty());
	}

	@Test
	public void boxesCountTheCheckedRowsAndCheckAllSetsThemAll() {
		JSONObject apple = row(1, 11, 1, 0);
		row(6, 61, 2, 0);
		openTab();
		reload("合计：￥0.00");
		assertEquals("选好了", text(R.id.save_btn));
		root.findViewById(R.id.save_btn).performClick();
		// With nothing checked, the button starts no screen.
		assertEquals(null, nextStarted());

		rowView(0).findViewById(R.id.send_check).performClick();
		reload("合计：￥6.80");
		assertEquals(1, apple.getIntValue("checked"));
		assertEquals("选好了(1)", text(R.id.save_btn));
		assertFalse(((CheckBox) root.findViewById(R.id.all_check)).isChecked());

		root.findViewById(R.id.all_check).performClick();
		await(() -> text(R.id.save_btn).equals("选好了(2)"));
		// 6.80 for the apple plus 2 × 2.00 for the second row gives 10.80.
		assertEquals("合计：￥10.80", text(R.id.money_all));
		root.findViewById(R.id.all_check).performClick();
		await(() -> text(R.id.save_btn).equals("选好了"));
		assertEquals(0, apple.getIntValue("checked"));

		rowView(1).findViewById(R.id.send_check).performClick();
		// The second row alone gives 2 × 2.00 = 4.00; with a row checked, the button opens the
		// order screen.
		reload("合计：￥4.00");
		root.findViewById(R.id.save_btn).performClick();
		awaitStarted(ShopOrderActivity.class);
	}

	@Test
	public void soldOutAndLapsedRowsShowTheirLabelAndBoxesAndCouponsDrop() {
		row(5, 51, 1, 1);
		// flag 0 marks this row lapsed; of the four rows only two reach the list, and the strip
		// holds two boxes.
		row(8, 81, 1, 1).put("flag", 0);
		row(11, 111, 1, 1);
		row(12, 121, 1, 1);
		openTab();
		await(() -> list.getCount() == 2);
		assertEquals("已售罄", ((TextView) rowView(0).findViewById(R.id.faure_text)).getText().toString());
		assertEquals("已失效", ((TextView) rowView(1).findViewById(R.id.faure_text)).getText().toString());
		// Both listed rows are stored as checked, yet neither counts, so the button shows no
		// count.
		assertEquals("选好了", text(R.id.save_btn));
		HorizontialListView boxes = (HorizontialListView) root.findViewById(R.id.storage_list);
		assertEquals(View.VISIBLE, boxes.getVisibility());
		ViewGroup strip = (ViewGroup) boxes.getChildAt(0);
		assertEquals(2, strip.getChildCount());
		assertEquals("1个", ((TextView) strip.getChildAt(0).findViewById(R.id.number_weight)).getText().toString());

		rowView(1).findViewById(R.id.failure).performClick();
		await(() -> list.getCount() == 1);
		// Each box's button asks to confirm and then removes the box; with none left the strip
		// hides and one cart row stays on the server.
		strip.getChildAt(1).findViewById(R.id.a_plus_sign).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operate_confirm).performClick();
		await(() -> strip.getChildCount() == 1);
		strip.getChildAt(0).findViewById(R.id.a_plus_sign).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operate_confirm).performClick();
		await(() -> boxes.getVisibility() == View.GONE);
		assertEquals(1, server.list("carts").size());
	}

	@Test
	public void anEmptyCartShowsItsEmptyViewAndBackClosesTheCartScreen() {
		openTab();
		// With no rows, the empty view shows, the filled layout is hidden, and go_buy leaves the
		// cart tab.
		await(() -> root.findViewById(R.id.no_have_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, root.findViewById(R.id.have_layout).getVisibility());
		root.findViewById(R.id.go_buy).performClick();
		await(() -> !root.findViewById(R.id.cart_list).isShown());

		row(1, 11, 1, 1);
		// The standalone cart activity is built after a row is seeded, so it loads that row and
		// hides its go_buy button.
		ActivityController<ShopCartActivity> c = Robolectric.buildActivity(ShopCartActivity.class).setup();
		root = c.get().getWindow().getDecorView();
		list = (ListView) root.findViewById(R.id.cart_list);
		reload("合计：￥6.80");
		assertEquals(View.GONE, root.findViewById(R.id.go_buy).getVisibility());
		assertEquals(1, list.getCount());
		// A key other than back is not handled and returns false; back finishes the activity.
		assertFalse(c.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(c.get().isFinishing());
	}
}
