/*
 * Static helpers that the personal-centre tests chain together. loggedIn starts the main screen,
 * taps its header, fills in LoginUI and feeds the OK result back. centre, info and edit then tap
 * through to deeper screens, each built from the intent the previous screen started. Most helpers
 * block with waitFor until a visible effect appears, such as a screen finishing, a button turning
 * enabled or a new toast; workerDone instead waits on the network worker. save and member read
 * what the stubserver received or holds, so tests can check sent requests and stored rows.
 */
package com.bririvio.personal.activity;

import static com.bririvio.weisheng.TestBase.launch;
import static com.bririvio.weisheng.TestBase.started;
import static com.bririvio.weisheng.TestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.personal.protocol.NetworkManager;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.IndexActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.Req;
import stubserver.StubServer;

/** Steps the personal-centre tests share: log in from the main screen's header, open the centre and its screens. */
final class CentreSteps {

	/** Logs in through the header's LoginUI and hands its result back: the main screen of a logged-in member. */
	static IndexActivity loggedIn(String account, String password) {
		// setup() runs create, start and resume, so the header exists and can be clicked.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		LoginUI login = open(index, R.id.circle_layout, LoginUI.class);
		logIn(login, account, password);
		// Login finishes only once its reply has been handled, so this blocks until then.
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Robolectric does not deliver activity results by itself, so the OK result of the request
		// the header started is passed back by hand, letting the main screen show the logged-in
		// member.
		shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		return index;
	}

	/** Types account and password on LoginUI and taps login. */
	static void logIn(LoginUI login, String account, String password) {
		type(login, R.id.account, account);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Logs in through the header's LoginUI, then opens the centre that the header starts. */
	static WeiShengPersonalCenterActivity centre(String account, String password) {
		// Once logged in, the same header view starts the centre instead of LoginUI.
		return open(loggedIn(account, password), R.id.circle_layout, WeiShengPersonalCenterActivity.class);
	}

	/** The centre that a logged-in main screen's header starts, with its controller (to resume it). */
	static ActivityController<WeiShengPersonalCenterActivity> centre(IndexActivity index) {
		index.findViewById(R.id.circle_layout).performClick();
		// Returns the controller after setup() so callers can pause and resume the centre later.
		return Robolectric.buildActivity(WeiShengPersonalCenterActivity.class,
				started(index, WeiShengPersonalCenterActivity.class)).setup();
	}

	/** The main screen's header text. */
	static String header(Activity index) {
		return text(index, R.id.user_name);
	}

	/** The text of the showing dlg_login message dialog, or null. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that exists but is no longer showing gives null.
		TextView t = d != null && d.isShowing() ? (TextView) d.findViewById(R.id.dlg_text) : null;
		return t == null ? null : t.getText().toString();
	}

	/** The "userinfo" prefs the login fills. */
	static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
	}

	/** Taps the view and shows the screen it starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		// started finds the intent that the click started, and launch builds and shows that
		// activity.
		return launch(started(from, cls));
	}

	/** Logs in and opens personal info from the centre; the controller resumes it later. */
	static ActivityController<PersonalInfoUI> info(String account, String password) {
		WeiShengPersonalCenterActivity centre = centre(account, password);
		centre.findViewById(R.id.center_personal_info).performClick();
		// Built from the intent the centre started; the controller stays with the caller for later
		// lifecycle steps.
		return Robolectric.buildActivity(PersonalInfoUI.class, started(centre, PersonalInfoUI.class)).setup();
	}

	/** Personal info's edit button: the edit screen (request 0x21), once its area buttons are enabled. */
	static PersonalInfoEditUI edit(PersonalInfoUI info) {
		info.findViewById(R.id.edit_btn).performClick();
		IntentForResult r = shadowOf(info).getNextStartedActivityForResult();
		// The edit screen must be started for a result with request code 0x21.
		assertEquals(0x21, r.requestCode);
		PersonalInfoEditUI edit = launch(r.intent);
		// Blocks until community_choose is enabled, so the test does not act on the screen before
		// then.
		waitFor(() -> edit.findViewById(R.id.community_choose).isEnabled());
		return edit;
	}

	/** Taps save and waits for the toast of the reply; returns the save request. */
	static Req save(PersonalInfoEditUI edit) {
		// Counts toasts before the tap, so a toast that was already showing cannot end the wait.
		int toasts = ShadowToast.shownToastCount();
		edit.findViewById(R.id.save_btn).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		java.util.List<Req> sent = StubServer.requests("health/api/save_per_info");
		// The last request recorded for that path is the one this tap sent.
		return sent.get(sent.size() - 1);
	}

	/** Waits, without running the main thread, until the centre's network worker has handled the replies asked for before. */
	static void workerDone() {
		// Queues a request behind the earlier ones on the same NetworkManager; its launchProgress
		// counts the latch down once the worker reaches it, which shows the worker has got past
		// them.
		CountDownLatch reached = new CountDownLatch(1);
		NetworkManager.getInstance(null).asyncPostRequest(APIProtocol.GET_INFO_URL, null, null, new JSONInterpret() {
			public void launchProgress() {
				reached.countDown();
			}

			public void interpret(String json) {
			}

			public void cancelProgress() {
			}
		});
		try {
			// Fails the test if the worker has not reached the queued request within 10 s.
			assertTrue(reached.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stand-in server's stored member row. */
	static JsonObject member(String id) {
		// Returns the stored row itself, as AppointmentUITest's addProperty on a found row relies
		// on, so edits to it change what later replies hold.
		return Data.find(Data.table("members.json"), "memberid", id);
	}

	static String text(Activity a, int id) {
		// Reads the view's text as it is now; it assumes the id is a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}
}
