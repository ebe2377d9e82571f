/*
 * Robolectric base class for the app's tests on a 360×640 dp xxhdpi screen. The shared
 * StubServer's address is published in the system property zk.server, and after each test the
 * suite waits until server.quietFor(200) holds. Requests are answered on other threads, so helpers
 * poll with await, which keeps running the main looper so that posted callbacks execute. The
 * remaining methods start activities, read started intents, find and click views, and drive
 * dialogs.
 */
package com.gartania.zk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Base of the app's tests: the server stand-in (started once, reset before each test) and waiting
 * for the app's asynchronous requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class AppTest {

	/**
	 * Static, so one server serves every test in the JVM; the first test to run creates it.
	 */
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new StubServer();
			// Published once; later tests reuse the same address.
			System.setProperty("zk.server", server.url());
		}
		server.reset();
	}

	/** Lets the answers to this test's requests arrive before the next test starts. */
	@After
	public void drainRequests() {
		await(() -> server.quietFor(200));
	}

	/** Runs the main looper until the condition holds (requests run on other threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running queued main-thread work lets callbacks posted by request threads take effect
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, which ends the loop after about 10 s.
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
		// setup drives the activity through create, start and resume, and makes it visible.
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
			// Intents for other classes are taken off the queue and dropped, so a later
			// nextStarted will not see them.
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

	/** The first view under root (itself included) that matches. */
	public static View find(View view, Predicate<View> p) {
		if (p.test(view)) {
			return view;
		}
		// Searches depth-first with children in index order, so the first match in that order is
		// returned.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), p);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view under root that shows the text. */
	public static void click(View root, String text) {
		// A matching view must exist; with none, performClick is called on null and throws.
		find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
	}

	/** Taps a list's row. */
	public static void click(AdapterView<?> list, int position) {
		// No row view is passed, and the position doubles as the id.
		list.performItemClick(null, position, position);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next started intent with the action. */
	private static Intent startedFor(String action) {
		Intent i = nextStarted();
		// Skips started intents until one has the action, so one must be queued.
		while (!action.equals(i.getAction())) {
			i = nextStarted();
		}
		return i;
	}

	/** In the open avatar dialog: picks a picture from the gallery, the crop screen writes its output. */
	public static void pickAndCrop(Activity a) throws IOException {
		clickInDialog("从手机中选择");
		Intent pick = startedFor(Intent.ACTION_PICK);
		File picture = new File(a.getCacheDir(), "picked.png");
		// A 64×64 PNG in the cache folder is the picture handed back as the gallery result.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = startedFor("com.android.camera.action.CROP");
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Puts the picture at the crop intent's EXTRA_OUTPUT path; the crop result below carries
		// no data, so the picture exists only at that path.
		Files.copy(picture.toPath(), new File(output.getPath()).toPath());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Clicks the view in the latest dialog that shows the text. */
	public static void clickInDialog(String text) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** Confirms the latest alert. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
