/*
 * Base for registration-page tests. login stores a member's profile in UserInfoSharedPreferences,
 * and open starts the main screen and taps the registration entry in the left menu. walk then
 * steps through the page's ViewFlipper by tapping list rows. Subclasses must call open before
 * view, text, step or rows, since all of them look up views through activity. Every tap that sends
 * a request goes through request, which waits for its progress dialog to close.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The registration page opened from the left menu for member 101 (stored as LoginUI stores a login). */
public abstract class YyghTestBase extends TestBase {
	/**
	 * Set by open; it is null before then.
	 */
	protected IndexActivity activity;

	protected static void login(int gender, String idCard, String bindFlag) {
		UserInfoSharedPreferences u = UserInfoSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
		u.setMemberId("101");
		u.setAccount("zhang@example.com");
		u.setPassword("pass101");
		u.setRealName("张伟");
		u.setGender(gender);
		u.setIdCard(idCard);
		u.setPhone("13812345678");
		u.setAddress("城区 东街 一社区");
		u.setBind_Flag(bindFlag);
	}

	/** Logs member 101 in, starts the main screen and taps the entry in the opened left menu. */
	protected void open() {
		login(1, "11010519491231002X", "1");
		activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		activity.showMenu();
		activity.findViewById(R.id.btnYYGH).performClick();
		idle(300);
	}

	/** A view of the registration page (other pages reuse some ids). */
	protected <T extends View> T view(int id) {
		// Searches from the flipper's parent, so a view with a reused id on another page is not
		// found first.
		return ((View) activity.findViewById(R.id.reserve_flipper).getParent()).findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected int step() {
		return ((ViewFlipper) view(R.id.reserve_flipper)).getDisplayedChild();
	}

	/** Runs a tap that sends a request and waits until its reply is handled (its progress dialog closed). */
	protected void request(Runnable tap) {
		tap.run();
		// The tap must open a progress dialog; otherwise this is an older dialog and the wait says
		// nothing about this request.
		Dialog d = ShadowDialog.getLatestDialog();
		waitFor(() -> !d.isShowing());
		// Runs whatever the reply's handling posted to the main looper after the dialog closed, so
		// the next step reads updated views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of a list's rows (the view ids of the row, joined by "|"). */
	protected String rows(int list, int... ids) {
		return rows((ListView) view(list), ids);
	}

	protected static String rows(ListView lv, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			for (int id : ids) {
				// Fields of a row are joined by | and each row ends with ;. For example, two rows
				// with ids a and b give a1|b1;a2|b2;.
				b.append(((TextView) row.findViewById(id)).getText()).append(id == ids[ids.length - 1] ? ";" : "|");
			}
		}
		return b.toString();
	}

	protected void click(int list, int position) {
		click((ListView) view(list), position);
	}

	protected static void click(ListView lv, int position) {
		// Passes the freshly built row as the view, and the position as both position and id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Start, then the hospital, department and doctor at the given rows (up to step 3 when doctor < 0). */
	protected void walk(int hospital, int department, int doctor) {
		request(() -> view(R.id.regist_begin_btn).performClick());
		request(() -> click(R.id.hospital_listview, hospital));
		request(() -> click(R.id.office_listview, department));
		if (doctor >= 0) {
			request(() -> click(R.id.doctor_listview, doctor));
		}
		// Start, hospital and department leave the flipper on child 3; choosing a doctor moves it
		// to 4.
		assertEquals(doctor >= 0 ? 4 : 3, step());
	}
}
