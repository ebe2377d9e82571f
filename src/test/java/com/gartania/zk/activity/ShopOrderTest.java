/*
 * Exercises the order confirmation screens for cart orders and group buys: the delivery contact
 * and address, the time dialog, self pickup, the wallet, and submitting or updating an order. The
 * static helpers are meant to be chained in order. login chooses the community and member, open
 * starts a screen and waits for its delivery data, pickTime fills the time dialog, and submit
 * confirms and returns the newest order the test server stored. Cart rows are seeded through
 * ShopCarTest.row. Orders, carts and members are then read back from the server's lists to see
 * what the screen sent.
 */
package com.gartania.zk.activity;

import static com.gartania.zk.fragment.ShopCarTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.Orders;
import com.gartania.zk.global.BaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ShopOrderTest extends AppTest {

	/**
	 * Chooses community 101 before setting the member id, in the same order the other screen tests
	 * use.
	 */
	static void login(int miid) {
		pickCommunity(101);
		BaseActivity.spUtil.setMiid(miid);
	}

	/** Waits for the confirmation screen's delivery data. */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = start(cls, intent);
		// Both the contact line and the wallet balance have to be loaded. The contact line starts
		// with its label even when no contact is set, so this wait also passes for a member
		// without one.
		await(() -> text(a, R.id.l_person).startsWith("联系人") && text(a, R.id.wallet_yue).length() > 0);
		return a;
	}

	/** Picks a day and a slot in the time dialog. */
	static void pickTime(Activity a, int day, int slot) {
		// Opens the time dialog. Day and slot are list positions, and picking a slot must close
		// the dialog.
		a.findViewById(R.id.send_time_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		click((ListView) d.findViewById(R.id.time_day_list), day);
		click((ListView) d.findViewById(R.id.time_list), slot);
		assertFalse(d.isShowing());
	}

	/** Confirms the submit dialog and waits for the order screen. */
	static JSONObject submit(Activity a) {
		// Save opens a confirm dialog, and only its confirm button sends the order. The order list
		// then starts with isSubmit true, and this screen finishes.
		a.findViewById(R.id.save_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operate_confirm).performClick();
		Intent next = awaitStarted(MyOrderActivity.class);
		assertTrue(next.getBooleanExtra("isSubmit", false));
		assertTrue(a.isFinishing());
		// The last entry in the server's orders list is taken to be the order just submitted.
		return server.list("orders").getJSONObject(server.list("orders").size() - 1);
	}

	@Test
	public void theCartOrderTakesItsDeliveryChoicesAndEmptiesTheCart() {
		login(4);
		row(1, 11, 2, 1);
		row(6, 61, 1, 0);
		ShopOrderActivity a = open(ShopOrderActivity.class, new Intent());
		assertEquals("联系人：张三", text(a, R.id.l_person));
		// A second onResume reloads the screen's data. Waiting until the server is quiet lets that
		// reload finish before the balance is read.
		a.onResume();
		await(() -> server.quietFor(200));
		assertTrue(text(a, R.id.wallet_yue).startsWith("余额￥100.00"));
		ListView notSent = (ListView) a.findViewById(R.id.shop_order_all_list);
		assertEquals(View.VISIBLE, a.findViewById(R.id.not_send_layout).getVisibility());
		// The not-sent section lists earlier unsent orders; row 0 shows order id 1, and that id is
		// later stored in the new order as notSendOrder [1].
		assertEquals("送货上门[1]", ((TextView) notSent.getAdapter().getView(0, null, notSent).findViewById(R.id.order_type)).getText().toString());
		click(notSent, 0);
		click(notSent, 0);

		// another address from the list
		a.findViewById(R.id.update_address).performClick();
		assertEquals(AddressListActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The address list is not actually run. The new contact, phone and address go into the
		// shared preferences, result code 300 is delivered, and the screen reads the address back
		// from the preferences.
		BaseActivity.spUtil.setBuyContact("李四");
		BaseActivity.spUtil.setBuyPhone("13800000002");
		BaseActivity.spUtil.setBuyAdress("星海花园B区5号楼");
		shadowOf(a).receiveResult(new Intent(a, AddressListActivity.class), 300, null);
		assertEquals("收货地址：星海花园B区5号楼", text(a, R.id.l_address));

		a.findViewById(R.id.save_order).performClick();
		// Without a delivery time, save only shows a toast and no confirm dialog opens.
		assertEquals("请选择送达时间", ShadowToast.getTextOfLatestToast());
		pickTime(a, 1, 0);
		assertEquals("明天 8:00-10:00", text(a, R.id.send_time));
		click((AdapterView<?>) a.findViewById(R.id.person_gridview), 0);
		a.findViewById(R.id.person_layout).performClick();
		assertEquals(GoodPersonActivity.class.getName(), nextStarted().getComponent().getClassName());

		JSONObject order = submit(a);
		assertEquals("13.60", order.get("sum"));
		assertEquals(1, order.getIntValue("status"));
		assertEquals("李四", order.getJSONObject("sendMode").get("contact"));
		assertEquals("8:00-10:00", order.getJSONObject("sendTime").get("label"));
		assertEquals(2, order.getIntValue("sortMember"));
		assertEquals("[1]", order.getString("notSendOrder"));
		// After the order, only the row with cid 6 is left in the cart, so the ordered row was
		// removed. The cart-count broadcast then carries 1, the number of rows left.
		assertEquals(1, server.list("carts").size());
		assertEquals("6", ((JSONObject) server.list("carts").get(0)).getString("cid"));
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "1".equals(i.getStringExtra("count"))));
	}

	@Test
	public void doorNeedsAnAddressAndSelfPickupAPoint() {
		login(2);
		// The row is moved to member 2, who has no saved contact. Door delivery therefore fails
		// its check before any confirm dialog.
		row(1, 11, 1, 1).put("miid", 2);
		ShopOrderActivity a = open(ShopOrderActivity.class, new Intent());
		assertEquals(View.GONE, a.findViewById(R.id.not_send_layout).getVisibility());
		assertEquals("联系人：未填写", text(a, R.id.l_person));
		a.findViewById(R.id.save_order).performClick();
		assertEquals("收货信息未填写完整", ShadowToast.getTextOfLatestToast());

		// Switching to self pickup with no pickup point set: submitting and confirming shows a
		// message dialog asking for the point, and no order is made.
		a.findViewById(R.id.ziti_layout).performClick();
		assertEquals("请设置自提地址", text(a, R.id.z_address));
		a.findViewById(R.id.save_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operate_confirm).performClick();
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
				&& "请设置自提地址".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString()));

		// The pickup list is started for real with the intent this screen asked for. Its result
		// intent after tapping row 1 is fed back under result code 400.
		a.findViewById(R.id.z_update_address).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		AddressSelfListActivity list = start(AddressSelfListActivity.class, pick);
		click(findList(list), 1);
		shadowOf(a).receiveResult(pick, 400, shadowOf(list).getResultIntent());
		a.onResume();
		assertEquals("A区物业前台", text(a, R.id.z_address));
		JSONObject order = submit(a);
		assertEquals("到店自提", order.getJSONObject("sendMode").get("name"));
		assertEquals(2, order.getJSONObject("sendMode").getIntValue("id"));
		// Submitting also stores the chosen pickup point, id 2, on member 2's record on the
		// server.
		assertEquals(2, server.find("members", "miid", 2).getIntValue("pickupId"));
	}

	@Test
	public void anUnsentOrderTakesNewDeliveryInfo() {
		login(4);
		// The stored order's contact is changed first, so the assertions can tell whether the edit
		// kept the order's own delivery data or used the member's defaults.
		server.find("orders", "id", 1).getJSONObject("sendMode").put("contact", "王五");
		Orders sent = JSON.parseObject(server.find("orders", "id", 1).toJSONString(), Orders.class);
		ShopOrderActivity a = open(ShopOrderActivity.class, new Intent().putExtra("isUpdate", true).putExtra("soid", "1")
				.putExtra("note", "放门口").putExtra("orders", sent));
		// In update mode the save button shows the edit label, the time starts at the
		// as-soon-as-possible choice, and the not-sent section is hidden.
		assertEquals("确认修改", text(a, R.id.save_order));
		assertEquals("尽快送达", text(a, R.id.send_time));
		assertEquals(View.GONE, a.findViewById(R.id.not_send_layout).getVisibility());
		a.onResume();
		pickTime(a, 1, 1);
		a.findViewById(R.id.save_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operate_confirm).performClick();
		// An update does not open the order list. The screen finishes with result code 300, and
		// the stored order gets the new slot and the note from the intent.
		await(a::isFinishing);
		assertEquals(300, shadowOf(a).getResultCode());
		JSONObject order = server.find("orders", "id", 1);
		assertEquals("10:00-12:00", order.getJSONObject("sendTime").get("label"));
		assertEquals("放门口", order.get("note"));
		assertEquals("王五", order.getJSONObject("sendMode").get("contact"));
	}

	@Test
	public void aGroupOrderBeingChangedKeepsItsContactAfterTheWallet() {
		login(4);
		server.find("orders", "id", 1).getJSONObject("sendMode").put("contact", "王五");
		Orders sent = JSON.parseObject(server.find("orders", "id", 1).toJSONString(), Orders.class);
		GroupShopActivity a = open(GroupShopActivity.class, new Intent().putExtra("isUpdate", true).putExtra("soid", "1").putExtra("orders", sent));
		assertEquals("联系人：王五", text(a, R.id.l_person));
		// Opening the wallet, then pausing and resuming, must not replace the order's own contact
		// with the member's default one.
		a.findViewById(R.id.wallet_layout).performClick();
		a.onPause();
		a.onResume();
		a.findViewById(R.id.save_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operate_confirm).performClick();
		await(a::isFinishing);
		assertEquals("王五", server.find("orders", "id", 1).getJSONObject("sendMode").get("contact"));
	}

	/**
	 * Depends on the layout: the content view's first child must hold the list as its second
	 * child, and any change there breaks this lookup.
	 */
	static ListView findList(Activity a) {
		ViewGroup root = (ViewGroup) a.findViewById(android.R.id.content);
		return (ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
	}

	static Intent groupBuy() {
		// Index 9 of the server's commodities is commodity id 10. It gets quantity 1 and spec 101
		// and is passed to the group-buy screen as its commodity extra.
		List<Commodity> all = JSON.parseArray(server.list("commodities").toJSONString(), Commodity.class);
		Commodity crab = all.get(9);
		crab.setBuyNum(1);
		crab.setSpecId(101);
		return new Intent().putExtra("commodity", crab);
	}

	@Test
	public void aGroupBuyChangesItsQuantityAndMakesAnOrder() {
		login(4);
		GroupShopActivity a = open(GroupShopActivity.class, groupBuy());
		await(() -> text(a, R.id.all_money).length() > 0);
		assertEquals("阳澄湖大闸蟹", text(a, R.id.title));
		// One unit costs 168.00. One add doubles the total to 336.00, and one remove brings it
		// back.
		assertEquals("合计：￥168.00", text(a, R.id.all_money));
		a.findViewById(R.id.num_add).performClick();
		await(() -> text(a, R.id.all_money).equals("合计：￥336.00"));
		assertEquals("2", text(a, R.id.num));
		a.findViewById(R.id.num_remove).performClick();
		await(() -> text(a, R.id.all_money).equals("合计：￥168.00"));
		// Removing at quantity 1 asks for confirmation, and cancelling keeps the screen open.
		a.findViewById(R.id.num_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.operate_cancel).performClick();
		assertFalse(a.isFinishing());

		// Day 0, slot 0 gives the as-soon-as-possible label, which is also stored as the order's
		// explain text.
		pickTime(a, 0, 0);
		assertEquals("尽快送达", text(a, R.id.send_time));
		JSONObject order = submit(a);
		assertEquals(3, order.getIntValue("type"));
		assertEquals("168.00", order.get("sum"));
		assertEquals(1, order.getJSONArray("commoditys").getJSONObject(0).getIntValue("buyNum"));
		assertEquals("尽快送达", order.get("explain"));
	}

	@Test
	public void aSelfOnlyGroupBuyOffersJustThePickup() {
		login(4);
		// Limiting commodity 10 to the self mode hides the delivery option and checks pickup from
		// the start. With pickup id 1 saved, the pickup hours show, yet submitting still asks for
		// a pickup address.
		server.find("commodities", "id", 10).put("sendModes", JSON.parse("['self']"));
		BaseActivity.spUtil.setBuyPDId("1");
		GroupShopActivity a = open(GroupShopActivity.class, groupBuy());
		assertEquals(View.GONE, a.findViewById(R.id.send_layout).getVisibility());
		assertTrue(((CheckBox) a.findViewById(R.id.ziti_check)).isChecked());
		assertEquals("自提时间", text(a, R.id.send_time_tip));
		assertEquals("营业时间 7:30-22:00", text(a, R.id.send_zt_time));
		a.findViewById(R.id.save_order).performClick();
		assertEquals("请设置自提地址", ShadowToast.getTextOfLatestToast());
	}
}
