/*
 * Checks the guide pager: two left swipes reach the page where the login button becomes visible,
 * and clicking that button starts the community picker.
 */
package com.gartania.zk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gartania.zk.AppTest;
import com.gartania.zk.R;
import com.gartania.zk.widget.MyScrollLayout;

import org.junit.Test;

public class GuideTest extends AppTest {

	/**
	 * Sends one whole gesture to the view: down at x 900, two moves to the left ending at x 100,
	 * then up, 800 pixels in 150 ms; the assertions after each call show that one such swipe turns
	 * exactly one page.
	 */
	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 600, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	@Test
	public void loginButtonShowsOnTheLastPageAndOpensCommunityChoice() {
		GuideFirstActivity guide = start(GuideFirstActivity.class);
		MyScrollLayout pages = (MyScrollLayout) guide.findViewById(R.id.ScrollLayout);
		View login = guide.findViewById(R.id.f_login);
		assertEquals(View.INVISIBLE, login.getVisibility());
		swipeLeft(pages);
		// After one swipe the button is still hidden, so it shows up only on the page reached by
		// the second swipe.
		assertEquals(View.INVISIBLE, login.getVisibility());
		swipeLeft(pages);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		assertNotNull(awaitStarted(CommunitySelectActivity.class));
	}
}
