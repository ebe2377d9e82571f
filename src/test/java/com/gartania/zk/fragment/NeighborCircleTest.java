/*
 * Drives the neighbour-circle list on the main screen under Robolectric against the test server's
 * data, checking both what the rows show and what the server's stored lists hold after each click.
 * open signs in a member and fills the fields main and list, so every test calls it first. row and
 * more then reach a row or the next page, and longPress turns a touch into a real long press.
 * article reads one article straight from the server's "articles" list, so a test can see what a
 * click changed there.
 */
package com.gartania.zk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.activity.ArticleDetialActivity;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.activity.ChatActivity;
import com.gartania.zk.activity.LoginActivity;
import com.gartania.zk.activity.MainActivity;
import com.gartania.zk.activity.PersonalInfoActivity;
import com.gartania.zk.activity.PictureActivity;
import com.gartania.zk.activity.SystemnoDetailActivity;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.bean.Remark;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.browser.BrowserFectory;
import com.gartania.zk.dao.NoticeIsDao;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.global.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

public class NeighborCircleTest extends AppTest {

	/**
	 * Set by open and read by row, more and the tests; null until open runs.
	 */
	MainActivity main;
	ListView list;

	/**
	 * Sets the signed-in miid and a nickname chosen by it, starts the main screen and waits for
	 * the first page. With miid 0, a praise or reply click opens the login screen instead.
	 */
	void open(int miid) {
		pickCommunity(101);
		BaseActivity.spUtil.setMiid(miid);
		BaseActivity.spUtil.setNickname(miid == 2 ? "李四" : "张三");
		main = start(MainActivity.class);
		list = (ListView) main.findViewById(R.id.mListView);
		// The count includes the one item ahead of the articles that row skips, so 4 means three
		// articles.
		await(() -> list.getCount() == 4);
	}

	/** The row of the i-th article. */
	View row(int i) {
		// populateItems lays out the adapter's children under Robolectric; without it getChildAt
		// can find no child.
		shadowOf(list).populateItems();
		// Children exist only for visible positions, so adapter position i + 1 is shifted by the
		// first visible one; with position 4 first visible, row(3) is child 3 + 1 - 4 = 0.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/**
	 * Calls the fragment's footer handler directly rather than scrolling, then waits for the total
	 * count, leading item included, to reach count.
	 */
	void more(int count) {
		NeighborCircleFragment.instance.onFooterLoad(null);
		await(() -> list.getCount() == count);
	}

	/** Long-presses a list's child as a finger does; returns the screen that this started, if any. */
	public static Intent longPress(AdapterView<?> list, View child) {
		// Drains screens started earlier, so the value returned below can only come from this
		// gesture.
		while (nextStarted() != null) {
		}
		// getLeft and getTop are relative to the list, which is the coordinate space its
		// dispatchTouchEvent expects.
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling the main looper a full second between down and up runs past the long-press
		// timeout, so the gesture counts as a long press and not a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The up event's time of 1000 ms matches the second just idled.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return nextStarted();
	}

	/**
	 * Scans the server's articles by detail.id and returns null when none matches, which is how
	 * the delete test sees an article is gone.
	 */
	static JSONObject article(int id) {
		for (Object o : server.list("articles")) {
			if (((JSONObject) o).getJSONObject("detail").getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	@Test
	public void articlesShowByTypeAndPageByTime() {
		open(0);
		View r = row(0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.sde_apply_layout).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.sde_normal_layour).getVisibility());
		assertEquals("社区夏季义诊", text(r, R.id.sde_apply_title));
		r.findViewById(R.id.sde_apply_layout).performClick();
		Url url = (Url) awaitStarted(BrowserActivity.class).getSerializableExtra("url");
		assertEquals(server.url() + "/page/recommend", url.getUrl());
		r = row(1);
		assertEquals(View.VISIBLE, r.findViewById(R.id.sde_gather_apply_layout).getVisibility());
		assertEquals("39.9元/斤", text(r, R.id.sde_gather_now_monery));
		assertEquals("进行中", text(r, R.id.sde_gather_statue));
		r = row(2);
		assertEquals(View.VISIBLE, r.findViewById(R.id.sde_normal_layour).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.sde_apply_layout).getVisibility());
		assertEquals("捡到一串钥匙，失主请联系我", text(r, R.id.dlj_content));
		assertEquals("5号楼", text(r, R.id.sde_build));
		// Position 3 is row(2), one past the article index because of the leading item.
		list.performItemClick(r, 3, 3);
		assertEquals("3", awaitStarted(ArticleDetialActivity.class).getStringExtra("artId"));
		more(7);
		more(8);
		// A load past the last page only shows a toast and adds no rows, so the count stays 8.
		NeighborCircleFragment.instance.onFooterLoad(null);
		await(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, list.getCount());
	}

	@Test
	public void fullTextImagesAndTheLoginGate() {
		open(0);
		GridView grid = (GridView) row(2).findViewById(R.id.gridView);
		assertEquals(2, grid.getCount());
		// A null view with position 1 fires the grid's item listener as a tap on the second of its
		// two pictures, and that position reaches the picture screen.
		grid.performItemClick(null, 1, 1);
		Intent pic = awaitStarted(PictureActivity.class);
		assertEquals(1, pic.getIntExtra("position", 0));
		row(2).findViewById(R.id.sde_praise_btn).performClick();
		awaitStarted(LoginActivity.class);
		row(2).findViewById(R.id.sde_reply_btn).performClick();
		awaitStarted(LoginActivity.class);
		more(7);
		// Scrolls so the fourth article gets a laid-out child; its full-text toggle is then
		// awaited, not asserted, as it is not visible as soon as the row is fetched.
		list.setSelection(4);
		View r = row(3);
		TextView more = (TextView) r.findViewById(R.id.more);
		await(() -> more.getVisibility() == View.VISIBLE);
		assertEquals("全文", more.getText().toString());
		more.performClick();
		assertEquals("收起", more.getText().toString());
		assertEquals(1000, ((TextView) r.findViewById(R.id.dlj_content)).getMaxLines());
	}

	@Test
	public void likeOnceThenReplyToThePostAndToAReply() {
		open(2);
		View r = row(2);
		r.findViewById(R.id.sde_praise_btn).performClick();
		// Article 3 already holds one praise on the server, so one click makes two; the liked-by
		// line lists them in stored order, with the clicking member last.
		await(() -> article(3).getJSONArray("praises").size() == 2);
		await(() -> text(row(2), R.id.all_person_like).equals("张三 , 李四"));
		// A second click is refused with a toast and sends nothing, as the unchanged count of 2
		// shows.
		row(2).findViewById(R.id.sde_praise_btn).performClick();
		assertEquals("您已经点过赞了!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, article(3).getJSONArray("praises").size());

		row(2).findViewById(R.id.sde_reply_btn).performClick();
		View bar = main.findViewById(R.id.reply_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		((TextView) main.findViewById(R.id.reply_content)).setText("谢谢大家");
		main.findViewById(R.id.reply_send).performClick();
		await(() -> bar.getVisibility() == View.GONE);
		ViewGroup replies = (ViewGroup) row(2).findViewById(R.id.reply_list_layout);
		// The row had two replies; the new one is third, shown as the sender's name, a colon and
		// the text.
		assertEquals(3, replies.getChildCount());
		assertEquals("李四: 谢谢大家", text(replies.getChildAt(2), R.id.dlj_com_content));

		// Tapping an existing reply aims the next reply at that reply's author: the hint names
		// them and the stored reply carries their miid in rmiid.
		replies.getChildAt(0).performClick();
		assertEquals("回复张三", ((TextView) main.findViewById(R.id.reply_content)).getHint().toString());
		((TextView) main.findViewById(R.id.reply_content)).setText("不客气");
		main.findViewById(R.id.reply_send).performClick();
		await(() -> bar.getVisibility() == View.GONE);
		JSONArray stored = article(3).getJSONArray("replies");
		// Index 3 is the fourth stored reply, the one just sent.
		assertEquals("4", stored.getJSONObject(3).getString("rmiid"));
		replies = (ViewGroup) row(2).findViewById(R.id.reply_list_layout);
		assertEquals("李四回复张三: 不客气", text(replies.getChildAt(3), R.id.dlj_com_content));
	}

	@Test
	public void namesAndRepliesShowAsTyped() {
		// The nickname and the reply text contain angle brackets, which must come through
		// literally in the liked-by line and the reply list.
		server.find("members", "miid", 2).put("nickname", "<阿李>");
		open(2);
		// The local nickname is changed to match the server's, so the name the screen appends on a
		// click agrees with it.
		BaseActivity.spUtil.setNickname("<阿李>");
		row(2).findViewById(R.id.sde_praise_btn).performClick();
		await(() -> text(row(2), R.id.all_person_like).equals("张三 , <阿李>"));
		row(2).findViewById(R.id.sde_reply_btn).performClick();
		((TextView) main.findViewById(R.id.reply_content)).setText("钥匙上挂着<小熊>");
		main.findViewById(R.id.reply_send).performClick();
		await(() -> main.findViewById(R.id.reply_bar).getVisibility() == View.GONE);
		ViewGroup replies = (ViewGroup) row(2).findViewById(R.id.reply_list_layout);
		assertEquals("<阿李>回复张三: 三号楼下", text(replies.getChildAt(1), R.id.dlj_com_content));
		assertEquals("<阿李>: 钥匙上挂着<小熊>", text(replies.getChildAt(2), R.id.dlj_com_content));
	}

	@Test
	public void longPressCopiesDeletesOwnAndShieldsOrReportsOthers() {
		open(2);
		// Idling lays the list out, so getChildAt works here without populateItems; child 3 is
		// row(2)'s view.
		shadowOf(Looper.getMainLooper()).idle();
		// as laid out on the screen: the picture viewer does not open behind the menu
		GridView grid = (GridView) list.getChildAt(3).findViewById(R.id.gridView);
		assertNull(longPress(grid, grid.getChildAt(0)));
		// The long press raised a dialog; dismissing it stops it from catching the next
		// clickInDialog.
		ShadowDialog.getLatestDialog().dismiss();
		row(2).findViewById(R.id.all_content).performLongClick();
		clickInDialog("复制");
		ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("捡到一串钥匙，失主请联系我", cm.getPrimaryClip().getItemAt(0).getText().toString());
		row(2).findViewById(R.id.all_content).performLongClick();
		clickInDialog("删除");
		confirm();
		// Deleting the member's own article leaves the leading item plus two rows, and the server
		// drops the article too.
		await(() -> list.getCount() == 3);
		assertNull(article(3));

		more(6);
		assertEquals("张三", text(row(2), R.id.dlj_name));
		row(2).findViewById(R.id.all_content).performLongClick();
		clickInDialog("匿名举报");
		clickInDialog("色情");
		await(() -> server.list("informs").size() == 1);
		// The report stores only the article id and the picked category as type 1.
		assertEquals("{\"artid\":4,\"type\":1}", server.list("informs").getString(0));

		row(2).findViewById(R.id.all_content).performLongClick();
		clickInDialog("屏蔽Ta");
		confirm();
		// Shielding drops that member's rows at once, 6 to 5, and records miid 4 in the local
		// NoticeIsDao table.
		await(() -> list.getCount() == 5);
		assertEquals(1, new NoticeIsDao(main).queryList("shieldMiid = ?", new String[] { "4" }).size());
		NeighborCircleFragment.instance.onHeaderRefresh(null);
		// the shielded member's articles are left out
		await(() -> text(row(2), R.id.dlj_content).equals("周末有人一起打羽毛球吗？"));
	}

	@Test
	public void namesAndAvatarsOpenMemberPages() throws Exception {
		// A local remark for member 2 replaces their nickname in the new-neighbours list.
		Remark remark = new Remark();
		remark.setrMiid(2);
		remark.setRemarkName("老李");
		BaseApplication.getInstance().remarkList.add(remark);
		open(4);
		TextView count = (TextView) main.findViewById(R.id.new_count);
		await(() -> count.getText().toString().equals("新来的邻居(2)"));
		ListView neighbors = (ListView) main.findViewById(R.id.new_list);
		shadowOf(neighbors).populateItems();
		assertEquals("老李", text(neighbors.getChildAt(1), R.id.tv_nickname));
		neighbors.getChildAt(1).findViewById(R.id.new_item_layout).performClick();
		assertEquals(2, awaitStarted(PersonalInfoActivity.class).getIntExtra("miid", 0));
		// Child 0 is a system account, which opens the system detail screen with its MemberInfo,
		// not a member page.
		neighbors.getChildAt(0).findViewById(R.id.new_item_layout).performClick();
		assertEquals("易联", ((MemberInfo) awaitStarted(SystemnoDetailActivity.class).getSerializableExtra("memberInfo")).getName());

		row(2).findViewById(R.id.dlj_article_avatar).performClick();
		assertEquals(2, awaitStarted(PersonalInfoActivity.class).getIntExtra("miid", 0));
		row(0).findViewById(R.id.dlj_article_avatar).performClick();
		MemberInfo sys = (MemberInfo) awaitStarted(SystemnoDetailActivity.class).getSerializableExtra("memberInfo");
		assertEquals("易联", sys.getName());

		// links in pages: the registered screens
		BrowserFectory.create(main, "actapp:" + URLEncoder.encode("{\"name\":\"#neighbor-detail\",\"value\":{\"miid\":2}}", "UTF-8")).open();
		assertEquals(2, awaitStarted(PersonalInfoActivity.class).getIntExtra("miid", 0));
		BrowserFectory.create(main, "actapp:" + URLEncoder.encode("{\"name\":\"#easemob-detail\",\"value\":{\"miid\":3,\"nickname\":\"王五\"}}", "UTF-8")).open();
		assertEquals("王五", awaitStarted(ChatActivity.class).getStringExtra("nickname"));
	}
}
