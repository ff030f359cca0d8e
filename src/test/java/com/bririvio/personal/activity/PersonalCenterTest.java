/*
 * Covers the personal centre: reaching it from the index, showing the member, logging out, and the
 * unread-message dot on the index. The index starts the centre for a result, and these tests pass
 * that intent back with receiveResult so the index reloads its header from storage. The message
 * check runs GetNewsBoxServer as a started service until it stops itself, then reads the count it
 * stored. A fresh index is built afterwards to see whether the dot is shown.
 */
package com.bririvio.personal.activity;

import static com.bririvio.personal.activity.CentreSteps.centre;
import static com.bririvio.personal.activity.CentreSteps.header;
import static com.bririvio.personal.activity.CentreSteps.loggedIn;
import static com.bririvio.personal.activity.CentreSteps.prefs;
import static com.bririvio.personal.activity.CentreSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.server.GetNewsBoxServer;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.activity.SplashActivity;
import com.google.gson.JsonElement;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

public class PersonalCenterTest extends TestBase {

	@Test
	public void bookingGateOpensTheCentreAndBackReloadsTheHeader() {
		IndexActivity index = loggedIn("li@example.com", "pass102");
		// Member 102 has no bound phone, so booking shows a toast and a dialog, and that dialog's
		// un_ensure button opens the centre for result with request code 2.
		index.findViewById(R.id.btnYYGH).performClick();
		assertEquals("请绑定手机号", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.un_ensure_btn).performClick();
		IntentForResult r = shadowOf(index).getNextStartedActivityForResult();
		Intent i = r.intent;
		assertEquals(WeiShengPersonalCenterActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, r.requestCode);
		WeiShengPersonalCenterActivity c = Robolectric.buildActivity(WeiShengPersonalCenterActivity.class, i).setup().get();
		assertEquals("li@example.com", text(c, R.id.center_account));
		// The nickname is changed directly in storage while the centre is open, so the header can
		// only show it by reloading after the result.
		UserInfoSharedPreferences.getInstance(c).setNickName("小李");
		c.findViewById(R.id.back_btn).performClick();
		assertTrue(c.isFinishing());
		shadowOf(index).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertEquals("小李", header(index));
	}

	@Test
	public void centreShowsTheMemberAndLogsOutAfterConfirming() {
		IndexActivity index = loggedIn("zhang@example.com", "pass101");
		WeiShengPersonalCenterActivity c = centre(index).get();
		assertEquals("小张", text(c, R.id.center_account));
		View row = c.findViewById(R.id.center_appointment);
		// The appointment row must sit two levels below center_body, as the child of a child of
		// it.
		assertTrue(((View) row.getParent()).getParent() == c.findViewById(R.id.center_body));
		c.findViewById(R.id.logout_btn).performClick();
		// Answering no keeps the session: the centre stays open and member 101 is still stored.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(c.isFinishing());
		assertEquals("101", UserInfoSharedPreferences.getInstance(c).getMemberId());
		c.findViewById(R.id.logout_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals("0", UserInfoSharedPreferences.getInstance(c).getMemberId());
		// After logout only the account key remains in the raw preferences.
		assertEquals(Map.of("account", "zhang@example.com"), prefs().getAll());
		shadowOf(index).receiveResult(c.getIntent(), Activity.RESULT_OK, null);
		assertEquals("未登录", header(index));
	}

	/** Runs the GetNewsBoxServer that intent starts until it stops itself; returns the stored count. */
	private static String runNewsBox(Intent intent) {
		// Starts the service with flags 0 and start id 1, then waits until it stops itself, by
		// which time the feed count is stored.
		ServiceController<GetNewsBoxServer> s = Robolectric.buildService(GetNewsBoxServer.class, intent).create().startCommand(0, 1);
		waitFor(() -> shadowOf(s.get()).isStoppedBySelf());
		return UserInfoSharedPreferences.getInstance(s.get()).getFeedNum();
	}

	private static int dot() {
		// A new index is built on every call, so the dot reflects the feed count stored at that
		// moment.
		return Robolectric.buildActivity(IndexActivity.class).setup().get().findViewById(R.id.have_news).getVisibility();
	}

	@Test
	public void unreadMessagesDot() {
		Intent again = new Intent(RuntimeEnvironment.getApplication(), GetNewsBoxServer.class);
		// With nobody logged in, a stale count of 3 becomes "0" and no content request is made.
		UserInfoSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setFeedNum("3");
		assertEquals("0", runNewsBox(again));
		assertTrue(StubServer.requests("message/api/get_content").isEmpty());
		assertEquals(View.GONE, dot());
		loggedIn("zhang@example.com", "pass101");
		registerDataService();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent started;
		// The splash starts several services, so the loop skips ahead to the one aimed at
		// GetNewsBoxServer.
		do {
			started = shadowOf(splash).getNextStartedService();
		} while (!GetNewsBoxServer.class.getName().equals(started.getComponent().getClassName()));
		// Logged in as member 101, the run stores "2", asks for messages with that member id and
		// shows the dot.
		assertEquals("2", runNewsBox(started));
		assertEquals("101", StubServer.requests("message/api/get_content").get(0).p("memberid"));
		assertEquals(View.VISIBLE, dot());
		// Marking every stub message read makes the next run store "0" and hide the dot.
		for (JsonElement m : Data.table("messages.json")) {
			m.getAsJsonObject().addProperty("read", "1");
		}
		assertEquals("0", runNewsBox(again));
		assertEquals(View.GONE, dot());
	}
}
