/*
 * Drives the account screens against the test server inherited from AppTest: the two-step phone
 * and password login, the registration form with its community and building pickers, the password
 * reset, the phone change and the building editor. The helpers chain screens together. checkPhone
 * submits a phone on a fresh login screen and returns the intent of the screen that opened next,
 * and login passes that intent to the password screen. Verification codes are read straight from
 * the server's "codes" table, so tests can type the real code. Members are read from its "members"
 * list, so tests can check what a screen saved.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.global.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * Gives null until a code has been sent to that phone, so callers can wait on the send by
	 * polling for a non-null result.
	 */
	private static String code(String phone) {
		return server.db.getJSONObject("codes").getString(phone);
	}

	/**
	 * Used after a screen saves, to compare the member record the server now holds with what was
	 * typed and picked.
	 */
	private static JSONObject member(String field, Object value) {
		return server.find("members", field, value);
	}

	/** Login step 1 with a phone; returns the intent the app started. */
	private static Intent checkPhone(String phone, Class<?> next) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_user, phone);
		login.findViewById(R.id.login_submit).performClick();
		// A phone the server knows leads to LoginPassActivity, with the member's info in the
		// intent; an unknown phone leads to RegisterFirstActivity, with the phone as an extra.
		return awaitStarted(next);
	}

	/**
	 * Only taps submit and returns without waiting, so each caller awaits the toast or the
	 * StartActivity launch that shows whether the login worked.
	 */
	private static void login(String phone, String password) {
		LoginPassActivity pass = start(LoginPassActivity.class, checkPhone(phone, LoginPassActivity.class));
		type(pass, R.id.login_pass, password);
		pass.findViewById(R.id.login_submit).performClick();
	}

	@Test
	public void loginStepOneChecksThePhone() {
		LoginActivity login = start(LoginActivity.class);
		// Five digits is not a valid phone, so the screen rejects it with a toast before any
		// request is made.
		type(login, R.id.login_user, "12345");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		assertEquals("13900000009", checkPhone("13900000009", RegisterFirstActivity.class).getStringExtra("phone"));
		// The lookup's progress dialog must already be closed once the next screen has been
		// started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Intent intent = checkPhone("13800000001", LoginPassActivity.class);
		assertEquals("/img/F4A460.png", ((MemberInfo) intent.getSerializableExtra("info")).getAvatar());
		LoginPassActivity pass = start(LoginPassActivity.class, intent);
		assertNotNull(((ImageView) pass.findViewById(R.id.avatar)).getDrawable());
		// The register link on the password screen passes on the phone that was already entered.
		pass.findViewById(R.id.login_register).performClick();
		assertEquals("13800000001", awaitStarted(RegisterFirstActivity.class).getStringExtra("phone"));
	}

	@Test
	public void loginStepTwoChecksThePasswordAndStoresTheSession() {
		login("13800000001", "654321");
		awaitToast("账号或密码不正确");
		login("13800000001", "123456");
		awaitStarted(StartActivity.class);
		// Every stored value comes from member 4's record on the server: community 101, the shop
		// name, the avatar and the delivery address.
		assertEquals(4, BaseActivity.spUtil.getMiid());
		assertEquals(101, BaseActivity.spUtil.getCiid());
		assertEquals("4", BaseActivity.spUtil.getUserId());
		assertTrue(BaseActivity.spUtil.getAuthKey().length() > 0);
		assertEquals("星海花园便利店", BaseActivity.spUtil.getShopName());
		assertEquals("/img/F4A460.png", BaseActivity.spUtil.getAvatar());
		assertEquals("星海花园A区3号楼", BaseActivity.spUtil.getBuyAdress());
		assertEquals("老李", BaseApplication.getInstance().remarkList.get(0).getRemarkName());
		// After login, the chat manager's current user is the member's user id.
		assertEquals("4", EMChatManager.getInstance().getCurrentUser());

		// relaunched: the remark names come back from the member's own database
		BaseApplication.getInstance().remarkList.clear();
		// Because a session is now stored, the start screen goes straight on to MainActivity
		// instead of the login screen.
		Robolectric.buildActivity(StartActivity.class).setup();
		awaitStarted(MainActivity.class);
		assertEquals("老李", BaseApplication.getInstance().remarkList.get(0).getRemarkName());
	}

	@Test
	public void failedSendsLeaveNoDialogAndResendCountsDown() {
		// This intent is taken while the server is still reachable; only the steps inside the try
		// block run against the broken address.
		Intent in = checkPhone("13900000009", RegisterFirstActivity.class);
		RegisterFirstActivity reg;
		// Nothing listens on port 1 of the loopback address, so every request in this block fails.
		// The finally block puts the real address back so later steps and tests reach the server.
		System.setProperty("zk.server", "http://127.0.0.1:1");
		try {
			LoginActivity login = start(LoginActivity.class);
			type(login, R.id.login_user, "13800000001");
			login.findViewById(R.id.login_submit).performClick();
			// Counting toasts waits for each failure whatever its wording: the failed lookup gives
			// toast 1, and the failed code send when the form opens gives toast 2.
			await(() -> ShadowToast.shownToastCount() == 1);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// the code sent on opening fails
			reg = start(RegisterFirstActivity.class, in);
			await(() -> ShadowToast.shownToastCount() == 2);
		} finally {
			System.setProperty("zk.server", server.url());
		}
		// With the address restored, a manual resend succeeds and the button becomes a disabled
		// countdown.
		reg.findViewById(R.id.senf_verify1).performClick();
		awaitToast("验证码已发送");
		await(() -> text(reg, R.id.senf_verify1).endsWith("后重新发送"));
		assertFalse(reg.findViewById(R.id.senf_verify1).isEnabled());
	}

	/**
	 * Each call shows the first validation message still pending, so the fields are checked one at
	 * a time in the form's order.
	 */
	private static void complete(RegisterFirstActivity reg, String message) {
		reg.findViewById(R.id.complete).performClick();
		awaitToast(message);
	}

	@Test
	public void registerChecksEachFieldAndMakesTheMember() throws Exception {
		String phone = "13900000009";
		// Sets community 101 before the form opens.
		pickCommunity(101);
		RegisterFirstActivity reg = start(RegisterFirstActivity.class, checkPhone(phone, RegisterFirstActivity.class));
		assertEquals("社区", text(reg, R.id.community_d));
		// Waits until the code sent when the form opened exists, so that send has finished before
		// any field is checked.
		await(() -> code(phone) != null);
		complete(reg, "请输入短信收到的验证码");
		// "0000" only fills the field to reach the next check; the server rejects it once every
		// local check passes.
		type(reg, R.id.verify_code2, "0000");
		complete(reg, "请设置登录密码");
		type(reg, R.id.set_pass2, "abc123");
		complete(reg, "请填写您的楼号");

		reg.findViewById(R.id.select_community).performClick();
		Intent in = awaitStarted(CommunitySelectActivity.class);
		assertEquals("register", in.getStringExtra("type"));
		CommunitySelectActivity select = start(CommunitySelectActivity.class, in);
		ListView list = (ListView) select.findViewById(R.id.mListView);
		await(() -> list.getCount() > 1);
		// Row 1 is the second community, 中山花园便利店 (ciid 102). The picker runs on its own, so its
		// result code and intent are handed to the form with receiveResult.
		list.performItemClick(null, 1, 1);
		shadowOf(reg).receiveResult(in, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("中山花园便利店", ((TextView) reg.findViewById(R.id.community_d)).getText().toString());

		reg.findViewById(R.id.rf_bulid_layout).performClick();
		in = awaitStarted(ResidentialActivity.class);
		ResidentialActivity res = start(ResidentialActivity.class, in);
		GridView grid = (GridView) res.findViewById(R.id.residential_list);
		// The area grid is filled asynchronously. Submitting checks the area first and then the
		// building number.
		await(() -> grid.getCount() == 4);
		res.findViewById(R.id.submit_residential).performClick();
		assertEquals("请选择您所在区域", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 1, 1);
		res.findViewById(R.id.submit_residential).performClick();
		assertEquals("请输入您的居住楼号", ShadowToast.getTextOfLatestToast());
		type(res, R.id.input_number_floor, "7");
		res.findViewById(R.id.submit_residential).performClick();
		shadowOf(reg).receiveResult(in, shadowOf(res).getResultCode(), shadowOf(res).getResultIntent());
		// Area item 1 is B区, and the typed number is shown after it as "7号楼".
		assertEquals("B区 7号楼", ((TextView) reg.findViewById(R.id.rf_bulid)).getText().toString());
		complete(reg, "请给自己起个昵称");
		type(reg, R.id.rt_nickname, "小新");
		complete(reg, "请上传您的头像");

		// Waits until the avatar upload address is stored, then picks and crops a picture; the
		// avatar becomes a /files/ path once the upload finishes.
		await(() -> BaseActivity.spUtil.getAvatarUrl().length() > 0);
		reg.findViewById(R.id.rt_avatar_layout).performClick();
		pickAndCrop(reg);
		await(() -> BaseActivity.spUtil.getAvatar().startsWith("/files/"));

		// Every local check now passes, so the remaining failure is the wrong code, reported by
		// the server.
		complete(reg, "验证码不正确");
		type(reg, R.id.verify_code2, code(phone));
		reg.findViewById(R.id.complete).performClick();
		awaitStarted(StartActivity.class);
		// The new member carries ciid 102 from the community list and the area and number from the
		// building screen, not the community 101 set before the form opened.
		JSONObject m = member("phone", phone);
		assertEquals(m.getIntValue("miid"), BaseActivity.spUtil.getMiid());
		assertEquals(102, m.getIntValue("ciid"));
		assertEquals("B区", m.getString("village"));
		assertEquals("7", m.getString("building"));
		assertEquals("小新", m.getString("nickname"));
		assertEquals(BaseActivity.spUtil.getAvatar(), m.getString("avatar"));
		assertEquals(102, BaseActivity.spUtil.getCiid());
	}

	@Test
	public void forgottenPasswordIsSetAgainByCode() {
		LoginPassActivity pass = start(LoginPassActivity.class, checkPhone("13800000001", LoginPassActivity.class));
		// The "忘记密码?" link is found by its text inside the login background view.
		click(pass.findViewById(R.id.login_bg), "忘记密码?");
		GetPassActivity get = start(GetPassActivity.class, awaitStarted(GetPassActivity.class));
		get.findViewById(R.id.get_senf_verify).performClick();
		awaitToast("验证码已发送");
		type(get, R.id.get_code, "0000");
		type(get, R.id.get_set_pass, "newpass");
		get.findViewById(R.id.com_get).performClick();
		awaitToast("验证码不符或超时");
		type(get, R.id.get_code, code("13800000001"));
		get.findViewById(R.id.com_get).performClick();
		// The reset screen finishes with result code 1, and the new password then logs in.
		await(get::isFinishing);
		assertEquals(1, shadowOf(get).getResultCode());
		login("13800000001", "newpass");
		awaitStarted(StartActivity.class);
	}

	@Test
	public void phoneChangesByCodeAndPassword() {
		// Logs in as member 4 just by storing its ids, without going through the login screens.
		BaseActivity.spUtil.setMiid(4);
		BaseActivity.spUtil.setUserId("4");
		ChangePhoneActivity change = start(ChangePhoneActivity.class);
		// 13800000002 is already a member on the server, so no code is sent to it.
		type(change, R.id.reg_tel_f, "13800000002");
		change.findViewById(R.id.senf_verify).performClick();
		awaitToast("此号码已注册");
		type(change, R.id.reg_tel_f, "13900000005");
		change.findViewById(R.id.senf_verify).performClick();
		awaitToast("验证码已发送");
		type(change, R.id.verify_code, code("13900000005"));
		// The password field takes the current login password: 000000 is refused, while 123456 is
		// member 4's password.
		type(change, R.id.set_pass, "000000");
		View root = change.getWindow().getDecorView();
		click(root, "完成");
		awaitToast("原登陆密码错误");
		type(change, R.id.set_pass, "123456");
		click(root, "完成");
		awaitToast("更换注册手机成功");
		assertEquals("13900000005", BaseActivity.spUtil.getPhone());
		assertTrue(change.isFinishing());
		login("13900000005", "123456");
		awaitStarted(StartActivity.class);
	}

	@Test
	public void buildingShowsTheMapAndSaves() {
		BaseActivity.spUtil.setMiid(4);
		ResidentialActivity res = start(ResidentialActivity.class);
		GridView grid = (GridView) res.findViewById(R.id.residential_list);
		await(() -> grid.getCount() == 4);
		// Opened without extras, the screen loads the member's own building, so the number field
		// starts at "3".
		assertEquals("3", ((TextView) res.findViewById(R.id.input_number_floor)).getText().toString());
		View look = res.findViewById(R.id.look);
		// The map button gets a listener only after its data has loaded, so the test waits for
		// that before tapping.
		await(look::hasOnClickListeners);
		look.performClick();
		PictureActivity picture = start(PictureActivity.class, awaitStarted(PictureActivity.class));
		// The picture screen loads its image asynchronously, so the test waits for any ImageView
		// with a drawable.
		await(() -> find(picture.getWindow().getDecorView(),
				v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null) != null);

		// Item 2 is C区. Saving updates both the stored prefs and the member's record on the
		// server.
		grid.performItemClick(null, 2, 2);
		type(res, R.id.input_number_floor, "9");
		res.findViewById(R.id.submit_residential).performClick();
		awaitToast("保存成功");
		assertEquals("9", BaseActivity.spUtil.getBuilding());
		assertEquals("C区", BaseActivity.spUtil.getVillage());
		assertEquals("C区", member("miid", 4).getString("village"));
		assertEquals("9", member("miid", 4).getString("building"));
	}
}
