package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.service.CometService;

import org.junit.Test;

public class MainTest extends AppTest {

	@Test
	public void tabsSwitchAndTheCartBadgeFollowsTheBroadcast() {
		pickCommunity(101);
		MainActivity main = start(MainActivity.class);
		View mine = main.findViewById(R.id.main_mine);
		assertEquals(View.GONE, mine.getVisibility());
		main.findViewById(R.id.main_tab_mine).performClick();
		assertEquals(View.VISIBLE, mine.getVisibility());
		main.findViewById(R.id.main_tab_classify).performClick();
		assertEquals(View.GONE, mine.getVisibility());

		Intent intent = new Intent("com.gartania.zk.MAIN_ACTIVITY");
		intent.putExtra("type", CometService.TYPE.CAR.getValue());
		intent.putExtra("count", "3");
		main.sendBroadcast(intent);
		await(() -> true);
		TextView badge = (TextView) main.findViewById(R.id.main_car_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
	}
}
