/*
 * Runs the splash screen under different saved states and checks which screen it opens next. The
 * splash helper records the uptime clock, sets up the activity, waits for the expected screen and
 * requires at least 3000 ms to have passed, so every path keeps the delay. The saved community,
 * version, member and remarks decide between the guide and the main screen, and what session is
 * restored.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;

import com.easemob.chat.EMChatManager;
import com.gartania.zk.AppTest;
import com.gartania.zk.bean.Remark;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.global.BaseApplication;
import com.gartania.zk.service.RemarkService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


public class StartTest extends AppTest {

	/** Runs the splash; whatever it opens opens after its 3 s. */
	private static void splash(Class<?> next) {
		long t0 = SystemClock.uptimeMillis();
		Robolectric.buildActivity(StartActivity.class).setup();
		awaitStarted(next);
		assertTrue(SystemClock.uptimeMillis() - t0 >= 3000);
	}

	@Test
	public void firstLaunchShowsTheGuideAndStoresTheAppStart() {
		splash(GuideFirstActivity.class);
		// A first launch stores version 4.1.0 and an avatar upload URL in the preferences; the
		// write comes after the guide starts, so it is awaited.
		await(() -> "4.1.0".equals(BaseActivity.spUtil.getVersion()));
		assertTrue(BaseActivity.spUtil.getAvatarUrl().endsWith("/app/upload/avatar"));
	}

	@Test
	public void backOnTheSplashOpensNothing() {
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).create().start().resume();
		splash.get().onBackPressed();
		// After back, the activity is torn down and the main looper idles for 4 s, past the splash
		// delay, and still no screen may have been started.
		splash.pause().stop().destroy();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(nextStarted());
	}

	@Test
	public void savedCommunityAndVersionGoStraightToMain() {
		pickCommunity(101);
		BaseActivity.spUtil.setVersion("4.1.0");
		splash(MainActivity.class);
	}

	@Test
	public void anotherVersionShowsTheGuideAgain() {
		pickCommunity(101);
		// A stored version other than 4.1.0 sends the user to the guide again, even with a
		// community saved.
		BaseActivity.spUtil.setVersion("4.0.0");
		splash(GuideFirstActivity.class);
	}

	@Test
	public void savedMemberRestoresTheSession() {
		pickCommunity(101);
		BaseActivity.spUtil.setVersion("4.1.0");
		BaseActivity.spUtil.setMiid(4);
		Remark remark = new Remark();
		remark.setrMiid(2);
		remark.setRemarkName("老李");
		// A remark saved locally before the splash is loaded into the application's remark list.
		// The chat user becomes the member id "4", and looking up 3, which was never stored, gives
		// null.
		RemarkService.getInstance(RuntimeEnvironment.getApplication()).sava(remark);
		splash(MainActivity.class);
		assertEquals("老李", BaseApplication.getInstance().remarkList.get(0).getRemarkName());
		assertEquals("4", EMChatManager.getInstance().getCurrentUser());
		assertEquals(null, RemarkService.getInstance(RuntimeEnvironment.getApplication()).select(3));
	}
}
