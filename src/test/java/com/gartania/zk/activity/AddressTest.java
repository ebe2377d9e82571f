/*
 * Tests the delivery-address form, the address list and the member helper list, logging in through
 * ShopOrderTest.login and reading saved rows straight from the server's "addresses" list. The save
 * helper clears the recorded toasts before tapping and then waits for a new one. So each call
 * returns only the message for that tap, even when the previous message had the same text.
 */
package com.gartania.zk.activity;

import static com.gartania.zk.activity.ShopOrderTest.findList;
import static com.gartania.zk.activity.ShopOrderTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.bean.MemberAddress;
import com.gartania.zk.global.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTest {

	/** Taps save and returns the toast it gives. */
	static String save(MemberAddressActivity a) {
		// Without this reset, a toast left over from an earlier tap would end the wait at once and
		// its text would be returned.
		ShadowToast.reset();
		a.findViewById(R.id.confirm).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aNewAddressNeedsEachFieldThenIsSaved() {
		login(2);
		MemberAddressActivity a = start(MemberAddressActivity.class);
		assertEquals("联系人未填写", save(a));
		type(a, R.id.contact, "李四");
		assertEquals("联系电话未填写", save(a));
		type(a, R.id.tel, "13800000002");
		assertEquals("收货地址未填写", save(a));
		type(a, R.id.address, "星海花园B区5号楼");
		assertEquals("保存成功", save(a));
		assertTrue(a.isFinishing());
		// The new row comes after the one address already on the server and is stored as the
		// default, with isDefault 1.
		JSONObject saved = server.list("addresses").getJSONObject(1);
		assertEquals(2, saved.getIntValue("miid"));
		assertEquals("星海花园B区5号楼", saved.get("address"));
		assertEquals(1, saved.getIntValue("isDefault"));
	}

	@Test
	public void theListPicksEditsAndMakesAddresses() {
		login(4);
		AddressListActivity list = start(AddressListActivity.class);
		ListView lv = findList(list);
		await(() -> lv.getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		// The first line of the row joins the default marker, the contact and the phone; the
		// address goes on the second line.
		assertEquals("[默认] 张三 13800000001\n星海花园A区3号楼", ((TextView) row.findViewById(R.id.address_text)).getText().toString());
		row.findViewById(R.id.address_edit).performClick();
		Intent edit = nextStarted();
		assertEquals("update", edit.getStringExtra("type"));

		MemberAddressActivity a = start(MemberAddressActivity.class, edit);
		assertEquals("张三", ((EditText) a.findViewById(R.id.contact)).getText().toString());
		type(a, R.id.address, "星海花园A区8号楼");
		// With the "update" type, saving rewrites row 1 on the server instead of adding a new row.
		assertEquals("修改成功", save(a));
		assertEquals("星海花园A区8号楼", server.find("addresses", "id", 1).get("address"));

		shadowOf(list).clearNextStartedActivities();
		// Clearing earlier starts and calling onResume makes the list reload from the server, so
		// the edited address appears.
		list.onResume();
		await(() -> ((MemberAddress) lv.getAdapter().getItem(0)).getAddress().endsWith("8号楼"));
		// Picking a row ends the list with result code 300 and stores that address and phone as
		// the delivery address.
		click(lv, 0);
		assertEquals(300, shadowOf(list).getResultCode());
		assertEquals("星海花园A区8号楼", BaseActivity.spUtil.getBuyAdress());
		assertEquals("13800000001", BaseActivity.spUtil.getBuyPhone());
	}

	@Test
	public void sortMembersPageAndShowADialog() {
		login(4);
		GoodPersonActivity a = start(GoodPersonActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.mListView);
		await(() -> lv.getCount() == 2);
		// Row 1 is the helper with three deliveries; that row keeps its selection marker hidden.
		View busy = lv.getAdapter().getView(1, null, lv);
		assertEquals("配货3次", ((TextView) busy.findViewById(R.id.times)).getText().toString());
		assertEquals(View.GONE, busy.findViewById(R.id.select_stutas).getVisibility());
		// Asking for another page when none is left gives a toast and leaves the count at 2.
		a.onFooterLoad(null);
		await(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, lv.getCount());

		click(lv, 0);
		// Tapping a helper opens a dialog with that member's tag and description.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("邻里互助", ((TextView) d.findViewById(R.id.love)).getText().toString());
		assertEquals("B区5号楼，下班后配货", ((TextView) d.findViewById(R.id.desc)).getText().toString());
	}
}
