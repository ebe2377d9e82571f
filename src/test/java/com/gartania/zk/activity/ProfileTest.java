/*
 * Tests the member's own profile and settings screens against the test server's record of member
 * 4. The mine helper opens a row of the 我的 panel from the main screen and starts the page that row
 * asked for. Tests edit fields through dialogs or child screens and check both the shown text and
 * the server record. Child screens are started and finished by the test, so their result is handed
 * back to the info screen with receiveResult.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.util.AbImageUtil;

import org.junit.Test;

import java.io.File;

public class ProfileTest extends AppTest {

	private static JSONObject member() {
		return server.find("members", "miid", 4);
	}

	/** Opens a row of the 我的 panel for member 4 and starts the page it asks for. */
	private static <T extends Activity> T mine(int row, Class<T> cls) {
		// The member id is stored before the main screen starts, so member-only rows do not
		// redirect to login.
		BaseActivity.spUtil.setMiid(4);
		pickCommunity(101);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_tab_mine).performClick();
		main.findViewById(row).performClick();
		// Starts the page from the intent the click produced, so it gets the row's extras.
		return start(cls, awaitStarted(cls));
	}

	@Test
	public void profileShowsStoredValuesAndChangesSex() {
		BaseActivity.spUtil.setNickname("张三");
		BaseActivity.spUtil.setCode("ZK0001");
		BaseActivity.spUtil.setVillage("A区");
		BaseActivity.spUtil.setBuilding("3");
		InfoActivity info = mine(R.id.mine_info, InfoActivity.class);
		assertEquals("张三", text(info, R.id.tv_nickname));
		assertEquals("ZK0001", text(info, R.id.number));
		assertEquals("未填写", text(info, R.id.tv_sex));
		// Village and building are joined with a space and 号楼 follows the building, so "A区" and
		// "3" show "A区 3号楼".
		assertEquals("A区 3号楼", text(info, R.id.tv_ciname));
		await(() -> info.findViewById(R.id.address_list_btn).getVisibility() == View.VISIBLE);
		// The contact line, a name followed by a phone number, appears only after the address load
		// ends, hence the wait above.
		assertEquals("张三 13800000001", text(info, R.id.contact_view));

		info.findViewById(R.id.rl_sex).performClick();
		clickInDialog("女");
		awaitToast("修改成功");
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("女", member().getString("sex"));
		// a session the server no longer knows: the change is refused and nothing is kept
		BaseActivity.spUtil.setMiid(99);
		info.findViewById(R.id.rl_sex).performClick();
		clickInDialog("男");
		awaitToast("请先登录");
		assertEquals("女", text(info, R.id.tv_sex));
		// A refused change leaves both the screen and the stored sex as they were.
		assertEquals("女", BaseActivity.spUtil.getSex());
		BaseActivity.spUtil.setMiid(4);

		info.findViewById(R.id.rl_community).performClick();
		awaitStarted(ResidentialActivity.class);

		BaseActivity.spUtil.setMiid(2);
		// For member 2 the address load ends in the empty address view.
		InfoActivity none = start(InfoActivity.class);
		await(() -> none.findViewById(R.id.address_none).getVisibility() == View.VISIBLE);
	}

	@Test
	public void jobAndNicknameChangeInTheirScreens() {
		BaseActivity.spUtil.setMiid(4);
		InfoActivity info = start(InfoActivity.class);
		info.findViewById(R.id.rl_job).performClick();
		// The same intent is later passed to receiveResult so the info screen gets the result of
		// its own request.
		Intent in = awaitStarted(InfoIndustryActivity.class);
		InfoIndustryActivity job = start(InfoIndustryActivity.class, in);
		View bar = job.getWindow().getDecorView();
		// 完成 is searched in the whole window, title bar included; an empty job is refused with a
		// toast.
		click(bar, "完成");
		awaitToast("请填写职业");
		type(job, R.id.tv_job, "厨师");
		click(bar, "完成");
		await(job::isFinishing);
		// The child's result code and intent are handed back, after which the info screen shows
		// the new job and the server has saved it.
		shadowOf(info).receiveResult(in, shadowOf(job).getResultCode(), shadowOf(job).getResultIntent());
		assertEquals("厨师", text(info, R.id.tv_job));
		assertEquals("厨师", member().getString("job"));

		BaseActivity.spUtil.setNickname("张三");
		info.findViewById(R.id.rl_nickname).performClick();
		in = awaitStarted(InfoNicknameActivity.class);
		InfoNicknameActivity nick = start(InfoNicknameActivity.class, in);
		assertEquals("张三", text(nick, R.id.tv_nickname));
		type(nick, R.id.tv_nickname, "小张");
		click(nick.getWindow().getDecorView(), "完成");
		await(nick::isFinishing);
		shadowOf(info).receiveResult(in, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("小张", text(info, R.id.tv_nickname));
		assertEquals("小张", member().getString("nickname"));
	}

	@Test
	public void avatarIsPickedCroppedAndUploaded() throws Exception {
		BaseActivity.spUtil.setMiid(4);
		BaseActivity.spUtil.setAvatarUrl(server.url() + "/app/upload/avatar");
		InfoActivity info = start(InfoActivity.class);
		info.findViewById(R.id.rl_avatar).performClick();
		pickAndCrop(info);
		// The upload goes to the server URL stored above; the stored avatar becomes a /files/
		// path, the same as the server record.
		await(() -> BaseActivity.spUtil.getAvatar().startsWith("/files/"));
		assertEquals(BaseActivity.spUtil.getAvatar(), member().getString("avatar"));
	}

	@Test
	public void communityInfoNeedsBuildingAndUnitBeforeSaving() {
		BaseActivity.spUtil.setBuilding("");
		InfoCommunityActivity c = mine(R.id.mine_community, InfoCommunityActivity.class);
		assertEquals("所在小区【社区】", text(c, R.id.info_community));
		View bar = c.getWindow().getDecorView();
		click(bar, "完成");
		// The checks run in order: an empty building is refused first, then, with building and
		// room filled, a missing unit; only after all three is everything saved.
		awaitToast("楼号不能为空");
		type(c, R.id.info_buliding, "8");
		type(c, R.id.info_room, "101");
		click(bar, "完成");
		awaitToast("请填写单元号");
		type(c, R.id.info_unit, "2");
		click(bar, "完成");
		await(c::isFinishing);
		assertEquals("8", BaseActivity.spUtil.getBuilding());
		assertEquals("8", member().getString("building"));
		assertEquals("2", member().getString("unit"));
		assertEquals("101", member().getString("room"));
	}

	@Test
	public void settingsShowPhonePagesAndCache() throws Exception {
		BaseActivity.spUtil.setPhone("13800000001");
		BaseActivity.spUtil.setAboutUrl(server.url() + "/page/about");
		BaseActivity.spUtil.setQuestionUrl(server.url() + "/page/question");
		// a picture seen on a screen is kept in the cache folder
		BaseActivity.spUtil.setAvatar("/img/123456.png");
		ImageView avatar = (ImageView) start(InfoActivity.class).findViewById(R.id.img_avatar);
		await(() -> avatar.getDrawable() != null);
		// The image folder's cache subfolder, which must have received the avatar shown by the
		// info screen.
		File cache = new File(AbImageUtil.ZHONG_KAI + "/cache");
		SettingActivity set = start(SettingActivity.class);
		// The phone number is masked except its first three and last four digits: 13800000001
		// shows 138****0001.
		assertEquals("138****0001", text(set, R.id.reg_phone));
		set.findViewById(R.id.rl_change_phone).performClick();
		awaitStarted(ChangePhoneActivity.class);
		set.findViewById(R.id.about_us).performClick();
		Url url = (Url) awaitStarted(BrowserActivity.class).getSerializableExtra("url");
		assertEquals("关于我们", url.getTitle());
		assertEquals(server.url() + "/page/about", url.getUrl());
		set.findViewById(R.id.problem).performClick();
		url = (Url) awaitStarted(BrowserActivity.class).getSerializableExtra("url");
		assertEquals("常见问题", url.getTitle());
		assertFalse(url.isShowShare());

		// Before clearing, the size label shows something other than 0.00B; after clearing, the
		// label is empty and the folder holds no files.
		assertNotEquals("0.00B", text(set, R.id.cache_size));
		set.findViewById(R.id.rl_clear_cache).performClick();
		clickInDialog("确认");
		awaitToast("清除文件缓存成功");
		assertEquals("", text(set, R.id.cache_size));
		assertEquals(0, cache.list().length);
		// the picture is fetched and kept again
		start(InfoActivity.class);
		// Opening the info screen again fetches the avatar and puts exactly one file back.
		await(() -> cache.list().length == 1);

		// With both page addresses empty, the about and question rows are hidden.
		BaseActivity.spUtil.setQuestionUrl("");
		BaseActivity.spUtil.setAboutUrl("");
		set = start(SettingActivity.class);
		assertEquals(View.GONE, set.findViewById(R.id.about_us).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.problem).getVisibility());
	}

	@Test
	public void feedbackIsSent() {
		SettingActivity set = start(SettingActivity.class);
		set.findViewById(R.id.suggest).performClick();
		SuggestActivity s = start(SuggestActivity.class, awaitStarted(SuggestActivity.class));
		View root = s.getWindow().getDecorView();
		click(root, "提交");
		awaitToast("请填写意见");
		((EditText) find(root, v -> v instanceof EditText)).setText("希望多进些水果");
		click(root, "提交");
		await(s::isFinishing);
		assertEquals("希望多进些水果", server.list("suggests").getJSONObject(0).getString("content"));
	}

	@Test
	public void logOutKeepsTheCommunityAndReopensMain() {
		BaseActivity.spUtil.setShopName("星海花园便利店");
		EMChatManager.getInstance().login("4");
		SettingActivity set = mine(R.id.mine_setting, SettingActivity.class);
		set.findViewById(R.id.btn_exit).performClick();
		clickInDialog("确认");
		// Logging out finishes the main screen's instance and the settings screen, then starts the
		// main screen again.
		assertTrue(MainActivity.instance.isFinishing());
		assertTrue(set.isFinishing());
		awaitStarted(MainActivity.class);
		// Only the member is cleared: the id becomes 0 and the chat client has no current user,
		// while the community id, its name and the shop name stay.
		assertEquals(0, BaseActivity.spUtil.getMiid());
		assertEquals(101, BaseActivity.spUtil.getCiid());
		assertEquals("社区", BaseActivity.spUtil.getCiname());
		assertEquals("星海花园便利店", BaseActivity.spUtil.getShopName());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
	}
}
