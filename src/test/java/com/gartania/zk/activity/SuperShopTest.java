/*
 * Opens the store screen from the mine tab and checks its category list, its commodity list,
 * scrolling by category, and the cart and search entries. Before that, one row made only of
 * default values is inserted into the local Commodity table, and ShopDao.queryList still returns
 * no rows. The cart badge on the store reads 1.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.dao.DBInsideHelper;
import com.gartania.zk.dao.ShopDao;
import com.gartania.zk.global.BaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class SuperShopTest extends AppTest {

	@Test
	public void theStoreListsKindsScrollsToOneAndCountsTheLocalList() {
		pickCommunity(101);
		BaseActivity.spUtil.setMiid(4);
		SQLiteDatabase db = new DBInsideHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("INSERT INTO Commodity DEFAULT VALUES");
		db.close();
		assertEquals(0, new ShopDao(RuntimeEnvironment.getApplication()).queryList(null, null).size());
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_tab_mine).performClick();
		main.findViewById(R.id.mine_shop).performClick();
		// Starting the activity from the intent the tab sent runs the store screen for real.
		SuperShopActivity a = start(SuperShopActivity.class, awaitStarted(SuperShopActivity.class));
		assertEquals("1", text(a.findViewById(R.id.car_layout), R.id.main_notice_num));

		ListView left = (ListView) a.findViewById(R.id.left_listview), right = SuperShopActivity.rightListView;
		await(() -> left.getCount() == 5);
		assertEquals(View.VISIBLE, a.findViewById(R.id.con_layout).getVisibility());
		// nums holds where each category starts in the right list: 0, 6, 9, 11 and 13 out of 17
		// rows. Tapping category 1 therefore scrolls the right list to row 6, and the drinks
		// header is on top.
		assertEquals(Arrays.asList(0, 6, 9, 11, 13), SuperShopActivity.nums);
		assertEquals(17, right.getCount());
		View apple = right.getAdapter().getView(1, null, right);
		assertEquals("红富士苹果", text(apple, R.id.product_name));
		assertEquals("¥6.80/斤", text(apple, R.id.product_price));

		left.performItemClick(null, 1, 1);
		await(() -> right.getFirstVisiblePosition() == 6);
		assertEquals("饮料", ((TextView) right.getChildAt(0)).getText().toString());

		a.findViewById(R.id.car_layout).performClick();
		awaitStarted(ShopCartActivity.class);
		((ViewGroup) a.getTitleBar().getChildAt(2)).getChildAt(0).performClick();
		awaitStarted(SearchActivity.class);
	}
}
