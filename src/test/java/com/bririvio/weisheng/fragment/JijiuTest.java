/*
 * Tests the first-aid manual and serves as a template for other manuals. Every test reads view
 * ids, activity classes, stub keys and expected texts from the protected fields, so a subclass
 * such as JibingTest reruns all tests by reassigning them in its constructor. open builds an
 * IndexActivity and taps the menu, and grid reads titles from the grid adapter. articles taps a
 * category and launches the started list activity by hand, and rows and pull work on that list.
 * Request records and the progress dialog closing show when a reply has been handled.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.activity.JijiuSecondActivity;
import com.bririvio.weisheng.activity.JijiuWebvewActivity;
import com.bririvio.weisheng.adapter.JijiuGvAdapter;
import com.bririvio.weisheng.adapter.JijiuLvAdapter;
import com.bririvio.weisheng.bean.JijiuResultBean;
import com.bririvio.weisheng.utils.CacheObject;
import com.itotem.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

/** First-aid manual (btnJJSC): the category grid, its search, the article list and the article page. */
public class JijiuTest extends TestBase {
	/**
	 * longCategory, emptyCategory and fixCategory are grid positions whose article lists are long,
	 * empty, and hold an article without a page.
	 */
	protected int menu = R.id.btnJJSC, gridId = R.id.jijiu_gv, noData = R.id.fr_jijiu_nodata_iv,
			bar = R.id.fr_jijiu_search_relayout, title = R.id.jijiu_title, listId = R.id.jijiu_lv,
			listNoData = R.id.ac_jijiu_nodata_iv, listTitle = R.id.ac_jijiu_title, webId = R.id.ac_jijiu_webview,
			webNoData = R.id.webview_jijiu_nodata_relayout, longCategory = 1, emptyCategory = 2, fixCategory = 3;
	protected Class<? extends Activity> secondClass = JijiuSecondActivity.class, pageClass = JijiuWebvewActivity.class;
	/**
	 * titles is the expected grid as List.toString prints it; splitting it on commas gives the
	 * number of categories to wait for.
	 */
	protected String heading = "急救手册", pid = "1", cidKey = "jijiu_cid", firstCid = "1", key = "伤", topic = "烫伤",
			titles = "[烧伤烫伤, 外伤出血, 中暑, 骨折处理, 溺水急救]";
	private IndexActivity index;

	private void open() {
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(menu).performClick();
	}

	/**
	 * Returns an empty list while the grid has no adapter, so waits on its size can start before
	 * the first reply.
	 */
	private List<String> grid() {
		GridView gv = (GridView) index.findViewById(gridId);
		List<String> titles = new ArrayList<String>();
		if (gv.getAdapter() != null) {
			for (JijiuResultBean b : ((JijiuGvAdapter) gv.getAdapter()).getList()) {
				titles.add(b.getTitle());
			}
		}
		return titles;
	}

	private static void search(View in, String key) {
		EditText et = (EditText) in.findViewById(R.id.edit_search);
		et.setText(key);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private Activity articles(int category) {
		GridView gv = (GridView) index.findViewById(gridId);
		// Position and id are both the category index.
		gv.performItemClick(null, category, category);
		Activity second = launch(started(index, secondClass));
		// Waits for rows or for the no-data image, since an empty category never gets rows.
		waitFor(() -> rows(second) > 0 || second.findViewById(listNoData).isShown());
		return second;
	}

	private int rows(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		// Counts the wrapped adapter's list, so the pull-to-refresh list's header and footer views
		// are left out.
		return ((JijiuLvAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList().size();
	}

	private void pull(Activity a, boolean up) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(listId);
		if (up) {
			p.getOnRefreshListener().onPullUpToRefresh();
		} else {
			p.getOnRefreshListener().onPullDownToRefresh();
		}
	}

	@Test
	public void gridAndCategorySearch() {
		open();
		waitFor(() -> grid().size() == titles.split(",").length);
		idle(200);
		assertEquals(titles, grid().toString());
		assertEquals(heading, ((TextView) index.findViewById(title).findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.GONE, index.findViewById(noData).getVisibility());
		View right = index.findViewById(title).findViewById(R.id.btnRight1);
		right.performClick();
		assertEquals(View.VISIBLE, index.findViewById(bar).getVisibility());
		// key matches two categories and the next term none, which shows the no-data image; a
		// blank term only toasts and sends no third search.
		search(index.findViewById(bar), key);
		waitFor(() -> grid().size() == 2);
		search(index.findViewById(bar), "感冒");
		waitFor(() -> grid().isEmpty());
		assertEquals(View.VISIBLE, index.findViewById(noData).getVisibility());
		search(index.findViewById(bar), "  ");
		assertEquals("很抱歉，输入不可为空", ShadowToast.getTextOfLatestToast());
		assertEquals(2, StubServer.requests("health/api/manual_search").size());
		// Searches carry the manual's pid.
		assertEquals(pid, StubServer.requests("health/api/manual_search").get(0).p("pid"));
		// Closing the bar hides it and reloads the full grid.
		right.performClick();
		waitFor(() -> grid().size() == titles.split(",").length);
		assertEquals(View.GONE, index.findViewById(bar).getVisibility());
	}

	@Test
	public void articleListPagesToTheEnd() {
		open();
		waitFor(() -> grid().size() == titles.split(",").length);
		idle(200);
		Activity second = articles(0);
		// Opening the first category caches its cid under cidKey.
		assertEquals(firstCid, CacheObject.getInance().get(cidKey));
		assertEquals(10, rows(second));
		// The first category ends at 20 articles: two pages of 10, after which pull-up only
		// toasts. The long category has 25, so its third page brings 5, and a fourth pull sends no
		// request.
		pull(second, true);
		waitFor(() -> rows(second) == 20);
		pull(second, true);
		idle(0);
		assertEquals("数据加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows(second));
		assertEquals(View.GONE, second.findViewById(listNoData).getVisibility());
		pull(second, false);
		waitFor(() -> rows(second) == 10);
		Activity longer = articles(longCategory);
		pull(longer, true);
		waitFor(() -> rows(longer) == 20);
		pull(longer, true);
		waitFor(() -> rows(longer) == 25);
		int asked = StubServer.requests("health/api/manual_content").size();
		pull(longer, true);
		idle(0);
		assertEquals(asked, StubServer.requests("health/api/manual_content").size());
		assertEquals(25, rows(longer));
	}

	@Test
	public void articleSearchAndPage() {
		open();
		waitFor(() -> grid().size() == titles.split(",").length);
		idle(200);
		Activity second = articles(0);
		second.findViewById(listTitle).findViewById(R.id.btnRight1).performClick();
		// Article search runs from the list activity's own bar; while results are shown, pulling
		// up or down sends no manual_content request.
		search(second.getWindow().getDecorView(), "要点2");
		waitFor(() -> rows(second) == 2);
		int asked = StubServer.requests("health/api/manual_content").size();
		pull(second, true);
		pull(second, false);
		idle(0);
		assertEquals(asked, StubServer.requests("health/api/manual_content").size());
		ListView lv = ((PullToRefreshListView) second.findViewById(listId)).getRefreshableView();
		// The opened page's HTML must hold the topic followed by the searched point's body text;
		// closing the search restores 10 rows.
		lv.performItemClick(null, 2, 2);
		Activity page = launch(started(second, pageClass));
		WebView web = (WebView) page.findViewById(webId);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(topic + "要点2的正文"));
		second.findViewById(listTitle).findViewById(R.id.btnRight1).performClick();
		waitFor(() -> rows(second) == 10);
	}

	@Test
	public void emptyArticleCategoryAndEmptyPage() {
		open();
		waitFor(() -> grid().size() == titles.split(",").length);
		idle(200);
		Activity empty = articles(emptyCategory);
		assertEquals(View.VISIBLE, empty.findViewById(listNoData).getVisibility());
		Activity fixing = articles(fixCategory);
		ListView lv = ((PullToRefreshListView) fixing.findViewById(listId)).getRefreshableView();
		// Position 4 in the fix category opens an article whose page shows the no-data layout.
		lv.performItemClick(null, 4, 4);
		Activity page = launch(started(fixing, pageClass));
		waitFor(() -> page.findViewById(webNoData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void malformedListThenSearchesShowResultsAndNoData() {
		// a row whose cid is no string: every reply that holds it fails to parse
		Data.give("manuals.json", "[{\"cid\": {}, \"pid\": \"" + pid + "\", \"title\": \"坏\"},"
				+ " {\"cid\": \"9\", \"pid\": \"" + pid + "\", \"title\": \"" + topic + key + "\"}]");
		open();
		// The malformed row makes the list reply fail to parse, so the grid starts on the no-data
		// image. Searching key returns only the good row; searching the bad row's title fails to
		// parse and toasts.
		waitFor(() -> index.findViewById(noData).getVisibility() == View.VISIBLE);
		index.findViewById(title).findViewById(R.id.btnRight1).performClick();
		search(index.findViewById(bar), key);
		waitFor(() -> grid().size() == 1);
		assertEquals(View.GONE, index.findViewById(noData).getVisibility());
		search(index.findViewById(bar), "坏");
		waitFor(() -> grid().isEmpty() && "没有数据返回".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, index.findViewById(noData).getVisibility());
	}

	@Test
	public void repliesWithoutDataOrListShowTheNoDataImage() throws Exception {
		// Both a result 0 reply and a search reply with total 0 and no list leave the grid empty
		// and the no-data image visible; the dialog closing marks each reply as handled.
		String failure = "{\"result\": \"0\", \"error_msg\": \"无数据\"}";
		actionReply("health/api/manual_list", failure);
		actionReply("health/api/manual_search", "{\"result\": \"1\", \"data\": {\"total\": \"0\"}}");
		open();
		waitFor(() -> index.findViewById(noData).getVisibility() == View.VISIBLE);
		index.findViewById(title).findViewById(R.id.btnRight1).performClick();
		search(index.findViewById(bar), key);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		actionReply("health/api/manual_search", failure);
		search(index.findViewById(bar), key);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, StubServer.requests("health/api/manual_search").size());
		assertEquals(View.VISIBLE, index.findViewById(noData).getVisibility());
		assertTrue(grid().isEmpty());
	}

	@Test
	public void noServerShowsTheNoDataImage() {
		StubServer.stop();
		open();
		waitFor(() -> index.findViewById(noData).getVisibility() == View.VISIBLE);
	}

	/** Waits until the n-th request to an action has its reply handled (its progress dialog closed). */
	private static void replied(String action, int n) {
		waitFor(() -> StubServer.requests(action).size() == n && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emptyPageAndErrorRepliesInTheArticleList() {
		open();
		waitFor(() -> grid().size() == titles.split(",").length);
		idle(200);
		Activity second = articles(0);
		// the articles are taken off the server meanwhile: the next page comes back empty
		Data.give("articles.json", "[]");
		pull(second, true);
		// An empty next page keeps the 10 rows and does not show the no-data image.
		replied("health/api/manual_content", 2);
		assertEquals(10, rows(second));
		assertEquals(View.GONE, second.findViewById(listNoData).getVisibility());
		// An error reply on pull-down shows the no-data image, and an error on the article search
		// leaves zero rows.
		errorReply("health/api/manual_content");
		pull(second, false);
		replied("health/api/manual_content", 3);
		assertEquals(View.VISIBLE, second.findViewById(listNoData).getVisibility());
		errorReply("health/api/manual_content_search");
		second.findViewById(listTitle).findViewById(R.id.btnRight1).performClick();
		search(second.getWindow().getDecorView(), "要点");
		replied("health/api/manual_content_search", 1);
		assertEquals(0, rows(second));
	}
}
