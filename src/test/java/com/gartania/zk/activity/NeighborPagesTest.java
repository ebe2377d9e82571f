/*
 * Covers neighbour screens while member 2 is stored in the app and logged in to the chat client
 * before each test: another member's page and the member's own, the system account page, the
 * member's own trace list with its article detail, delete menu, background upload and notices, the
 * conversation list, and the chat screen. Chats are made by starting ChatActivity and sending a
 * text, and the message list then shows them newest first.
 */
package com.gartania.zk.activity;

import static com.gartania.zk.fragment.NeighborCircleTest.longPress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.CropImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class NeighborPagesTest extends AppTest {

	@Before
	public void login() {
		pickCommunity(101);
		BaseActivity.spUtil.setMiid(2);
		BaseActivity.spUtil.setNickname("李四");
		// Logging out first means the chat client's current user is "2" whatever an earlier test
		// left behind.
		EMChatManager.getInstance().logout();
		EMChatManager.getInstance().login("2");
	}

	static MemberInfo member(int miid, String nickname) {
		// Builds the minimal MemberInfo the chat screens read, with only an id and a nickname set.
		MemberInfo m = new MemberInfo();
		m.setMiid(miid);
		m.setNickname(nickname);
		return m;
	}

	/** Opens a chat and sends a text. */
	static ChatActivity chat(Intent intent, String message) {
		// The text is sent as soon as the screen starts; chatShowsItsMessagesAndSends counts the
		// rows right after this without waiting.
		ChatActivity chat = start(ChatActivity.class, intent);
		((TextView) chat.findViewById(R.id.reply_content)).setText(message);
		chat.findViewById(R.id.reply_send).performClick();
		return chat;
	}

	static Intent chatWith(int miid, String nickname) {
		// Passes a whole MemberInfo under "memberInfo"; chatShowsItsMessagesAndSends also opens a
		// chat from separate "miid" and "nickname" extras.
		return new Intent().putExtra("memberInfo", member(miid, nickname));
	}

	@Test
	public void aMembersPageLeadsToTheirTraceAndToChat() {
		PersonalInfoActivity p = start(PersonalInfoActivity.class, new Intent().putExtra("miid", 4));
		await(() -> text(p, R.id.tv_nickname).equals("张三"));
		assertEquals("3号楼", text(p, R.id.tv_neighbor));
		assertEquals("教师", text(p, R.id.tv_job));
		p.findViewById(R.id.personal_trace).performClick();
		// From another member's page, both the trace and the chat entries pass that member on to
		// the next screen.
		assertEquals(4, ((MemberInfo) awaitStarted(TraceActivity.class).getSerializableExtra("memberInfo")).getMiid().intValue());
		p.findViewById(R.id.personal_chat).performClick();
		assertEquals("张三", ((MemberInfo) awaitStarted(ChatActivity.class).getSerializableExtra("memberInfo")).getNickname());

		// On the stored member's own page the buttons row still appears, but without the chat
		// entry.
		PersonalInfoActivity own = start(PersonalInfoActivity.class, new Intent().putExtra("miid", 2));
		await(() -> own.findViewById(R.id.personal_buttons).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, own.findViewById(R.id.personal_chat).getVisibility());
	}

	@Test
	public void theSystemAccountShowsItsInfoCallsAndAsks() {
		SystemnoDetailActivity sys = start(SystemnoDetailActivity.class);
		await(() -> sys.findViewById(R.id.ask).getVisibility() == View.VISIBLE);
		assertEquals("400-800-0001", text(sys, R.id.tel_number));
		assertEquals("易联客服为社区邻居解答购物、订单和售后问题。", text(sys, R.id.describe));
		sys.findViewById(R.id.tel_layout).performClick();
		// The call prompt must be accepted before the dial intent is started.
		confirm();
		assertEquals("tel:400-800-0001", nextStarted().getData().toString());
		sys.findViewById(R.id.ask).performClick();
		// Asking opens a chat with member id 1.
		assertEquals(1, ((MemberInfo) awaitStarted(ChatActivity.class).getSerializableExtra("memberInfo")).getMiid().intValue());
	}

	@Test
	public void ownTracePagesByTimeDeletesChangesBackgroundAndOpensNotices() throws Exception {
		// Points the background upload at the test server, which the background steps below rely
		// on.
		BaseActivity.spUtil.setTraceUrl(server.url() + "/app/upload/trace");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.mine_trace).performClick();
		TraceActivity trace = start(TraceActivity.class, awaitStarted(TraceActivity.class));
		ListView list = (ListView) trace.findViewById(R.id.mListView);
		// Counts include the header at position 0: 4 rows means three articles, a footer load adds
		// a fourth, and deleting one leaves 4 rows again.
		await(() -> list.getCount() == 4);
		trace.onFooterLoad(null);
		await(() -> list.getCount() == 5);
		trace.onFooterLoad(null);
		await(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));

		list.performItemClick(null, 1, 1);
		ArticleDetialActivity detail = start(ArticleDetialActivity.class, awaitStarted(ArticleDetialActivity.class));
		ListView one = (ListView) detail.findViewById(R.id.mListView);
		await(() -> one.getCount() == 1);
		// populateItems lays out the rows so that getChildAt returns a view to read.
		shadowOf(one).populateItems();
		assertEquals("捡到一串钥匙，失主请联系我", text(one.getChildAt(0), R.id.dlj_content));

		// Runs pending main-thread work so the dialog recorded here is settled before the header
		// long-press is checked against it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog shown = ShadowDialog.getLatestDialog();
		// the header (position 0) has no delete menu
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(shown, ShadowDialog.getLatestDialog());
		// an article's menu, without its detail behind
		assertNull(longPress(list, list.getChildAt(1)));
		ShadowDialog.getLatestDialog().dismiss();
		// The list is laid out again after the dialog closes; position 4 is the last article, the
		// one the footer load added.
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 4);
		clickInDialog("删除");
		confirm();
		await(() -> list.getCount() == 4);
		// Matching "miid":2 with its trailing comma keeps ids such as 20 or 21 from counting.
		assertEquals(3, server.list("articles").stream().filter(a -> a.toString().contains("\"miid\":2,")).count());

		// A real 64 by 64 PNG, so both the picked picture and the crop output decode as images.
		File picture = new File(trace.getCacheDir(), "bg.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// a session the server no longer knows: the background is refused and nothing is kept
		BaseActivity.spUtil.setMiid(99);
		pickBackground(trace, picture, "请先登录");
		assertEquals("", BaseActivity.spUtil.getMyBg());
		BaseActivity.spUtil.setMiid(2);
		pickBackground(trace, picture, "保存成功");
		// After a successful upload, the stored background equals the trace field of the server's
		// member record.
		assertEquals(BaseActivity.spUtil.getMyBg(), server.find("members", "miid", 2).getString("trace"));

		// The title bar's 消息 entry opens the notices, two rows here, where the second shows a like
		// icon.
		click(trace.getTitleBar(), "消息");
		NoticeActivity notices = start(NoticeActivity.class, awaitStarted(NoticeActivity.class));
		ListView nl = (ListView) notices.findViewById(R.id.list);
		await(() -> nl.getCount() == 2);
		shadowOf(nl).populateItems();
		assertEquals("在哪里捡的？", text(nl.getChildAt(0), R.id.tv_content));
		assertEquals(View.VISIBLE, nl.getChildAt(1).findViewById(R.id.iv_like).getVisibility());
	}

	/**
	 * Picking from the phone returns the picture's URI as the first result; the picture is then
	 * copied to the crop output path before the second result arrives, because the crop screen
	 * never runs and its output is read from CropImageUtil.cropImageUri, so the copy must come
	 * between the two results.
	 */
	void pickBackground(TraceActivity trace, File picture, String toast) throws Exception {
		trace.findViewById(R.id.trace_header_bg).performClick();
		clickInDialog("从手机中选择");
		shadowOf(trace).receiveResult(shadowOf(trace).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		java.nio.file.Files.copy(picture.toPath(), new File(CropImageUtil.cropImageUri.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(trace).receiveResult(shadowOf(trace).getNextStartedActivity(), Activity.RESULT_OK, null);
		await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void messagesListConversationsNewestFirst() throws Exception {
		MessageActivity messages = start(MessageActivity.class);
		// Before any chat, the second child of the loading layout shows the empty-list text.
		assertEquals("暂无数据", ((TextView) ((ViewGroup) messages.findViewById(R.id.loading_layout)).getChildAt(1)).getText().toString());
		chat(chatWith(4, "张三"), "你好");
		// Gives the first message a time strictly earlier than the later ones, so the newest-first
		// order is decided.
		Thread.sleep(5);
		chat(chatWith(3, "王五"), "在吗");
		chat(chatWith(2, "李四"), "自己");
		ListView list = (ListView) messages.findViewById(R.id.list);
		await(() -> list.getCount() == 3);
		shadowOf(list).populateItems();
		// Newest first: the chat with the member itself, sent last, is row 0, member 3 is row 1
		// and member 4 is row 2.
		assertEquals("自己", text(list.getChildAt(0), R.id.message));
		assertEquals("王五", text(list.getChildAt(1), R.id.name));

		// A conversation with the stored member only toasts; other rows open a chat with that
		// member.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(3, ((MemberInfo) awaitStarted(ChatActivity.class).getSerializableExtra("memberInfo")).getMiid().intValue());

		// Deleting removes the row at once and drops the chat client's conversation with "3".
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		clickInDialog("删除");
		assertEquals(2, list.getCount());
		assertNull(EMChatManager.getInstance().getAllConversations().get("3"));
		// the other two are deleted elsewhere
		EMChatManager.getInstance().deleteConversation("4", false);
		EMChatManager.getInstance().deleteConversation("2", false);
		// refresh reads the conversations from the chat client again, so deletions made outside
		// the screen empty the list.
		messages.refresh();
		assertEquals(0, list.getCount());
	}

	@Test
	public void chatShowsItsMessagesAndSends() {
		chat(chatWith(4, "张三"), "你好");
		// Reopening with member 4 through plain extras shows both messages, the earlier one and
		// the new one; each list item is the message text itself.
		ChatActivity again = chat(new Intent().putExtra("miid", 4).putExtra("nickname", "张三"), "在吗");
		ListView list = (ListView) again.findViewById(R.id.mListView);
		assertEquals(2, list.getCount());
		assertEquals("在吗", list.getItemAtPosition(1));
		assertEquals("张三", again.getTitleBar().getTitleTextButton().getText().toString());
		MessageActivity messages = start(MessageActivity.class);
		ListView rows = (ListView) messages.findViewById(R.id.list);
		shadowOf(rows).populateItems();
		assertEquals("张三", text(rows.getChildAt(0), R.id.name));
		assertEquals("在吗", text(rows.getChildAt(0), R.id.message));
	}
}
