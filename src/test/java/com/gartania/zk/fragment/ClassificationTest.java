package com.gartania.zk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.activity.MainActivity;
import com.gartania.zk.activity.SearchActivity;
import com.gartania.zk.bean.browser.Url;

import org.junit.Test;

public class ClassificationTest extends AppTest {

	MainActivity main;
	ClassificationFragment cf;

	void open() {
		pickCommunity(101);
		main = start(MainActivity.class);
		main.findViewById(R.id.main_tab_classify).performClick();
		await(() -> main.getSupportFragmentManager().getFragments().size() > 0);
		cf = (ClassificationFragment) main.getSupportFragmentManager().getFragments().get(0);
	}

	View pane(int row) {
		ListView left = (ListView) main.findViewById(R.id.left_listview_classify);
		await(() -> left.getCount() == 5);
		left.performItemClick(null, row, row);
		Fragment f = cf.fragments.get(row);
		await(() -> f.getView() != null && f.isVisible());
		return f.getView();
	}

	@Test
	public void menuSwapsPanesAndOpensMarqueeAndSearch() {
		open();
		View recomm = pane(0);
		assertTrue(cf.fragments.get(0) instanceof ClassifyRecommendFragment);
		TextView marquee = (TextView) main.findViewById(R.id.title_prompt);
		assertEquals("新鲜水果每天早上到店", marquee.getText().toString());
		((View) marquee.getParent()).performClick();
		Url url = (Url) awaitStarted(BrowserActivity.class).getSerializableExtra("url");
		assertEquals(server.url() + "/page/marquee", url.getUrl());
		main.findViewById(R.id.middle_layout).performClick();
		awaitStarted(SearchActivity.class);

		pane(1);
		assertTrue(cf.fragments.get(1) instanceof ClassifyFruitFragment);
		assertTrue(cf.fragments.get(0).isHidden());
	}
}
