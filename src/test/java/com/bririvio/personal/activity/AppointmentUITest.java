/*
 * Robolectric tests for the appointments screen opened from the personal centre, run against
 * stubserver data. There, one member has two upcoming bookings plus past and cancelled ones, and
 * another member has none. Each test logs in, taps through to AppointmentUI and waits until a
 * tab's fragment has loaded its list. It then checks counts, row texts and dialogs. Some tests go
 * on to change server rows or the fragment lifecycle, to check cancelling, deleting, reloading and
 * a refused cancel.
 */
package com.bririvio.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

public class AppointmentUITest extends TestBase {
	/**
	 * Kept between calls to open within one test, so a second open reuses the logged-in centre
	 * without logging in again; that is why open(null, null) works.
	 */
	private WeiShengPersonalCenterActivity centre;

	/** Member 201 (two upcoming bookings, one past, one cancelled) or 202 (none): the centre's appointments row. */
	private AppointmentUI open(String account, String password) {
		if (centre == null) {
			centre = CentreSteps.centre(account, password);
		}
		centre.findViewById(R.id.center_appointment).performClick();
		// The centre must start AppointmentUI with params 0 and only the single-top flag.
		Intent i = started(centre, AppointmentUI.class);
		assertEquals(0, i.getIntExtra("params", -1));
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, i.getFlags());
		return launch(i);
	}

	/** The tab's view ("unused" or "expired") once its list has loaded. */
	private static View loaded(AppointmentUI ui, String tag) {
		View tab = ui.getSupportFragmentManager().findFragmentByTag(tag).getView();
		// The count view reads "0 " until the tab's list reply has been applied, so this waits for
		// the first change.
		waitFor(() -> !"0 ".equals(text(tab, R.id.number)));
		return tab;
	}

	private static ListView list(View tab) {
		return ((PullToRefreshListView) tab.findViewById(R.id.refreshlist)).getRefreshableView();
	}

	/** Row pos of the tab's list (after the pull view's own header row). */
	private static View row(View tab, int pos) {
		// pos + 1 skips the header row that the pull-to-refresh list adds; getView with a null
		// convertView builds a fresh row from the adapter's current data.
		return list(tab).getAdapter().getView(pos + 1, null, list(tab));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of the latest dlg_login message dialog, or null. */
	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.dlg_text);
		// Unlike CentreSteps.dialogText, this still returns the text of a dialog that has closed.
		return t == null ? null : t.getText().toString();
	}

	/** Taps the row's button and confirms the dialog with that title. */
	private static void cancel(View tab, int pos, String title) {
		row(tab, pos).findViewById(R.id.cancle_appoint).performClick();
		// The confirm dialog is the latest AlertDialog; its title tells whether a cancel or a
		// delete was asked for.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, org.robolectric.Shadows.shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static String day(int offset) {
		LocalDate d = LocalDate.now().plusDays(offset);
		// Builds the date text the rows show: the ISO date, then the weekday character at
		// getDayOfWeek minus 1 (Monday 1 gives index 0, Sunday 7 gives 6), then the separator.
		return d + "(星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1) + "、\n";
	}

	@Test
	public void upcomingAndExpiredTabsListTheBookings() {
		AppointmentUI ui = open("zhao@example.com", "pw201");
		View up = loaded(ui, "unused");
		assertTrue(ui.findViewById(R.id.unused_btn).isSelected());
		assertEquals("2", text(up, R.id.number));
		assertEquals("正常", text(up, R.id.number_unit));
		// 3 means two bookings plus the pull list's header row.
		assertEquals(3, list(up).getAdapter().getCount());
		View r = row(up, 1);
		assertEquals("P20102", text(r, R.id.appoint_yyh));
		assertEquals("市中医院", text(r, R.id.appoint_yyyy));
		assertEquals("儿科", text(r, R.id.appoint_ks));
		assertEquals("陈静(副主任医师、女)", text(r, R.id.appoint_ys));
		// Booked nine days ahead of today, so the expected text follows the clock and does not go
		// stale.
		assertEquals(day(9) + "14:00-15:00)", text(r, R.id.appoint_yysj));
		assertEquals("张小明", text(r, R.id.patient_name));

		ui.findViewById(R.id.expired_btn).performClick();
		View ex = loaded(ui, "expired");
		// Switching tabs must also hide the first tab's view.
		waitFor(() -> ex.isShown() && !up.isShown());
		assertTrue(ui.findViewById(R.id.expired_btn).isSelected());
		assertEquals("1", text(ex, R.id.number));
		assertEquals("过期", text(ex, R.id.number_unit));
		r = row(ex, 0);
		assertEquals("P20103", text(r, R.id.appoint_yyh));
		assertEquals(day(-5) + "09:00-10:00)", text(r, R.id.appoint_yysj));
		assertEquals("王红", text(r, R.id.patient_name));
	}

	@Test
	public void cancelAndDeleteTakeTheBookingsOffTheServer() {
		AppointmentUI ui = open("zhao@example.com", "pw201");
		View up = loaded(ui, "unused");
		// Cancels the first upcoming booking, so the count drops from 2 to 1 and the former second
		// booking moves to row 0.
		cancel(up, 0, "取消预约");
		waitFor(() -> "取消预约成功".equals(message()));
		assertEquals("1", text(up, R.id.number));
		assertEquals("P20102", text(row(up, 0), R.id.appoint_yyh));
		idle(1500);
		// The success dialog must have closed by itself within 1.5 s.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ui.findViewById(R.id.expired_btn).performClick();
		View ex = loaded(ui, "expired");
		cancel(ex, 0, "删除过期预约");
		waitFor(() -> "删除预约成功".equals(message()));
		// With its only booking deleted, the expired tab shows its empty picture.
		assertEquals(View.VISIBLE, ex.findViewById(R.id.not_coupons_img).getVisibility());

		// Reopening through the kept centre reloads from the server, which shows the cancel was
		// stored there and not only taken off the list.
		View again = loaded(open(null, null), "unused");
		assertEquals("1", text(again, R.id.number));
		assertEquals("P20102", text(row(again, 0), R.id.appoint_yyh));
	}

	@Test
	public void tabsTakenDownAndPutBackLoadAgain() {
		AppointmentUI ui = open("zhao@example.com", "pw201");
		loaded(ui, "unused");
		FragmentManager fm = ui.getSupportFragmentManager();
		for (String tag : new String[] {"unused", "expired"}) {
			Fragment f = fm.findFragmentByTag(tag);
			// Detaching and reattaching recreates the fragment's view, which loads its list again.
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
			// Waits for the network worker to handle the reload replies before comparing counts.
			CentreSteps.workerDone();
			ListView lv = list(f.getView());
			// The ListView's cached count must equal the adapter's; a difference means the data
			// changed without notifyDataSetChanged.
			assertEquals(tag + " rows changed behind the list's back", lv.getCount(), lv.getAdapter().getCount());
		}
		assertEquals("P20102", text(row(loaded(ui, "unused"), 1), R.id.appoint_yyh));
		assertEquals("P20103", text(row(loaded(ui, "expired"), 0), R.id.appoint_yyh));
	}

	@Test
	public void refusedCancelShowsTheReasonAndKeepsTheRow() {
		View up = loaded(open("zhao@example.com", "pw201"), "unused");
		// Marks P20101 cancelled on the server after the list has loaded, so the server refuses
		// the cancel that follows.
		Data.find(Data.table("orders.json"), "bespoke_id", "P20101").addProperty("cancelled", true);
		cancel(up, 0, "取消预约");
		waitFor(() -> "该预约已取消".equals(message()));
		// A refused cancel must leave both the count and the first row unchanged.
		assertEquals("2", text(up, R.id.number));
		assertEquals("P20101", text(row(up, 0), R.id.appoint_yyh));
	}

	@Test
	public void noBookingsShowThePictureAndTheHeadBarWorks() {
		AppointmentUI ui = open("qian@example.com", "pw202");
		View up = loaded(ui, "unused");
		assertEquals(View.VISIBLE, up.findViewById(R.id.not_coupons_img).getVisibility());
		assertEquals(View.GONE, up.findViewById(R.id.not_coupons_ll).getVisibility());
		((PullToRefreshListView) up.findViewById(R.id.refreshlist)).getOnRefreshListener().onPullUpToRefresh();
		assertEquals("无更多内容", ShadowToast.getTextOfLatestToast());

		// The head bar's delete button only shows a hint dialog.
		ui.findViewById(R.id.vouche_delete_btn).performClick();
		waitFor(() -> "长按条目删除或取消预约挂号".equals(message()));
		idle(5000);
		// The hint dialog must have closed by itself within 5 s.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ui.findViewById(R.id.back_btn).performClick();
		assertTrue(ui.isFinishing());
	}
}
