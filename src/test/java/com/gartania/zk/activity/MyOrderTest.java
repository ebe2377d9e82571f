/*
 * Tests the member's order list against orders stored on the test server. Helpers open the list
 * from the main screen, read a row's visible texts and offered buttons, and simulate pulls. The
 * tests change server records through order(...).put and then pull, resume or reload so that the
 * list shows the new values. Together they cover how an order's status sets its row and menu,
 * cancelling with a reason, deleting, buying again, urging, editing, paying from the wallet with
 * balance checks, and reviewing a line.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.adapter.MyOrderAdapter;
import com.gartania.zk.bean.Orders;
import com.gartania.zk.global.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyOrderTest extends AppTest {

	/** The member's order list, from the 我的 row: row 0 is order 2 (delivered), row 1 order 1 (not sent). */
	static MyOrderActivity open(int miid) {
		pickCommunity(101);
		BaseActivity.spUtil.setMiid(miid);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.mine_order).performClick();
		// The click only records the intent, so the order list is started here from that intent
		// and receives the extras the main screen put in it.
		MyOrderActivity a = start(MyOrderActivity.class, awaitStarted(MyOrderActivity.class));
		// Rows exist only after the asynchronous load has laid out at least one child.
		await(() -> list(a).getChildCount() > 0);
		return a;
	}

	static ListView list(MyOrderActivity a) {
		return (ListView) a.findViewById(R.id.mListView);
	}

	static View row(MyOrderActivity a, int i) {
		return list(a).getChildAt(i);
	}

	static JSONObject order(int id) {
		// Returns the stored order with that id, or null once it has been deleted, as
		// cancelWithAReasonAndDelete checks.
		return server.find("orders", "id", id);
	}

	/** The texts a view shows (visible ones), '|' after each. */
	static String texts(View v) {
		// Hidden and gone views add nothing, so the result mirrors what is on screen: a group
		// holding a visible TextView "a" and a hidden one "b" gives "a|".
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		// Depth-first over the children in their order; a view that is neither a TextView nor a
		// group, such as an image, adds nothing, because the loop condition checks instanceof
		// before every cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	static View dialog() {
		// Reads the most recently created dialog, so helpers act on whichever dialog opened last.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The dialog on top shows the text. */
	static boolean shows(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one until another opens, hence the isShowing check.
		return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
	}

	/** Waits for the list to be loaded again and row i to show the text. */
	static void awaitRow(MyOrderActivity a, int i, String text) {
		// The row can be null while the list reloads, so both the row and its text are checked
		// inside the same wait.
		await(() -> row(a, i) != null && texts(row(a, i)).contains(text));
	}

	/** The buttons row i offers: each visible and enabled one's text. */
	static String buttons(MyOrderActivity a, int i) {
		StringBuilder b = new StringBuilder();
		// Inline buttons are read first, in this fixed order, and count only when both visible and
		// enabled.
		for (int id : new int[] { R.id.reminder, R.id.update_msg, R.id.pay_btn, R.id.buy_again }) {
			View v = row(a, i).findViewById(id);
			b.append(v.getVisibility() == View.VISIBLE && v.isEnabled() ? ((TextView) v).getText() + "|" : "");
		}
		// The adapter's popup serves every row; the arrow click opens it for row i, so the enabled
		// menu items read next belong to that row. update_msg exists in both the row and the menu,
		// and each is looked up in its own view.
		View menu = ((MyOrderAdapter) list(a).getAdapter()).getPopupWindow().getContentView();
		row(a, i).findViewById(R.id.status_arrow).performClick();
		for (int id : new int[] { R.id.order_opera, R.id.update_msg, R.id.update_way, R.id.order_del }) {
			// Menu items count when enabled, whatever their visibility; for order 1 this yields
			// 取消订单, 修改时间 and 修改方式 after the three inline buttons.
			b.append(menu.findViewById(id).isEnabled() ? ((TextView) menu.findViewById(id)).getText() + "|" : "");
		}
		return b.toString();
	}

	static void pull(View v) {
		// The default is a downward drag from y 100 to y 500, which reloads the list from its
		// start.
		pull(v, 100, 500);
	}

	/** Drags from y = from to y = to: down pulls to reload, up loads more. */
	static void pull(View v, int from, int to) {
		// All four events share the same down and event time, and all are at x 100; only the down
		// is at y from, while both moves and the up are at y to. For example, pull(v, 500, 100)
		// gives down at 500, then moves and up at 100.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, i == 0 ? from : to, 0));
		}
	}

	@Test
	public void ordersShowStatusSumsGoodsAndTheirStatesButtons() {
		MyOrderActivity a = open(4);
		assertEquals("订单", a.getTitleBar().getTitleTextButton().getText().toString());
		assertEquals("便利店|[2]|2023-11-16 09:46下单|已完成||已下单||配送中||已送达|已送达|到店自提，留言：放门口|商品清单(2)|红富士苹果|×1|售后|评价|海南香蕉|×1|售后|评价|合计：￥10.30|免运费|修改订单|已支付|再次购买|",
				texts(row(a, 0)).replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d", "2023-11-16 09:46"));
		assertEquals("已完成", text(row(a, 0), R.id.o_status));
		assertEquals("进行中", text(row(a, 1), R.id.o_status));
		assertEquals("商品清单(1)", text(row(a, 1), R.id.good_nums));
		// The delivered order offers only buying again inline and deleting in its menu.
		assertEquals("再次购买|删除订单|", buttons(a, 0));
		assertEquals("立即配送|修改订单|钱包支付|取消订单|修改时间|修改方式|", buttons(a, 1));

		// on the way, then cancelled: pull to reload
		order(1).put("status", 2);
		pull(a.findViewById(R.id.mAbPullToRefreshView));
		awaitRow(a, 1, "催单");
		// Status 2 leaves only the urge button and wallet payment; status 4, set next, turns the
		// row into a cancelled one with the same buttons as a finished order.
		assertEquals("催单|钱包支付|", buttons(a, 1));
		order(1).put("status", 4);
		pull(a.findViewById(R.id.mAbPullToRefreshView));
		awaitRow(a, 1, "已取消");
		assertEquals("再次购买|删除订单|", buttons(a, 1));
		assertEquals("未支付", text(row(a, 1), R.id.pay_btn));
		// On a cancelled order the line's review link answers with a toast instead of opening a
		// screen.
		click(row(a, 1), "评价");
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

		// status id -1: the steps are still drawn
		order(1).put("status", -1);
		pull(a.findViewById(R.id.mAbPullToRefreshView));
		awaitRow(a, 1, "进行中");
		// An unknown status id still shows the in-progress label and all three step labels.
		assertTrue(texts(row(a, 1)).contains("|已下单||配送中||已送达|"));
	}

	@Test
	public void cancelWithAReasonAndDelete() {
		MyOrderActivity a = open(4);
		// Called for its side effect: it opens row 1's popup menu, whose cancel item is clicked
		// next.
		buttons(a, 1);
		View menu = ((MyOrderAdapter) list(a).getAdapter()).getPopupWindow().getContentView();
		menu.findViewById(R.id.order_opera).performClick();
		// Picks the reason at position 2 of the dialog's list; the server must then hold that
		// reason as cancelRemark.
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.m_listview), 2);
		click(dialog(), "确认取消");
		awaitToast("订单已取消");
		assertEquals(4, order(1).getIntValue("status"));
		assertEquals("送达时间太晚", order(1).get("cancelRemark"));
		awaitRow(a, 1, "已取消");

		// Opens the same menu for row 0 instead, so its delete item now acts on order 2.
		buttons(a, 0);
		menu.findViewById(R.id.order_del).performClick();
		click(dialog(), "确认删除");
		awaitToast("删除成功");
		assertEquals(null, order(2));
		// Only order 1 is left in the adapter after the delete.
		assertEquals(1, list(a).getAdapter().getCount());
	}

	@Test
	public void buyAgainUrgeSendNowAndEdit() {
		MyOrderActivity a = open(4);
		// Buying again needs a confirmation; the server cart then gets one entry per order line,
		// two here, with the first keeping spec id 11.
		row(a, 0).findViewById(R.id.buy_again).performClick();
		click(dialog(), "确认");
		await(() -> shows("该订单商品已全部加入购物车"));
		click(dialog(), "去查看");
		assertEquals(ShopCartActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Going to the cart finishes the order list, so a fresh one is opened below.
		assertTrue(a.isFinishing());
		assertEquals(2, server.list("carts").size());
		assertEquals("11", server.list("carts").getJSONObject(0).getString("specId"));

		a = open(4);
		// Urging a not-yet-sent order asks for confirmation and moves it to status 2, after which
		// the button reads 催单.
		row(a, 1).findViewById(R.id.reminder).performClick();
		click(dialog(), "确认通知");
		await(() -> shows("已收到送单提醒，立刻为您送货！"));
		assertEquals(2, order(1).getIntValue("status"));
		awaitRow(a, 1, "催单");
		// Once sortMember points at member 2, urging shows that member's name, and the call button
		// dials 13800000002.
		order(1).put("sortMember", 2);
		row(a, 1).findViewById(R.id.reminder).performClick();
		await(() -> shows("李四"));
		dialog().findViewById(R.id.call_phone).performClick();
		assertEquals("tel:13800000002", nextStarted().getDataString());

		order(1).put("status", 1);
		// Reloads the list directly, instead of by a pull, after putting the order back to status
		// 1.
		a.initData("0");
		awaitRow(a, 1, "立即配送");
		row(a, 1).findViewById(R.id.update_msg).performClick();
		// The edit screen is started for a result, with the order id as a string extra and the
		// whole Orders object.
		Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ShopOrderActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("1", edit.getStringExtra("soid"));
		assertEquals("尽快送达", ((Orders) edit.getSerializableExtra("orders")).getExplain());
		order(1).put("explain", "明天 8:00-10:00");
		// Returning result code 300 and then resuming makes the list reload, so it shows the
		// explain text changed on the server.
		shadowOf(a).receiveResult(edit, 300, null);
		a.onResume();
		awaitRow(a, 1, "明天 8:00-10:00");
	}

	@Test
	public void payFromTheWallet() {
		MyOrderActivity a = open(4);
		row(a, 1).findViewById(R.id.pay_btn).performClick();
		await(() -> shows("支付后余额"));
		// Paying 7 from a balance of 100 shows 93.00 afterwards; on success the server wallet
		// becomes 93.00 and a wallet record of 7.00 is written.
		assertEquals("钱包支付|支付金额：|7|钱包余额：|100|支付后余额：|93.00|取消|支付|", texts(dialog()));
		for (int id : new int[] { R.id.buy_money, R.id.all_money, R.id.after_money, R.id.buy_btn_ok }) {
			// A width above zero proves that the amount fields and the pay button are laid out,
			// not merely present.
			assertTrue(dialog().findViewById(id).getWidth() > 0);
		}
		click(dialog(), "支付");
		await(() -> shows("支付成功"));
		assertEquals("93.00", server.find("members", "miid", 4).get("wallet"));
		assertEquals("7.00", server.list("walletRecords").getJSONObject(0).get("money"));
		click(dialog(), "关闭");
		awaitRow(a, 1, "已支付");

		// too low a balance: before paying, and when it fell meanwhile
		order(1).put("paid", 0);
		server.find("members", "miid", 4).put("wallet", "5.00");
		row(a, 1).findViewById(R.id.pay_btn).performClick();
		await(() -> shows("余额不足"));
		click(dialog(), "去充值");
		assertEquals(MoneryActivity.class.getName(), nextStarted().getComponent().getClassName());
		server.find("members", "miid", 4).put("wallet", "50.00");
		row(a, 1).findViewById(R.id.pay_btn).performClick();
		await(() -> shows("支付后余额"));
		// Here the balance drops after the dialog opened, so the pay click is refused with a
		// top-up prompt and paid stays 0.
		server.find("members", "miid", 4).put("wallet", "5.00");
		click(dialog(), "支付");
		await(() -> shows("钱包余额不足，去充值？"));
		click(dialog(), "确认");
		awaitStarted(MoneryActivity.class);
		assertEquals(0, order(1).getIntValue("paid"));
	}

	@Test
	public void reviewADeliveredLine() {
		MyOrderActivity a = open(4);
		// Order 1 is not delivered, so its line refuses both review and after-sales with toasts.
		click(row(a, 1), "评价");
		assertEquals("送达后可评价", ShadowToast.getTextOfLatestToast());
		click(row(a, 1), "售后");
		assertEquals("送达后可售后", ShadowToast.getTextOfLatestToast());

		click(row(a, 0), "评价");
		Intent intent = nextStarted();
		assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
		// The review screen is started from the intent the row click produced, so it shows the
		// first line's goods.
		CommentActivity c = start(CommentActivity.class, intent);
		assertEquals("红富士苹果", text(c, R.id.head_portrait_left_txt));
		c.findViewById(R.id.opinion_submit).performClick();
		assertEquals("请写下您的评价", ShadowToast.getTextOfLatestToast());
		type(c, R.id.comment_customer, "很甜");
		// An empty review is refused first; a typed one is sent, the screen finishes, and the text
		// lands on the first commodity line of order 2.
		c.findViewById(R.id.opinion_submit).performClick();
		awaitToast("评价成功");
		assertTrue(c.isFinishing());
		JSONObject line = order(2).getJSONArray("commoditys").getJSONObject(0);
		assertEquals("很甜", line.get("comment"));

		// Resuming reloads the list; the reviewed line now reads 已评价, and clicking it only toasts
		// and starts nothing.
		a.onResume();
		awaitRow(a, 0, "已评价");
		click(row(a, 0), "已评价");
		assertEquals("您已评价过", ShadowToast.getTextOfLatestToast());
		assertFalse(nextStarted() != null);
	}
}
