/*
 * Tests the doctor list fragment reached from IndexActivity's left menu. They cover paging,
 * pull-down reload, and the department and hospital wheel pickers that set type, departmentid and
 * hospitalid on doctor_list. They also cover a search that keeps the hospital filter, opening a
 * row's details, and an empty reply. Every test calls open() first, which fills the shared index,
 * root and list fields. reply() synchronizes on both the request count for an action and the
 * progress dialog closing. The touch helpers drive WheelView through real MotionEvents, with five
 * visible rows and row 2 under the marker.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.DoctorDetailsActivity;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.adapter.HospitalAdapter;
import com.bririvio.weisheng.bean.Doctor;
import com.bririvio.weisheng.db.DBUtil;
import com.bririvio.weisheng.picker.WheelView;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.view.HospitalWheelViewDialog;
import com.bririvio.weisheng.view.MedicineWheelViewDialog;
import com.bririvio.weisheng.view.ProgressDialog;
import com.itotem.view.pullrefreshview.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.Req;
import stubserver.StubServer;

public class HospitalEquipmentFragmentTest extends TestBase {
	/**
	 * Set by open(); null until it runs.
	 */
	private IndexActivity index;
	private View root;
	private ListView list;

	/** Opens the hospital experts from the left menu and waits for the first page. */
	private void open() {
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.btnYYZJ).performClick();
		// The fragment is added asynchronously and its view is created later, so both must be
		// non-null before root is read.
		waitFor(() -> fragment() != null && fragment().getView() != null);
		root = fragment().getView();
		list = ((PullToRefreshListView) root.findViewById(R.id.hospital_listView)).getRefreshableView();
		// The first page holds 10 doctors.
		waitFor(() -> rows().size() == 10);
	}

	private Fragment fragment() {
		// The fragment is found by type, not by tag; this returns null before it is added.
		for (Fragment f : index.getSupportFragmentManager().getFragments()) {
			if (f instanceof HospitalEquipmentFragment) {
				return f;
			}
		}
		return null;
	}

	private HospitalAdapter adapter() {
		// The list's adapter is a HeaderViewListAdapter, so getCount and positions include
		// headers. Unwrapping gives the HospitalAdapter, whose data holds only doctors.
		return (HospitalAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private List<Doctor> rows() {
		return adapter().getData();
	}

	private Req last(String a) {
		List<Req> r = StubServer.requests("health/api/" + a);
		// Throws IndexOutOfBoundsException if no request has gone to that action yet.
		return r.get(r.size() - 1);
	}

	/** Waits until the given number of requests went to action a and the last reply is shown. */
	private void reply(int requests, String a) {
		// The count alone can match before the reply is applied. Waiting for the progress dialog
		// to close as well ensures the rows are updated.
		waitFor(() -> StubServer.requests("health/api/" + a).size() == requests
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
	}

	private String names() {
		StringBuilder b = new StringBuilder();
		for (Doctor d : rows()) {
			b.append(d.getDoc_id()).append(' ');
		}
		// IDs are joined by spaces, e.g. "2 8 14"; trim drops the trailing space.
		return b.toString().trim();
	}

	@Test
	public void listPagesAndReloads() {
		open();
		Req first = last("doctor_list");
		assertEquals("10", first.p("limit"));
		assertEquals("0", first.p("start"));
		assertEquals("0", first.p("type"));
		View row = adapter().getView(0, null, list);
		assertEquals("王建国 主任医师 市第一人民医院 内科", txt(row, R.id.doctor_name) + " " + txt(row, R.id.doctor_duties) + " "
				+ txt(row, R.id.doctor_hospital_name) + " " + txt(row, R.id.doctor_department_name));

		PullToRefreshListView ptr = (PullToRefreshListView) root.findViewById(R.id.hospital_listView);
		// Page 2 asks for start 10, and the stub adds 4 doctors, so there are 14 rows.
		ptr.getOnRefreshListener().onPullUpToRefresh();
		reply(2, "doctor_list");
		assertEquals("10", last("doctor_list").p("start"));
		assertEquals(14, rows().size());
		// Only the end toast appears; no third request is made.
		ptr.getOnRefreshListener().onPullUpToRefresh();
		assertEquals("数据加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(2, StubServer.requests("health/api/doctor_list").size());
		// Pull-down sends start 0 again and replaces the rows, so the count drops back to 10.
		ptr.getOnRefreshListener().onPullDownToRefresh();
		reply(3, "doctor_list");
		assertEquals("0", last("doctor_list").p("start"));
		assertEquals(10, rows().size());
		boolean menu = index.getSlidingMenu().isMenuShowing();
		root.findViewById(R.id.btnLeft1).performClick();
		// Compared with the earlier state, since btnLeft1 toggles the menu rather than setting it.
		assertEquals(!menu, index.getSlidingMenu().isMenuShowing());
	}

	private static WheelView wheel(Dialog d) {
		return (WheelView) d.findViewById(R.id.wheelView_view1);
	}

	/** Drags the wheel by rows (up shows later rows). */
	private static void drag(WheelView w, int rows) {
		// h is one row of the five visible. The touch starts in the middle of row 2 (2.5 rows
		// down), under the marker, and moves up rows*h. For example, a height of 500 gives h 100,
		// a down at 250 and a move to 50 for rows = 2.
		int h = w.getHeight() / 5;
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h * 2.5f, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, h * 2.5f - rows * h, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, h * 2.5f - rows * h, 0));
	}

	private Dialog picker(Class<?> cls) {
		// Passes only once a dialog of that class is both the latest and showing.
		waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the wheel's row i (2 is the one under the marker). */
	private static void tap(WheelView w, int i) {
		// 5 px below the row's top edge keeps the tap inside row i rather than on the boundary.
		float y = w.getChildAt(i).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	private static String txt(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String wheelText(WheelView w) {
		return ((TextView) w.getChildAt(2)).getText().toString();
	}

	@Test
	public void departmentPicker() {
		open();
		root.findViewById(R.id.btnEquipment).performClick();
		Dialog d = picker(MedicineWheelViewDialog.class);
		// Opening the picker fetches departments once and stores them.
		assertEquals(1, StubServer.requests("health/api/department_list").size());
		// The 11 stored departments begin with the "-1" entry shown as 所有.
		assertEquals(11, DBUtil.getMedicines(index).size());
		assertEquals("-1", DBUtil.getMedicines(index).get(0).getDid());
		WheelView w = wheel(d);
		assertEquals("所有", wheelText(w));
		assertEquals("内科", ((TextView) w.getChildAt(3)).getText().toString());
		// Dragging two rows up moves from 所有 to 外科, the item at index 2.
		drag(w, 2);
		assertEquals("外科", wheelText(w));
		d.findViewById(R.id.wheel_button_ok).performClick();
		assertFalse(d.isShowing());
		reply(2, "doctor_list");
		// A department choice sends type 1 with that department's id.
		assertEquals("1", last("doctor_list").p("type"));
		assertEquals("2", last("doctor_list").p("departmentid"));
		assertEquals("2 8 14", names());

		root.findViewById(R.id.btnEquipment).performClick();
		d = picker(MedicineWheelViewDialog.class);
		// Reopening reuses the stored departments; no second department_list request is made.
		assertEquals(1, StubServer.requests("health/api/department_list").size());
		w = wheel(d);
		// The wheel reopens on the last confirmed item.
		assertEquals(2, w.getCurrentItem());
		// Tapping row 0, two rows above the marker, brings it under the marker: 所有.
		tap(w, 0);
		assertEquals("所有", wheelText(w));
		d.findViewById(R.id.wheel_button_ok).performClick();
		reply(3, "doctor_list");
		// Choosing 所有 resets to type 0 and drops departmentid.
		assertEquals("0", last("doctor_list").p("type"));
		assertNull(last("doctor_list").p("departmentid"));
		assertEquals(10, rows().size());
	}

	@Test
	public void hospitalPickerCancelsAndFilters() {
		open();
		TextView dept = (TextView) root.findViewById(R.id.btnEquipment);
		// While the hospital picker is open, the department tab's color changes; each way of
		// dismissing the picker must restore it.
		int selected = dept.getCurrentTextColor();
		View tab = root.findViewById(R.id.btnHospital);
		tab.performClick();
		Dialog d = picker(HospitalWheelViewDialog.class);
		assertTrue(selected != dept.getCurrentTextColor());
		d.findViewById(R.id.wheel_button_cancel).performClick();
		assertFalse(d.isShowing());
		assertEquals(selected, dept.getCurrentTextColor());
		tab.performClick();
		d = picker(HospitalWheelViewDialog.class);
		assertTrue(selected != dept.getCurrentTextColor());
		// Tapping the dialog's root layout dismisses it just like cancel.
		d.findViewById(R.id.layout_root).performClick();
		assertFalse(d.isShowing());
		assertEquals(selected, dept.getCurrentTextColor());
		// Neither dismissal sends a request or changes the rows.
		assertEquals(1, StubServer.requests("health/api/doctor_list").size());
		assertEquals(10, rows().size());

		tab.performClick();
		d = picker(HospitalWheelViewDialog.class);
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The back key does not close this picker.
		assertTrue(d.isShowing());
		WheelView w = wheel(d);
		drag(w, 2);
		assertEquals("市中医医院", wheelText(w));
		d.findViewById(R.id.wheel_button_ok).performClick();
		reply(2, "doctor_list");
		// A hospital choice sends type 2 with the hospital's id.
		assertEquals("2", last("doctor_list").p("type"));
		assertEquals("2", last("doctor_list").p("hospitalid"));
		assertEquals("4 5 9 13", names());
		// The hospital list is fetched once, although the picker was opened three times.
		assertEquals(1, StubServer.requests("health/api/hospital_list").size());
	}

	@Test
	public void searchKeepsFilterAndHidingRestoresList() {
		open();
		root.findViewById(R.id.btnHospital).performClick();
		Dialog d = picker(HospitalWheelViewDialog.class);
		// Row 3, one below the marker, selects the hospital whose id is later sent as 1.
		tap(wheel(d), 3);
		d.findViewById(R.id.wheel_button_ok).performClick();
		reply(2, "doctor_list");
		assertEquals("1 2 3 8 12", names());

		// Position 1 of the header-wrapping adapter is the header view that holds edit_search.
		View bar = ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
		View search = root.findViewById(R.id.btnRight1);
		search.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText edit = (EditText) bar.findViewById(R.id.edit_search);
		enter(edit, "李");
		reply(1, "search_doctor");
		Req q = last("search_doctor");
		assertEquals("李", q.p("key"));
		// The search carries the active hospital filter: type 2 and hospitalid 1.
		assertEquals("2", q.p("type"));
		assertEquals("1", q.p("hospitalid"));
		assertEquals("2", names());
		// Whitespace-only input is rejected with a toast and sends no request.
		enter(edit, "  ");
		assertEquals(index.getString(R.string.pleast_input_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(1, StubServer.requests("health/api/search_doctor").size());

		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// Hiding the search bar reloads doctor_list without a key but still filtered by hospital
		// 1.
		search.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		reply(3, "doctor_list");
		assertNull(last("doctor_list").p("key"));
		assertEquals("1", last("doctor_list").p("hospitalid"));
		assertEquals("1 2 3 8 12", names());
	}

	@Test
	public void rowOpensDoctorDetails() {
		open();
		// Doctor index 3 plus the two header rows ahead of it in the list.
		list.performItemClick(null, 3 + 2, 0);
		Intent i = started(index, DoctorDetailsActivity.class);
		assertEquals(3, i.getIntExtra("position", -1));
		assertEquals(1, i.getIntExtra("origin", -1));
		// The fragment's own row list, not a copy, is cached under "doctors" for the detail
		// screen.
		assertSame(rows(), CacheObject.getInance().get("doctors"));
		View row = adapter().getView(3, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.hospital_listView_imageView).getVisibility());
	}

	@Test
	public void emptyListShowsNoData() {
		open();
		assertEquals(View.GONE, root.findViewById(R.id.hospital_nodata).getVisibility());
		// Swaps the stub's doctor data for an empty array before the reload.
		Data.give("doctors.json", "[]");
		((PullToRefreshListView) root.findViewById(R.id.hospital_listView)).getOnRefreshListener().onPullDownToRefresh();
		reply(2, "doctor_list");
		assertEquals(0, rows().size());
		assertEquals(View.VISIBLE, root.findViewById(R.id.hospital_nodata).getVisibility());
	}
}
