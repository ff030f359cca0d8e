/*
 * Robolectric tests switch the start page from its list to its map and check what the map draws
 * from the list's rows: markers, centre, bubble, search and locating. They reuse open, await and
 * the row readers of WSNavigationListTest, along with its resetNav, because the list fragment's
 * statics serve both pages. Expected marker points are computed from the dt cache, so the map and
 * the list must show the same data. The title's right button toggles between the pages, and the
 * icon and side-menu touch mode follow the page.
 */
package com.bririvio.weisheng.fragment;

import static com.bririvio.weisheng.fragment.WSNavigationListTest.adapter;
import static com.bririvio.weisheng.fragment.WSNavigationListTest.await;
import static com.bririvio.weisheng.fragment.WSNavigationListTest.open;
import static com.bririvio.weisheng.fragment.WSNavigationListTest.pullUp;
import static com.bririvio.weisheng.fragment.WSNavigationListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.activity.WSHospitalInfoActivity;
import com.bririvio.weisheng.bean.HospitalInfoBean;
import com.bririvio.weisheng.utils.CacheObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Req;
import stubserver.StubServer;

/** H3: the health navigation map (title right button): markers, bubble, map search and locate. */
public class WSNavigationMapTest extends TestBase {

	@Before
	public void resetStatics() {
		// The list fragment's statics serve both pages, so the same reset applies here.
		WSNavigationListTest.resetNav();
	}

	static void title(IndexActivity a, int button) {
		a.findViewById(R.id.llTitle).findViewById(button).performClick();
	}

	/** The right button from the list: the 300 ms slide, then the map's 300 ms drawing delay. */
	static MapView showMap(IndexActivity a) {
		title(a, R.id.btnRight1);
		// 700 ms covers the 300 ms slide plus the 300 ms drawing delay, with 100 ms to spare.
		idle(700);
		return (MapView) a.findViewById(R.id.flMapContent).findViewById(R.id.bmapView);
	}

	static ItemizedOverlay<?> markers(MapView m) {
		ItemizedOverlay<?> last = null;
		for (Overlay o : m.getOverlays()) {
			// Keeps the last ItemizedOverlay in the list, so markers added after an earlier set
			// are the ones returned.
			if (o instanceof ItemizedOverlay) last = (ItemizedOverlay<?>) o;
		}
		return last;
	}

	@SuppressWarnings("unchecked")
	static List<HospitalInfoBean> dt() {
		return (List<HospitalInfoBean>) CacheObject.getInance().get("dt");
	}

	static GeoPoint point(HospitalInfoBean b) {
		// The coordinate strings become integer microdegrees by multiplying by 1e6 and truncating.
		// They are then converted from GCJ to Baidu coordinates, where the map's markers must lie.
		return CoordinateConvert.fromGcjToBaidu(new GeoPoint((int) (Double.parseDouble(b.getLatitude()) * 1e6),
				(int) (Double.parseDouble(b.getLongitude()) * 1e6)));
	}

	static int icon(IndexActivity a) {
		// The right button's icon shows which page is up: the list icon on the map, the map icon
		// on the list.
		return shadowOf(a.findViewById(R.id.llTitle).findViewById(R.id.btnRight1).getBackground()).getCreatedFromResId();
	}

	static Object mapSlot(IndexActivity a) {
		WSNavigationFragment nav = (WSNavigationFragment) a.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof WSNavigationFragment).findFirst().get();
		// The child fragment in flMapContent; after leaving the map it is a NullFragment.
		return nav.getChildFragmentManager().findFragmentById(R.id.flMapContent);
	}

	@Test
	public void firstMapShowsTheListedHospitals() {
		LocationClient.setMockLocation(31.3829684822, 120.9677122944, "玉山镇前进路1号");
		// open(true) lets the map draw before the first list reply, so the markers must come from
		// a reply that arrives after the map exists.
		IndexActivity a = open(true);
		MapView m = showMap(a);
		ItemizedOverlay<?> mk = markers(m);
		assertEquals(10, mk.size());
		for (int i = 0; i < 10; i++) {
			assertEquals(point(dt().get(i)), mk.getItem(i).getPoint());
		}
		// The map centres on the first hospital at zoom 15.5.
		assertEquals(point(dt().get(0)), m.getMapCenter());
		assertEquals(15.5f, m.getZoomLevel(), 0f);
		// The address comes from the mock fix set above.
		assertEquals("玉山镇前进路1号", ((TextView) a.findViewById(R.id.flMapContent).findViewById(R.id.tvAddress)).getText().toString());
		assertEquals(R.drawable.ic_title_list, icon(a));
		assertEquals(2, a.getSlidingMenu().getTouchModeAbove());
	}

	@Test
	public void backToTheList() {
		IndexActivity a = open();
		pullUp(a);
		// A second page is loaded first, so the later check shows the list still holds 20 rows
		// after the map.
		await(WSNavigationListTest.NAV, 2);
		List<String> shown = titles(a);
		showMap(a);
		title(a, R.id.btnRight1);
		// 300 ms lets the slide back to the list finish.
		idle(300);
		assertEquals(View.VISIBLE, a.findViewById(R.id.flListContent).getVisibility());
		assertTrue(mapSlot(a) instanceof NullFragment);
		assertEquals(R.drawable.ic_title_map, icon(a));
		assertEquals(1, a.getSlidingMenu().getTouchModeAbove());
		// the left button on the map: the list with the cached rows, the side menu 300 ms later
		showMap(a);
		title(a, R.id.btnLeft1);
		idle(300);
		assertTrue(mapSlot(a) instanceof NullFragment);
		assertEquals(shown, titles(a));
		assertFalse(a.getSlidingMenu().isMenuShowing());
		// The side menu opens only after a further 300 ms: it is not showing at 300 ms and is
		// showing at 600 ms.
		idle(300);
		assertTrue(a.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void markerBubble() {
		IndexActivity a = open();
		MapView m = showMap(a);
		ItemizedOverlay<?> mk = markers(m);
		// Tapping a marker adds one bubble view to the map with that hospital's title, address and
		// distance.
		m.dispatchTap(mk.getItem(0).getPoint());
		assertEquals(1, m.getChildCount());
		View bubble = m.getChildAt(0);
		assertEquals(Arrays.asList("市儿童医院", "玉山镇人民路30号", "67m"), Arrays.asList(((TextView) bubble.findViewById(R.id.tvTitle)).getText().toString(),
				((TextView) bubble.findViewById(R.id.tvAddress)).getText().toString(), ((TextView) bubble.findViewById(R.id.tvDis)).getText().toString()));
		m.dispatchTap(mk.getItem(6).getPoint());
		// A second tap replaces the bubble rather than adding another, and centres the map on the
		// tapped marker.
		assertEquals(1, m.getChildCount());
		assertEquals("1.3km", ((TextView) m.getChildAt(0).findViewById(R.id.tvDis)).getText().toString());
		assertEquals(mk.getItem(6).getPoint(), m.getMapCenter());
		// Clicking the bubble opens the hospital page for that marker, here hid 3.
		m.getChildAt(0).performClick();
		assertEquals("3", ((HospitalInfoBean) started(a, WSHospitalInfoActivity.class).getSerializableExtra("bean")).getHid());
		// A tap away from every marker removes the bubble.
		m.dispatchTap(new GeoPoint(0, 0));
		assertEquals(0, m.getChildCount());
	}

	static void mapSearch(IndexActivity a, String text) {
		EditText e = (EditText) a.findViewById(R.id.flMapContent).findViewById(R.id.edit_search);
		e.setText(text);
		e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void mapSearch() {
		IndexActivity a = open();
		MapView m = showMap(a);
		mapSearch(a, "医院");
		Req r = await(WSNavigationListTest.SEARCH, 1);
		// Map search sends limit 10 from start 0 with type 1 and its own distance value.
		assertEquals(Arrays.asList("10", "0", "医院", "1", "10000000000000000"),
				Arrays.asList(r.p("limit"), r.p("start"), r.p("key"), r.p("type"), r.p("distance")));
		assertEquals(10, markers(m).size());
		// The map search also refills the list: its rows contain the keyword and total becomes 12.
		assertEquals(12, WSNavigationDistanceListFragment.total);
		for (String t : titles(a)) {
			assertTrue(t, t.contains("医院"));
		}
		assertEquals(10, adapter(a).getCount());
		mapSearch(a, "牙科诊所");
		await(WSNavigationListTest.SEARCH, 2);
		assertEquals(a.getString(R.string.map_no_data), ShadowToast.getTextOfLatestToast());
		// A search with no result clears the markers and shows the map_no_data toast.
		assertEquals(0, markers(m).size());
		mapSearch(a, "");
		idle(10);
		assertEquals(a.getString(R.string.pleast_input_not_null), ShadowToast.getTextOfLatestToast());
		// The empty text sends nothing, leaving two requests.
		assertEquals(2, StubServer.requests(WSNavigationListTest.SEARCH).size());
	}

	@Test
	public void locate() {
		IndexActivity a = open();
		MapView m = showMap(a);
		// Set after the map is up, so the locate button gets this new fix.
		LocationClient.setMockLocation(31.4012345678, 120.9898765432, null);
		a.findViewById(R.id.btnMapLocate).performClick();
		assertEquals("正在定位……", ShadowToast.getTextOfLatestToast());
		idle(10);
		LocationData d = null;
		for (Overlay o : m.getOverlays()) {
			if (o instanceof MyLocationOverlay) d = ((MyLocationOverlay) o).getMyLocation();
		}
		// The location overlay gets the fix as given, with accuracy 100.
		assertEquals(Arrays.asList(31.4012345678, 120.9898765432, 100.0), Arrays.asList(d.latitude, d.longitude, (double) d.accuracy));
		// The centre is the fix in truncated microdegrees: 31.4012345678 gives 31401234 and
		// 120.9898765432 gives 120989876. No GCJ conversion is applied, unlike point for
		// hospitals.
		assertEquals(new GeoPoint(31401234, 120989876), m.getMapCenter());
	}
}
