/*
 * Drives the community picker against the test server. It first pages the list with footer loads
 * until the no-more toast appears. It then runs two searches from the search field: one is paged
 * by a real upward drag, and one narrows the list to two matches. Finally it picks a row, which
 * must store that community's id and name, start the main screen and finish both the guide and the
 * picker.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommunitySelectTest extends AppTest {

	@Test
	public void searchPagesAndPicksACommunity() {
		// The guide is started first only so the end of the test can check that choosing a
		// community finishes it as well.
		GuideFirstActivity guide = start(GuideFirstActivity.class);
		CommunitySelectActivity activity = start(CommunitySelectActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.mListView);
		// Counts trace the paging: the first page fills 10 rows, one footer load brings the list
		// to 12, and a second load adds nothing, so only the toast changes.
		await(() -> list.getCount() == 10);
		AbPullToRefreshView pull = (AbPullToRefreshView) activity.findViewById(R.id.mAbPullToRefreshView);
		activity.onFooterLoad(pull);
		await(() -> list.getCount() == 12);
		activity.onFooterLoad(pull);
		await(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));

		// a new search pages again: pulling up at its end loads the rest
		EditText name = (EditText) activity.findViewById(R.id.auto_change);
		name.setText("便利店");
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> list.getCount() == 10);
		list.scrollListBy(5000);
		// An upward drag from y 500 to y 100, which the pull view treats as loading more rather
		// than reloading.
		MyOrderTest.pull(pull, 500, 100);
		await(() -> list.getCount() == 12);

		name.setText("星海");
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		await(() -> list.getCount() == 2);

		// The row view is built from the adapter instead of taken from the list's children;
		// position 1 is the second of the two matches, the one expected to store id 112.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		awaitStarted(MainActivity.class);
		assertEquals(112, BaseActivity.spUtil.getCiid());
		assertEquals("星海湾一号便利店", BaseActivity.spUtil.getCiname());
		// Both screens finishing shows that the choice closes the onboarding screens behind the
		// picker, not just the picker itself.
		assertTrue(guide.isFinishing());
		assertTrue(activity.isFinishing());
	}
}
