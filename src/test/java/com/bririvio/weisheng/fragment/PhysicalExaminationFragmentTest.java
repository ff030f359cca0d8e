/*
 * Tests the physical-examination page and its two tabs. The read tab's scroll view holds a grid
 * built in rows of three cells, and a cell tap may open a strip of category links under its row.
 * The booking tab has a pull-to-refresh list of institutions loaded page by page from the stub
 * server. The helpers look up cells, strips and the sliding menu's touch mode from the live view
 * tree on each call, so they reflect any rebuild. open() must run first; openBooking also switches
 * tabs and waits for data rows.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.activity.PhysicalDetailsActivity;
import com.bririvio.weisheng.activity.SurgeryActivity;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.view.TitleLayout;
import com.itotem.view.pullrefreshview.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Req;
import stubserver.StubServer;

public class PhysicalExaminationFragmentTest extends TestBase {
	/**
	 * Maps column index 0 to 2 onto the three cell ids inside each grid row.
	 */
	private static final int[] CELLS = {R.id.physical_view1, R.id.physical_view2, R.id.physical_view3};
	private IndexActivity a;

	private void open() {
		a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		a.findViewById(R.id.btnTJ).performClick();
		// The wait ends on either outcome: the grid has been added, or the no-data view is visible
		// after a failed load.
		waitFor(() -> a.findViewById(R.id.readphysical_scrollview) != null
				&& (grid() != null || a.findViewById(R.id.read_physical_nodata).getVisibility() == View.VISIBLE));
	}

	private ViewGroup grid() {
		// The grid is the scroll view's first child. getChildAt(0) returns null until it is added,
		// which readTabRetriesAfterFailure relies on.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.readphysical_scrollview)).getChildAt(0);
	}

	private View cell(int row, int col) {
		return grid().getChildAt(row).findViewById(CELLS[col]);
	}

	private ViewGroup strip(int row) {
		return (ViewGroup) grid().getChildAt(row).findViewById(R.id.physical_visibility);
	}

	private boolean stripOpen(int row, int col) {
		// An open strip means the row's strip container is visible and the cell's second child is
		// visible too.
		return grid().getChildAt(row).findViewById(R.id.physical_visibility_1).getVisibility() == View.VISIBLE
				&& ((ViewGroup) cell(row, col)).getChildAt(1).getVisibility() == View.VISIBLE;
	}

	private View titleButton(int id) {
		return a.findViewById(R.id.physical_title).findViewById(id);
	}

	private int touchMode() {
		return a.getSlidingMenu().getTouchModeAbove();
	}

	@Test
	public void readTabShowsItemsInRowsOfThree() {
		open();
		assertEquals(3, grid().getChildCount());
		// Seven items fill nine cells, and the last two cells have empty titles. The index maps as
		// i/3 for the row and i%3 for the column, so i=4 is row 1, column 1, "血液检验".
		String[] titles = {"一般检查", "内科", "外科", "眼科", "血液检验", "耳鼻喉科", "影像检查", "", ""};
		for (int i = 0; i < 9; i++) {
			assertEquals(titles[i], ((TextView) ((ViewGroup) cell(i / 3, i % 3)).getChildAt(0)).getText().toString());
		}
		// The first page request starts at 0.
		assertEquals("0", StubServer.requests("health/api/hospital_test_list").get(0).p("start"));
		assertEquals(View.INVISIBLE, titleButton(R.id.btnRight1).getVisibility());
		boolean menu = a.getSlidingMenu().isMenuShowing();
		titleButton(R.id.btnLeft1).performClick();
		assertEquals(!menu, a.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void categoryStripOpensMovesAndCloses() {
		open();
		cell(0, 0).performClick();
		assertTrue(stripOpen(0, 0));
		TextView link = (TextView) strip(0).getChildAt(1);
		assertEquals(2, strip(0).getChildCount());
		assertEquals("血压", link.getText().toString());
		assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		assertEquals(a.getResources().getColor(R.color.color_physical), link.getCurrentTextColor());
		// While a strip is open the menu's touch mode is 2, and it drops back to 1 once the strip
		// closes.
		assertEquals(2, touchMode());
		cell(0, 0).performClick();
		assertTrue(!stripOpen(0, 0) && strip(0).getChildCount() == 0 && touchMode() == 1);

		cell(0, 0).performClick();
		cell(0, 1).performClick();
		// Opening column 1 while column 0 is open moves the strip: column 0's indicator becomes
		// GONE and the strip is refilled with column 1's links.
		assertTrue(stripOpen(0, 1) && ((ViewGroup) cell(0, 0)).getChildAt(1).getVisibility() == View.GONE);
		assertEquals("心肺听诊", ((TextView) strip(0).getChildAt(0)).getText().toString());
		assertEquals(2, strip(0).getChildCount());

		cell(1, 1).performClick();
		// Opening a strip in another row closes and empties the strip of the previous row.
		assertTrue(stripOpen(1, 1) && !stripOpen(0, 1) && strip(0).getChildCount() == 0);
		assertEquals(3, strip(1).getChildCount());
		assertEquals(2, touchMode());
	}

	@Test
	public void linkOrItemWithoutCategoriesOpensArticleList() {
		open();
		cell(0, 0).performClick();
		strip(0).getChildAt(1).performClick();
		Intent i = started(a, SurgeryActivity.class);
		assertEquals("血压", i.getStringExtra("name"));
		// A strip link passes its own category name and id to the article list.
		assertEquals("912", i.getStringExtra("cid"));
		cell(0, 2).performClick();
		i = started(a, SurgeryActivity.class);
		// A cell with no categories opens the article list directly with its own name and id.
		assertEquals("外科", i.getStringExtra("name"));
		assertEquals("903", i.getStringExtra("cid"));
	}

	@Test
	public void readTabRetriesAfterFailure() {
		// Stopping the server makes the first load fail, so no grid is added and the no-data view
		// shows.
		StubServer.stop();
		open();
		assertEquals(null, grid());
		assertEquals(View.VISIBLE, a.findViewById(R.id.read_physical_nodata).getVisibility());
		try {
			// start throws a checked Exception, so it is wrapped rather than declared on the test.
			StubServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		a.findViewById(R.id.btnReadPhysical).performClick();
		waitFor(() -> grid() != null);
		assertEquals(3, grid().getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.read_physical_nodata).getVisibility());
	}

	private ListView bookingList() {
		return ((PullToRefreshListView) a.findViewById(R.id.yuyue_physical_listView)).getRefreshableView();
	}

	private int rows() {
		ListView l = bookingList();
		// The list has two leading header rows (the search header is position 1), so data rows are
		// the count minus 2.
		return l.getAdapter().getCount() - 2;
	}

	private String row(int i) {
		// Adds 2 to skip the same two header rows.
		return ((com.bririvio.weisheng.bean.PhysicalList) bookingList().getItemAtPosition(i + 2)).getTitle();
	}

	private void openBooking() {
		open();
		a.findViewById(R.id.btnYuyuePhysical).performClick();
		// A count above 2 means at least one data row has arrived.
		waitFor(() -> bookingList().getAdapter().getCount() > 2);
	}

	@Test
	public void bookingTabPagesAndOpensInstitution() {
		openBooking();
		assertEquals(10, rows());
		Req first = StubServer.requests("health/api/hospital_by_test").get(0);
		assertEquals("10", first.p("limit"));
		assertEquals("0", first.p("start"));
		a.findViewById(R.id.btnReadPhysical).performClick();
		// The request after this has start 10, so switching tabs away and back does not reload the
		// first page.
		a.findViewById(R.id.btnYuyuePhysical).performClick();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.yuyue_physical_listView);
		// The listener is called directly instead of simulating the pull gesture.
		ptr.getOnRefreshListener().onPullUpToRefresh();
		// The second page adds 2 rows, fewer than the limit of 10, giving 12.
		waitFor(() -> rows() == 12);
		assertEquals("10", StubServer.requests("health/api/hospital_by_test").get(1).p("start"));
		// After a short page, the next pull-up only toasts "data loaded"; the request count stays
		// at 2.
		ptr.getOnRefreshListener().onPullUpToRefresh();
		assertEquals("数据加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(2, StubServer.requests("health/api/hospital_by_test").size());

		// Position 0 + 2 is the first data row after the headers.
		bookingList().performItemClick(null, 0 + 2, 0);
		PhysicalDetailsActivity d = launch(started(a, PhysicalDetailsActivity.class));
		waitFor(() -> text(d, R.id.yuyue_physical_title).length() > 0);
		// The first institution's detail is fetched with hid 201.
		assertEquals("201", StubServer.requests("health/api/hospitaldetail_by_test").get(0).p("hid"));
		assertEquals("体检", ((TitleLayout) d.findViewById(R.id.llTitle)).getTitleName());
		assertEquals("市第一人民医院体检中心", text(d, R.id.yuyue_physical_title));
		assertEquals("健康路10号", text(d, R.id.yuyue_physical_address));
		assertEquals("0512-57001111", text(d, R.id.yuyue_physical_tel));
		assertEquals("0512-57002222", text(d, R.id.yuyue_physical_tel2));
		assertTrue(abstracts(d).contains("提供入职"));

		bookingList().performItemClick(null, 3 + 2, 0);
		PhysicalDetailsActivity e = launch(started(a, PhysicalDetailsActivity.class));
		waitFor(() -> text(e, R.id.yuyue_physical_title).length() > 0);
		assertEquals("市妇幼保健院体检科", text(e, R.id.yuyue_physical_title));
		assertEquals("0512-57000333", text(e, R.id.yuyue_physical_tel));
		// This institution has no second phone and no abstract, so tel2 is hidden and the WebView
		// is given the placeholder text.
		assertEquals(View.GONE, e.findViewById(R.id.yuyue_physical_tel2).getVisibility());
		assertEquals("暂无简介", abstracts(e));
	}

	private static String text(android.app.Activity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String abstracts(android.app.Activity d) {
		// Reads the data last passed to loadDataWithBaseURL, recorded by the Robolectric shadow.
		return shadowOf((WebView) d.findViewById(R.id.yuyue_physical_abstracts)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void bookingSearchFiltersAndHidingRestoresList() {
		openBooking();
		View search = titleButton(R.id.btnRight1);
		assertEquals(View.VISIBLE, search.getVisibility());
		// The search header is built hidden and only appears after the title's search button is
		// tapped.
		View header = ((HeaderViewListAdapter) bookingList().getAdapter()).getView(1, null, bookingList());
		assertEquals(View.GONE, header.getVisibility());
		search.performClick();
		assertEquals(View.VISIBLE, header.getVisibility());
		EditText edit = (EditText) header.findViewById(R.id.edit_search);
		// Whitespace-only input is refused with a toast before any search request is sent.
		enter(edit, "  ");
		assertEquals(a.getString(R.string.pleast_input_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, StubServer.requests("health/api/search_hospital_by_test").size());
		enter(edit, " 人民 ");
		waitFor(() -> rows() == 3);
		assertEquals("市第二人民医院健康管理中心", row(1));
		List<Req> s = StubServer.requests("health/api/search_hospital_by_test");
		assertEquals(1, s.size());
		// The key is sent trimmed: " 人民 " goes out as "人民".
		assertEquals("人民", s.get(0).p("key"));

		// Hiding search reloads the plain list. Index 1 is the second hospital_by_test request
		// because the search used a different endpoint; it carries no key and starts at 0.
		search.performClick();
		assertEquals(View.GONE, header.getVisibility());
		waitFor(() -> rows() == 10);
		Req last = StubServer.requests("health/api/hospital_by_test").get(1);
		assertEquals(null, last.p("key"));
		assertEquals("0", last.p("start"));
	}

	private static int bookingAds() {
		int n = 0;
		for (Req r : StubServer.requests("ad/api/get_ad")) {
			// Only ad requests with pid "32" count as booking-banner requests.
			n += "32".equals(r.p("pid")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void bannerShowsBookingAd() {
		openBooking();
		View ad = a.findViewById(R.id.infor_adview);
		waitFor(() -> ad.getVisibility() == View.VISIBLE);
		assertEquals(1, bookingAds());
	}

	@Test
	public void bannerHiddenWhenCachedClosed() {
		// Caching "1" under physical_ad before opening keeps the banner hidden and stops the ad
		// request entirely.
		CacheObject.getInance().put("physical_ad", "1");
		openBooking();
		assertEquals(View.GONE, a.findViewById(R.id.infor_adview).getVisibility());
		assertEquals(0, bookingAds());
	}
}
