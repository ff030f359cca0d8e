/*
 * Tests the start path: the splash with and without an ad, the first-run guide, the main screen's
 * sliding menu and sections, the login gates, the back key and recreation. splash registers the
 * data service before building SplashActivity, since the splash binds to it. The splash tests move
 * the looper clock with idle to pin the delay before the next screen starts.
 */
package com.bririvio.weisheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bririvio.personal.activity.LoginUI;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.fragment.MoreFragment;
import com.bririvio.weisheng.fragment.WSNavigationFragment;
import com.bririvio.weisheng.index.lib.SlidingMenu;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

public class StartPathTest extends TestBase {

	private SplashActivity splash() {
		registerDataService();
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Runs the looper until the splash has scheduled its move on (after its reply came in). */
	private static void waitForTimer() {
		// The move is scheduled only after the reply; a next task more than 1 s ahead is taken to
		// be that timer.
		waitFor(() -> shadowMainLooper().getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000);
	}

	@Test
	public void firstRunWithoutAdShowsTheGuideThenTheMainScreen() {
		// An empty ad list, so no ad is shown.
		Data.give("ads.json", "[]");
		SplashActivity splash = splash();
		waitForTimer();
		// Nothing has started after 2900 ms and the next 200 ms starts it, so the move falls
		// between 2.9 s and 3.1 s after scheduling.
		idle(2900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		idle(200);
		GuideActivity guide = launch(started(splash, GuideActivity.class));
		for (int page = 0; page < 4; page++) {
			swipeLeft(guide.findViewById(R.id.guide_viewPager));
			idle(1000);
		}
		started(guide, IndexActivity.class);
		// Finishing the guide stores help1 as false, which the ad test sets beforehand to skip the
		// guide.
		assertEquals("false", SharedPreferencesUtil.getinstance(guide).getHelp1());
	}

	@Test
	public void splashAdStaysItsTimeAndOpensItsUrl() {
		// help1 false marks the guide as seen, so the splash goes straight to IndexActivity.
		SharedPreferencesUtil.getinstance(org.robolectric.RuntimeEnvironment.getApplication()).setHelp1("false");
		SplashActivity splash = splash();
		waitForTimer();
		// The ad picture is fetched from the server exactly once.
		assertEquals(1, StubServer.requests.stream().filter(r -> r.path.endsWith("ad_splash.png")).count());
		// Tapping the ad opens its URL without stopping the timer: the main screen still starts at
		// the same time.
		splash.findViewById(R.id.image_ad).performClick();
		Intent view = shadowOf(splash).getNextStartedActivity();
		assertEquals("http://www.health-portal.example/lecture", view.getDataString());
		idle(2900);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		idle(200);
		started(splash, IndexActivity.class);
	}

	@Test
	public void menuEntriesSwitchSectionsAndToggleTheMenu() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertTrue(index.getSupportFragmentManager().findFragmentById(R.id.fl_index_content) instanceof WSNavigationFragment);
		TextView more = (TextView) index.findViewById(R.id.btnMORE);
		TextView nav = (TextView) index.findViewById(R.id.btnWSNavigation);
		SlidingMenu menu = index.getSlidingMenu();
		index.toggle();
		assertTrue(menu.isMenuShowing());
		more.performClick();
		// idle(0) runs the work the click posted without moving the clock.
		idle(0);
		assertFalse(menu.isMenuShowing());
		MoreFragment moreFragment = null;
		for (android.support.v4.app.Fragment f : index.getSupportFragmentManager().getFragments()) {
			if (f instanceof MoreFragment) {
				moreFragment = (MoreFragment) f;
			}
		}
		assertTrue(moreFragment.isVisible());
		// The chosen entry turns white while the other keeps color_menu_text.
		assertEquals(0xFFFFFFFF, more.getCurrentTextColor());
		assertEquals(index.getResources().getColor(R.color.color_menu_text), nav.getCurrentTextColor());
		// Pressing the entry of the section already shown opens the menu and keeps the section.
		more.performClick();
		assertTrue(menu.isMenuShowing());
		assertTrue(moreFragment.isVisible());
	}

	@Test
	public void headerAndBookingGateAskALoggedOutUserToLogIn() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.circle_layout).performClick();
		ShadowActivity.IntentForResult login = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(LoginUI.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("10", login.intent.getStringExtra("APPID"));
		// Only the low 16 bits are compared, since a start from a fragment carries the fragment's
		// index above them.
		assertEquals(1, login.requestCode & 0xffff);
		// an empty stored member id is logged out too
		UserInfoSharedPreferences.getInstance(index).setMemberId("");
		index.findViewById(R.id.circle_layout).performClick();
		assertEquals(LoginUI.class.getName(), shadowOf(index).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Booking while logged out shows a toast and a dialog; its button starts login with
		// request code 2, compared whole as it comes from the activity.
		index.findViewById(R.id.btnYYGH).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		Dialog gate = ShadowDialog.getLatestDialog();
		assertTrue(gate.isShowing());
		gate.findViewById(R.id.un_ensure_btn).performClick();
		login = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(LoginUI.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.requestCode);
	}

	@Test
	public void backLeavesTheApp() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// One back press finishes the main screen.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(index.isFinishing());
	}

	@Test
	public void recreatedMainScreenShowsOnePage() {
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
		c.get().findViewById(R.id.btnMORE).performClick();
		idle(0);
		// After recreation the container must show exactly one visible fragment, and it is the
		// navigation section again: its entry is white though More was chosen before.
		IndexActivity index = c.recreate().get();
		idle(0);
		int shown = 0;
		for (android.support.v4.app.Fragment f : index.getSupportFragmentManager().getFragments()) {
			// Null slots in getFragments are skipped.
			shown += f != null && f.getId() == R.id.fl_index_content && f.isVisible() ? 1 : 0;
		}
		assertEquals(1, shown);
		assertTrue(index.getSupportFragmentManager().findFragmentById(R.id.fl_index_content).isVisible());
		assertEquals(0xFFFFFFFF, ((TextView) index.findViewById(R.id.btnWSNavigation)).getCurrentTextColor());
	}
}
