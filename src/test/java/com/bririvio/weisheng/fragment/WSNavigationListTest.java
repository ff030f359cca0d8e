/*
 * Robolectric tests drive the start page's hospital list, its area picker and search, and the
 * hospital page against a stub server. open builds the splash, waits until it has stored the towns
 * and started the main screen, then waits for the first list reply. Each request is read back as a
 * Req and its parameters compared with what the screen should send. Each reply is judged by what
 * the adapter rows, toasts, picker wheel or hospital page show. The list fragment's static fields
 * and the mock location fix outlive a test, so resetNav must run first; the map tests reuse it and
 * these helpers.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.DoctorDetailsActivity;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.activity.SplashActivity;
import com.bririvio.weisheng.activity.WSHospitalInfoActivity;
import com.bririvio.weisheng.adapter.WSNavigationAdapter;
import com.bririvio.weisheng.bean.AreaBean;
import com.bririvio.weisheng.bean.Doctor;
import com.bririvio.weisheng.bean.HospitalInfoBean;
import com.bririvio.weisheng.db.DBUtil;
import com.bririvio.weisheng.picker.WheelView;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;
import com.itotem.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Req;
import stubserver.StubServer;

/** H2: the health navigation list (start page), its area picker and search, and the hospital information page. */
public class WSNavigationListTest extends TestBase {
	/**
	 * Action paths as StubServer.requests keys them. NAV serves the list by distance, by town or
	 * for all towns; SEARCH serves keyword search from both the list and the map.
	 */
	static final String NAV = "health/api/hospital_list_nav", SEARCH = "health/api/search_hospital";

	@Before
	public void resetStatics() {
		// Runs before every test so that a town, type or search left by an earlier test cannot
		// change the first request. nearestFirstFromTheSavedFix relies on it for type 1 and townid
		// -1.
		resetNav();
	}

	/** The list fragment's statics and the location stand-in's fix outlive a test. */
	static void resetNav() {
		WSNavigationDistanceListFragment.type = WSNavigationDistanceListFragment.WSType.TYPE_DIS;
		WSNavigationDistanceListFragment.isSearch = false;
		WSNavigationDistanceListFragment.townid = "";
		WSNavigationDistanceListFragment.total = 0;
		// This is the default fix for tests that set none. A test that wants another fix sets it
		// after this runs and before open, as nearestFirstFromTheSavedFix does.
		LocationClient.setMockLocation(31.3829684822, 120.9677122944, null);
	}

	/** The launcher with help1 "false": the splash's data service fills the towns and saves the fix; then the start page's first list. */
	static IndexActivity open() {
		return open(false);
	}

	/** mapFirst: the list's reply is held back (request tasks run one at a time) until the map's 300 ms drawing delay has passed, as on a device. */
	static IndexActivity open(boolean mapFirst) {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.getinstance(app).setHelp1("false");
		registerDataService();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Both must hold: the next screen's intent and a filled area table. The check is size > 1
		// rather than > 0, so a table holding a single entry does not count as the towns being
		// stored.
		waitFor(() -> { idle(100); return shadowOf(splash).peekNextStartedActivity() != null && DBUtil.getAreas(app).size() > 1; });
		// With a count of 0, await returns at once, so without mapFirst the blocking task does
		// nothing and the list's request runs as soon as it is queued.
		CountDownLatch gate = new CountDownLatch(mapFirst ? 1 : 0);
		// SERIAL_EXECUTOR runs one task at a time. While this task waits on the gate, every
		// request task queued behind it waits too, including the list's first.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { gate.await(); } catch (InterruptedException e) { } });
		IndexActivity index = launch(started(splash, IndexActivity.class));
		// 400 ms is past the map's 300 ms drawing delay, so with mapFirst the map has drawn before
		// the gate opens. Without it, no time passes.
		idle(mapFirst ? 400 : 0);
		gate.countDown();
		// Done only once the adapter exists and holds rows; before the list is inflated, adapter
		// returns null.
		waitFor(() -> adapter(index) != null && adapter(index).getCount() > 0);
		return index;
	}

	static ListView list(IndexActivity a) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.ptrlvDistances);
		// Returns null while the current screen has no pull-to-refresh list, so callers can poll
		// before it exists.
		return p == null ? null : p.getRefreshableView();
	}

	static WSNavigationAdapter adapter(IndexActivity a) {
		ListView lv = list(a);
		// The pull-to-refresh view puts its refresh header on the ListView, so the adapter is a
		// HeaderViewListAdapter. Row i of the hospital adapter is therefore list position i + 1.
		return lv == null ? null : (WSNavigationAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The text of view id in row i as the adapter draws it. */
	static String text(IndexActivity a, int i, int id) {
		// A null convertView makes the adapter build a fresh row, so the text is what it binds for
		// row i now, not what a recycled view still holds.
		return ((TextView) adapter(a).getView(i, null, list(a)).findViewById(id)).getText().toString();
	}

	static List<String> titles(IndexActivity a) {
		List<String> t = new ArrayList<String>();
		// Reads every row the adapter holds, not only the visible ones.
		for (int i = 0; i < adapter(a).getCount(); i++) {
			t.add(text(a, i, R.id.tvTitle));
		}
		return t;
	}

	/** Waits for the n-th request to an action and its reply handled (no request task left running); returns that request. */
	static Req await(String action, int n) {
		// AsyncTask.execute passes each task from SERIAL_EXECUTOR to THREAD_POOL_EXECUTOR, so an
		// active count of 0 means no request task is still running. The request count alone would
		// pass before the reply had been parsed.
		waitFor(() -> StubServer.requests(action).size() >= n && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		waitFor(() -> true);
		// n counts from 1: the second NAV request is await(NAV, 2), read from index 1.
		return StubServer.requests(action).get(n - 1);
	}

	/**
	 * Calls the listener directly, without the drag gesture that areaTableRefetchAndUnknownTown
	 * uses for a pull-down.
	 */
	static void pullUp(IndexActivity a) {
		((PullToRefreshListView) a.findViewById(R.id.ptrlvDistances)).getOnRefreshListener().onPullUpToRefresh();
	}

	static void search(IndexActivity a, String text) {
		// Looked up inside flListContent because the map page has its own edit_search.
		EditText e = (EditText) a.findViewById(R.id.flListContent).findViewById(R.id.edit_search);
		e.setText(text);
		// Fires the same action as the keyboard's search key. The text goes in untrimmed, so
		// trimming is left to the screen.
		e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The rows of the open area picker, read off its wheel; the wheel is left on row 0. */
	static List<String> wheelRows(WheelView w) {
		List<String> rows = new ArrayList<String>();
		// setCurrentItem past the last row leaves the current item unchanged, so the loop stops at
		// the first index the wheel refuses. With six rows, that is i = 6.
		for (int i = 0; ; i++) {
			w.setCurrentItem(i);
			if (w.getCurrentItem() != i) break;
			rows.add(((TextView) w.getChildAt(2).findViewById(R.id.station_wheel_textView)).getText().toString());
		}
		// Back on row 0, so a caller that taps OK right after reading picks the first row, not the
		// last.
		w.setCurrentItem(0);
		return rows;
	}

	static Dialog openArea(IndexActivity a) {
		a.findViewById(R.id.btnArea).performClick();
		// The click opens the picker as a dialog. It is the latest dialog as long as nothing else
		// has opened one since.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void nearestFirstFromTheSavedFix() {
		// Set after resetNav, so the first request carries this fix: longitude 120.8679 and
		// latitude 31.0831 come back exactly as sent.
		LocationClient.setMockLocation(31.0831, 120.8679, "传染病医院门口");
		IndexActivity a = open();
		Req r = StubServer.requests(NAV).get(0);
		// First page: limit 10 from start 0, type 1 for the distance tab, and townid -1 while no
		// town is picked.
		assertEquals(Arrays.asList("10", "1", "0", "120.8679", "31.0831", "1000000000000000", "-1"), Arrays.asList(r.p("limit"),
				r.p("type"), r.p("start"), r.p("longitude"), r.p("latitude"), r.p("distance"), r.p("townid")));
		assertEquals(10, adapter(a).getCount());
		// total is the server's count of 22 matching hospitals, more than the 10 rows loaded.
		assertEquals(22, WSNavigationDistanceListFragment.total);
		assertEquals("市传染病医院", text(a, 0, R.id.tvTitle));
		// The nearest row shows metres, as 23m; a farther one shows kilometres with one decimal,
		// as 29.7km.
		assertEquals("23m", text(a, 0, R.id.tvDis));
		assertEquals("29.7km", text(a, 1, R.id.tvDis));
		assertEquals("市康复医院", text(a, 1, R.id.tvTitle));
		// bottom banner: the pid-30 ad
		waitFor(() -> a.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
		// Picks the pid-30 banner request out of all get_ad calls, because the splash's own pid-29
		// ad request uses the same action.
		assertEquals("30", StubServer.requests("ad/api/get_ad").stream().filter(q -> "30".equals(q.p("pid"))).findFirst().get().p("pid"));
		// title left toggles the side menu
		a.findViewById(R.id.llTitle).findViewById(R.id.btnLeft1).performClick();
		assertTrue(a.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void noBannerRequestOnceClosed() {
		// With this key cached before the start page opens, the banner is not requested and stays
		// GONE.
		CacheObject.getInance().put("ws_ad_id", "3");
		IndexActivity a = open();
		assertFalse(StubServer.requests("ad/api/get_ad").stream().anyMatch(q -> "30".equals(q.p("pid"))));
		assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void pagingAndRefresh() {
		IndexActivity a = open();
		pullUp(a);
		// The second page starts at 10, the count already loaded, and the rows grow to 20.
		assertEquals("10", await(NAV, 2).p("start"));
		assertEquals(20, adapter(a).getCount());
		// The dt cache holds the same rows the adapter shows; openRow and the map tests read
		// hospitals from it.
		assertEquals(20, ((List<?>) CacheObject.getInance().get("dt")).size());
		pullUp(a);
		await(NAV, 3);
		// The third page brings only 2 rows: 10 + 10 + 2 = 22 = total.
		assertEquals(22, adapter(a).getCount());
		// With 22 rows loaded and a total of 22, a further pull-up sends nothing and only shows
		// the done toast, so the count stays at 3.
		pullUp(a);
		idle(10);
		assertEquals(a.getString(R.string.data_loading_done), ShadowToast.getTextOfLatestToast());
		assertEquals(3, StubServer.requests(NAV).size());
		((PullToRefreshListView) a.findViewById(R.id.ptrlvDistances)).getOnRefreshListener().onPullDownToRefresh();
		// Pull-down restarts from 0 and replaces the 22 rows with a first page of 10 rather than
		// appending.
		assertEquals("0", await(NAV, 4).p("start"));
		assertEquals(10, adapter(a).getCount());
	}

	@Test
	public void areaPicker() {
		IndexActivity a = open();
		Dialog d = openArea(a);
		// The wheel starts with 所有 for every town, followed by the towns from the stored area
		// table.
		WheelView w = (WheelView) d.findViewById(R.id.wheelView_view1);
		assertEquals(Arrays.asList("所有", "玉山镇", "周市镇", "陆家镇", "花桥镇", "巴城镇"), wheelRows(w));
		// Row 2 is 周市镇. Its request sends type 2 and townid 12, and rows listed by town show no
		// distance.
		w.setCurrentItem(2);
		d.findViewById(R.id.wheel_button_ok).performClick();
		Req r = await(NAV, 2);
		assertEquals("2", r.p("type"));
		assertEquals("12", r.p("townid"));
		assertEquals(Arrays.asList("市中医医院", "市眼科医院", "市骨科医院", "周市卫生院", "陆家社区卫生服务站"), titles(a));
		assertEquals("", text(a, 0, R.id.tvDis));
		// reopening starts on the chosen town; "所有" lists every town by distance
		d = openArea(a);
		w = (WheelView) d.findViewById(R.id.wheelView_view1);
		// The picker reopens on the chosen town's row.
		assertEquals(2, w.getCurrentItem());
		w.setCurrentItem(0);
		d.findViewById(R.id.wheel_button_ok).performClick();
		r = await(NAV, 3);
		// 所有 sends type 0 and townid 0, not the -1 of the first distance request.
		assertEquals(Arrays.asList("0", "0"), Arrays.asList(r.p("type"), r.p("townid")));
		assertEquals(10, adapter(a).getCount());
		// the distance tab returns to type 1; a cancelled pick after switching re-highlights it
		a.findViewById(R.id.btnDistance).performClick();
		assertEquals("1", await(NAV, 4).p("type"));
		List<String> shown = titles(a);
		d = openArea(a);
		// Cancelling sends no request and moves the highlight back to the distance tab, so the
		// rows from request 4 stay.
		d.findViewById(R.id.wheel_button_cancel).performClick();
		assertEquals(R.drawable.tab_bg_selected, shadowOf(a.findViewById(R.id.btnDistance).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.tab_bg, shadowOf(a.findViewById(R.id.btnArea).getBackground()).getCreatedFromResId());
		idle(10);
		// The four requests are the first page, the town, 所有 and the distance tab.
		assertEquals(4, StubServer.requests(NAV).size());
		assertEquals(shown, titles(a));
	}

	@Test
	public void areaTableRefetchAndUnknownTown() {
		IndexActivity a = open();
		Application app = RuntimeEnvironment.getApplication();
		// a town the server does not know: its error is shown and the rows stay
		AreaBean stale = new AreaBean();
		stale.setLinkageid("99");
		stale.setName("旧镇");
		// addAreaList replaces the stored towns; an empty list later leaves only 所有. The unknown
		// town therefore takes wheel row 1 and sends townid 99.
		DBUtil.addAreaList(app, new ArrayList<AreaBean>(Arrays.asList(stale)));
		List<String> shown = titles(a);
		Dialog d = openArea(a);
		((WheelView) d.findViewById(R.id.wheelView_view1)).setCurrentItem(1);
		d.findViewById(R.id.wheel_button_ok).performClick();
		assertEquals("99", await(NAV, 2).p("townid"));
		// The server's failure text is shown as a toast, and the earlier rows stay.
		assertEquals("没有该区域的医院信息", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, titles(a));
		// a pull-down of that town fails the same way and closes its refresh header; a pull-up keeps the rows
		View p = a.findViewById(R.id.ptrlvDistances);
		long t = SystemClock.uptimeMillis();
		// A drag of 490 pixels, from y 10 to y 500 within 100 ms, goes through the list's own
		// touch handling. The pull-down is therefore triggered as a user's would be, not through
		// the listener.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500, 0));
		assertEquals("99", await(NAV, 3).p("townid"));
		// Position 0 is the refresh header. Its label back at 下拉刷新 shows that the header closed
		// after the failed reply.
		assertEquals("下拉刷新", ((TextView) list(a).getAdapter().getView(0, null, list(a))).getText().toString());
		pullUp(a);
		await(NAV, 4);
		assertEquals(shown, titles(a));
		// only "所有" left (a failed town request): the picker asks town_list again and reopens with the towns
		DBUtil.addAreaList(app, new ArrayList<AreaBean>());
		// Counted before the picker opens, because the splash has already made earlier town_list
		// requests.
		int before = StubServer.requests("health/api/town_list").size();
		Dialog again = openArea(a);
		WheelView w = (WheelView) again.findViewById(R.id.wheelView_view1);
		await("health/api/town_list", before + 1);
		// Six rows means 所有 plus the five towns of the new reply, filled in while the picker is
		// open.
		waitFor(() -> again.isShowing() && wheelRows(w).size() == 6);
		// a map search within the unknown town fails the same way; the markers stay
		MapView m = WSNavigationMapTest.showMap(a);
		WSNavigationMapTest.mapSearch(a, "医院");
		await(SEARCH, 1);
		// The ten markers from the first page survive the failed search.
		assertEquals(10, WSNavigationMapTest.markers(m).size());
	}

	@Test
	public void searchKeepsItsKeyForPaging() {
		IndexActivity a = open();
		// The surrounding spaces are trimmed, so the request's key is just 医院.
		search(a, "  医院 ");
		Req r = await(SEARCH, 1);
		assertEquals(Arrays.asList("医院", "1", "0"), Arrays.asList(r.p("key"), r.p("type"), r.p("start")));
		assertEquals(10, adapter(a).getCount());
		pullUp(a);
		// The second page keeps the key and starts at 10. There are 12 results in all, so it adds
		// 2 rows.
		r = await(SEARCH, 2);
		assertEquals(Arrays.asList("医院", "10"), Arrays.asList(r.p("key"), r.p("start")));
		assertEquals(12, adapter(a).getCount());
		for (String t : titles(a)) {
			assertTrue(t, t.contains("医院"));
		}
		search(a, "牙科诊所");
		await(SEARCH, 3);
		// A search with no result empties the list and shows the no-data view rather than keeping
		// the old rows.
		assertEquals(0, adapter(a).getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lvNoDataView).getVisibility());
		// Whitespace alone counts as empty: a toast appears and no fourth request is sent.
		search(a, "   ");
		idle(10);
		assertEquals(a.getString(R.string.pleast_input_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(3, StubServer.requests(SEARCH).size());
	}

	/** Taps row i and opens the hospital page it starts. */
	static WSHospitalInfoActivity openRow(IndexActivity a, int i) {
		// Position i + 1 skips the refresh header at list position 0.
		list(a).performItemClick(null, i + 1, 0);
		Intent intent = started(a, WSHospitalInfoActivity.class);
		@SuppressWarnings("unchecked")
		List<HospitalInfoBean> dt = (List<HospitalInfoBean>) CacheObject.getInance().get("dt");
		// The intent's bean must be row i of the dt cache, compared by hid.
		assertEquals(dt.get(i).getHid(), ((HospitalInfoBean) intent.getSerializableExtra("bean")).getHid());
		return launch(intent);
	}

	static String shown(WSHospitalInfoActivity h, int id) {
		return ((TextView) h.findViewById(id)).getText().toString();
	}

	@Test
	public void hospitalInformation() {
		IndexActivity a = open();
		// row 6: 市妇幼保健院, two numbers in tel, an abstract, two doctors
		WSHospitalInfoActivity h = openRow(a, 6);
		// The tapped row is drawn with its selected mark.
		assertEquals(View.VISIBLE, adapter(a).getView(6, null, list(a)).findViewById(R.id.imavHospitalSelectedFlag).getVisibility());
		// The two numbers in the tel field are split into tvTel1 and tvTel2.
		assertEquals(Arrays.asList("市妇幼保健院", "市妇幼保健院（简称市妇）", "陆家镇人民路12号", "0512-57701111", "0512-57702222"),
				Arrays.asList(shown(h, R.id.tvName), shown(h, R.id.tvJianJie), shown(h, R.id.tvAddress), shown(h, R.id.tvTel1), shown(h, R.id.tvTel2)));
		// The abstract is loaded into the WebView as HTML through loadDataWithBaseURL.
		assertEquals("<p>市妇幼保健院是一所综合性医院。</p>", shadowOf((WebView) h.findViewById(R.id.wvAbstracts)).getLastLoadDataWithBaseURL().data);
		h.findViewById(R.id.tvCKZJ).performClick();
		Req r = await("health/api/doctor_list", 1);
		// doctor_list is requested from start 0 with type 2 and the hospital's id 3.
		assertEquals(Arrays.asList("0", "2", "3"), Arrays.asList(r.p("start"), r.p("type"), r.p("hospitalid")));
		Intent doc = started(h, DoctorDetailsActivity.class);
		// The details page opens at doctor 0 with origin 2, while the doctors go into the
		// doctors_h cache.
		assertEquals(Arrays.asList(0, 2), Arrays.asList(doc.getIntExtra("position", -1), doc.getIntExtra("origin", -1)));
		@SuppressWarnings("unchecked")
		List<Doctor> doctors = (List<Doctor>) CacheObject.getInance().get("doctors_h");
		assertEquals(2, doctors.size());
		h.findViewById(R.id.llTitle).findViewById(R.id.btnLeft1).performClick();
		assertTrue(h.isFinishing());
		// row 3: 市中医医院, one number, no abstract
		h = openRow(a, 3);
		// With one number, the second field is hidden; with no abstract, 暂无简介 is shown instead.
		assertEquals(View.GONE, h.findViewById(R.id.tvTel2).getVisibility());
		assertEquals("暂无简介", shadowOf((WebView) h.findViewById(R.id.wvAbstracts)).getLastLoadDataWithBaseURL().data);
		// row 0: 市儿童医院 has no doctors
		h = openRow(a, 0);
		h.findViewById(R.id.tvCKZJ).performClick();
		await("health/api/doctor_list", 2);
		// An empty doctor list gives a toast and starts no activity.
		assertEquals("暂时没有您需要的专家信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(h).getNextStartedActivity());
	}

	@Test
	public void expertsButtonOnAnErrorReply() {
		WSHospitalInfoActivity h = openRow(open(), 6);
		// With doctor_list answering with an error, the page shows the same toast as for an empty
		// list and opens nothing.
		errorReply("health/api/doctor_list");
		h.findViewById(R.id.tvCKZJ).performClick();
		await("health/api/doctor_list", 1);
		assertEquals("暂时没有您需要的专家信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(h).getNextStartedActivity());
	}
}
