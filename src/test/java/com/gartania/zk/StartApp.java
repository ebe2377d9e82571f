/*
 * Walks the app from StartActivity, one activity per pass of the loop. Each pass starts the
 * activity, lets time pass, prints its texts and captures a picture. The next activity is then
 * built from the intent this one started, and the walk ends when a screen starts nothing.
 */
package com.gartania.zk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.activity.StartActivity;
import com.gartania.zk.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: starts the server stand-in, launches StartActivity and follows each
 * screen the app opens by itself, printing its texts and saving a picture under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer();
		System.setProperty("zk.server", server.url());
		Class<? extends Activity> cls = StartActivity.class;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// n numbers the screens in the printed lines and in the picture names.
		for (int n = 1; cls != null; n++) {
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// the splash waits 3 s; requests answer from the stand-in's thread
			for (int i = 0; i < 40; i++) {
				// 40 passes give 4 s of looper time, past the 3 s splash. The 20 ms sleeps add 0.8
				// s of real time for the server thread to answer.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			show(n, activity);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Becomes null when no activity was started, which ends the loop.
			cls = intent == null ? null : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		}
		server.stop();
	}

	private static void show(int n, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		texts(activity.findViewById(android.R.id.content), texts);
		System.out.println("screen " + n + ": " + activity.getClass().getSimpleName() + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		// The qualifiers give 360×640 dp at density 3, so the screen is 1080×1920 px.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes draw put real pixels into the bitmap.
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void texts(View view, StringBuilder out) {
		// Hidden and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView with text counts, buttons and edit fields included, and each text goes on
		// its own indented line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
