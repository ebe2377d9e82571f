/*
 * Exercises the main screen's tabs and its 我的 panel. One test switches tabs and waits for the cart
 * badge to reflect a stored cart row. The others click panel rows and compare the class name of
 * the next started intent, which also shows that member-only rows lead to login while no member id
 * is stored.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.fragment.ShopCarTest;
import com.gartania.zk.global.BaseActivity;

import org.junit.Test;

public class MainTest extends AppTest {

	@Test
	public void tabsSwitchAndTheCartBadgeShowsTheMembersCount() {
		pickCommunity(101);
		BaseActivity.spUtil.setMiid(2);
		// A server cart row tagged with member 2, the member stored just above; the badge must
		// later read 3 from it.
		ShopCarTest.row(1, 11, 3, 1).put("miid", 2);
		MainActivity main = start(MainActivity.class);
		View mine = main.findViewById(R.id.main_mine);
		// The panel starts gone; only the mine tab shows it, and switching to classify hides it
		// again.
		assertEquals(View.GONE, mine.getVisibility());
		main.findViewById(R.id.main_tab_mine).performClick();
		assertEquals(View.VISIBLE, mine.getVisibility());
		main.findViewById(R.id.main_tab_classify).performClick();
		assertEquals(View.GONE, mine.getVisibility());

		TextView badge = (TextView) main.findViewById(R.id.main_car_num);
		// The badge is filled by an asynchronous load, so it is awaited rather than asserted at
		// once.
		await(() -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString()));
	}

	/**
	 * Returns the class name of the next started intent, or an empty string when the click started
	 * nothing, so an assertNotEquals against the login class also passes when no screen opens.
	 */
	private static String next() {
		Intent i = nextStarted();
		return i == null ? "" : i.getComponent().getClassName();
	}

	@Test
	public void mineRowsOfAMemberOpenLoginWhileLoggedOut() {
		String login = LoginActivity.class.getName();
		pickCommunity(101);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_tab_mine).performClick();
		main.findViewById(R.id.mine_setting).performClick();
		// Settings opens without a stored member, while the order row sends the same logged-out
		// user to login.
		assertNotEquals(login, next());
		main.findViewById(R.id.mine_order).performClick();
		assertEquals(login, next());
		// Storing member id 4 is enough for the same row to stop redirecting to login.
		BaseActivity.spUtil.setMiid(4);
		main.findViewById(R.id.mine_order).performClick();
		assertNotEquals(login, next());
	}

	@Test
	public void eachMineRowOpensItsScreen() {
		pickCommunity(101);
		BaseActivity.spUtil.setMiid(4);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_tab_mine).performClick();
		// rows and screens are parallel arrays: the row at index i must open the screen at the
		// same index.
		int[] rows = { R.id.mine_info, R.id.mine_community, R.id.mine_order, R.id.mine_money, R.id.mine_message,
				R.id.mine_trace, R.id.mine_shop, R.id.mine_setting };
		Class<?>[] screens = { InfoActivity.class, InfoCommunityActivity.class, MyOrderActivity.class,
				MoneryActivity.class, MessageActivity.class, TraceActivity.class, SuperShopActivity.class,
				SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next());
		}
	}
}
