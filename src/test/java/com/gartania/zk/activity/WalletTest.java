/*
 * Covers the wallet screen, its record list, the top-up screen and how payment answers are
 * handled. topUp starts the top-up screen directly with a wallet code, a page URL and a balance.
 * amount opens a channel's amount dialog, types the amount and confirms, resetting toasts first so
 * the latest toast belongs to that confirm. answer sends the pay-close broadcast, and the tests
 * then read the toast or whether the screen finishes.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.bean.Wallet;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

	/**
	 * Builds a fresh view for row i and returns the text of the view with the given id.
	 */
	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsBalanceButtonsAndRecords() {
		BaseActivity.spUtil.setMiid(4);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_tab_mine).performClick();
		main.findViewById(R.id.mine_money).performClick();
		MoneryActivity w = start(MoneryActivity.class, awaitStarted(MoneryActivity.class));
		await(() -> "100".equals(text(w, R.id.monery)));
		GridView grid = (GridView) w.findViewById(R.id.my_function);
		assertEquals(6, grid.getCount());
		// Grid cell 1 opens nothing, and cell 0 opens the top-up help page.
		click(grid, 1);
		assertNull(nextStarted());
		click(grid, 0);
		Url url = (Url) awaitStarted(BrowserActivity.class).getSerializableExtra("url");
		assertEquals("充值说明", url.getTitle());
		assertEquals(server.url() + "/page/wallet-help", url.getUrl());

		w.findViewById(R.id.transaction_detail).performClick();
		MoneryDetailActivity d = start(MoneryDetailActivity.class, awaitStarted(MoneryDetailActivity.class));
		ListView list = (ListView) d.findViewById(R.id.mListView);
		await(() -> list.getCount() == 3);
		// Incoming amounts show with a plus sign and outgoing ones with a minus sign, both to two
		// decimals, each with its type label.
		assertEquals("+ 100.00", row(list, 0, R.id.monery));
		assertEquals("充值", row(list, 0, R.id.type));
		assertEquals("- 12.50", row(list, 1, R.id.monery));
		assertEquals("消费", row(list, 1, R.id.type));
		assertEquals("订单退款", row(list, 2, R.id.type));

		w.findViewById(R.id.set_pay).performClick();
		Intent pay = awaitStarted(SetPayActivity.class);
		assertEquals("ZK0001", ((Wallet) pay.getSerializableExtra("wallet")).getCode());
		assertEquals("100", pay.getStringExtra("money"));
	}

	private static SetPayActivity topUp() {
		BaseActivity.spUtil.setMiid(4);
		Wallet wallet = new Wallet();
		wallet.setCode("ZK0001");
		wallet.setUrl(server.url() + "/page/pay-ZK0001");
		return start(SetPayActivity.class, new Intent().putExtra("wallet", wallet).putExtra("money", "100"));
	}

	/** Opens a channel's amount dialog, types the amount and confirms. */
	private static Dialog amount(SetPayActivity pay, int channel, String money) {
		pay.findViewById(channel).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.input_money)).setText(money);
		ShadowToast.reset();
		d.findViewById(R.id.operate_confirm).performClick();
		return d;
	}

	@Test
	public void topUpShowsTheCodeAndChecksTheAmount() {
		SetPayActivity pay = topUp();
		assertEquals("100", text(pay, R.id.money));
		ImageView code = (ImageView) pay.findViewById(R.id.code_img);
		assertNotNull(code.getDrawable());
		code.performClick();
		Intent big = awaitStarted(SpaceImageDetailActivity.class);
		assertNotNull((Bitmap) big.getParcelableExtra("images"));
		SpaceImageDetailActivity detail = start(SpaceImageDetailActivity.class, big);
		View image = find(detail.getWindow().getDecorView(), v -> v instanceof ImageView);
		assertNotNull(((ImageView) image).getDrawable());
		image.performClick();
		assertTrue(detail.isFinishing());

		// An empty amount, zero and an amount below one cent all get the same toast, and none of
		// them sends a top-up apply to the server.
		for (String money : new String[] { "", "0.00", "0.001" }) {
			amount(pay, R.id.wx_layout, money);
			assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(server.list("walletApplies").isEmpty());
		TextView input = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input_money);
		// The input filter cuts to two decimals (3.456 becomes 3.45), turns a lone dot into 0.,
		// and lets no digit follow a leading 0 (05 becomes 0).
		input.setText("3.456");
		assertEquals("3.45", input.getText().toString());
		input.setText(".");
		assertEquals("0.", input.getText().toString());
		input.setText("05");
		assertEquals("0", input.getText().toString());
	}

	@Test
	public void paymentsAreAnsweredNotPaidAndTheScreenStays() {
		SetPayActivity pay = topUp();
		amount(pay, R.id.wx_layout, "12.34");
		// The WeChat entry screen finishes at once, the failure toast follows, and the apply is
		// recorded with mode 4; the Alipay apply gets mode 5.
		WXPayEntryActivity wx = start(WXPayEntryActivity.class, awaitStarted(WXPayEntryActivity.class));
		assertTrue(wx.isFinishing());
		awaitToast("支付失败，请重试");
		assertEquals(4, server.list("walletApplies").getJSONObject(0).getIntValue("mode"));
		// After a failed payment the channel button is enabled again, so the user can retry.
		assertTrue(pay.findViewById(R.id.wx_layout).isEnabled());

		amount(pay, R.id.zfb_layout, "12.34");
		awaitToast("支付失败，请重试");
		assertEquals(5, server.list("walletApplies").getJSONObject(1).getIntValue("mode"));
		assertFalse(pay.isFinishing());

		// PayTask.resultStatus is a static. With "9000" the Alipay path finishes the screen, and
		// the finally sets "6001" again so later tests still see failures.
		PayTask.resultStatus = "9000";
		try {
			amount(pay, R.id.zfb_layout, "12.34");
			await(pay::isFinishing);
		} finally {
			PayTask.resultStatus = "6001";
		}
	}

	private static void answer(SetPayActivity pay, String name, String type) {
		pay.sendBroadcast(new Intent("com.gartania.zk.PAY_CLOSE").putExtra("name", name).putExtra("type", type));
		// Awaiting an always-true condition gives queued work a turn, so the broadcast is handled
		// before the caller reads the toast.
		await(() -> true);
	}

	@Test
	public void payAnswersShowTheirMessageOrClose() {
		SetPayActivity pay = topUp();
		// wx with -100 and zfb with 8000 only show their messages; wx with 0 closes the screen.
		answer(pay, "wx", "-100");
		assertEquals("请安装微信后 再进行充值", ShadowToast.getTextOfLatestToast());
		answer(pay, "zfb", "8000");
		assertEquals("支付结果确认中，请稍后", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		answer(pay, "wx", "0");
		assertTrue(pay.isFinishing());
	}
}
