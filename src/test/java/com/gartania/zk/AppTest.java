package com.gartania.zk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.server.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the server stand-in (started once, reset before each test) and waiting
 * for the app's asynchronous requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class AppTest {

	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new StubServer();
			System.setProperty("zk.server", server.url());
		}
		server.reset();
	}

	/** Runs the main looper until the condition holds (requests run on other threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity and returns its intent. */
	public static Intent awaitStarted(Class<?> cls) {
		Intent[] found = new Intent[1];
		await(() -> {
			Intent i = nextStarted();
			while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
				i = nextStarted();
			}
			found[0] = i;
			return i != null;
		});
		return found[0];
	}

	/** Picks a community as the app stores it. */
	public static void pickCommunity(int ciid) {
		BaseActivity.spUtil.setCiid(ciid);
		BaseActivity.spUtil.setCiname("社区");
	}

	/** Clicks the view under root that shows the text (in the latest dialog when root is null). */
	public static void clickText(View root, String text) {
		View v = root == null ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : root;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}

	/** Confirms the latest alert. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
