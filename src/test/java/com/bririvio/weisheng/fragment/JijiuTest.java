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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** First-aid manual (btnJJSC): the category grid, its search, the article list and the article page. */
public class JijiuTest extends TestBase {
	private IndexActivity index;

	private void open() {
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.btnJJSC).performClick();
	}

	private List<String> grid() {
		GridView gv = (GridView) index.findViewById(R.id.jijiu_gv);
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

	private JijiuSecondActivity articles(int category) {
		GridView gv = (GridView) index.findViewById(R.id.jijiu_gv);
		gv.performItemClick(null, category, category);
		JijiuSecondActivity second = launch(started(index, JijiuSecondActivity.class));
		waitFor(() -> rows(second) > 0 || second.findViewById(R.id.ac_jijiu_nodata_iv).isShown());
		return second;
	}

	static int rows(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.jijiu_lv)).getRefreshableView();
		return ((JijiuLvAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList().size();
	}

	static void pull(Activity a, boolean up) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.jijiu_lv);
		if (up) {
			p.getOnRefreshListener().onPullUpToRefresh();
		} else {
			p.getOnRefreshListener().onPullDownToRefresh();
		}
	}

	@Test
	public void gridAndCategorySearch() {
		open();
		waitFor(() -> grid().size() == 5);
		idle(200);
		assertEquals("[烧伤烫伤, 外伤出血, 中暑, 骨折处理, 溺水急救]", grid().toString());
		assertEquals(View.GONE, index.findViewById(R.id.fr_jijiu_nodata_iv).getVisibility());
		View right = index.findViewById(R.id.jijiu_title).findViewById(R.id.btnRight1);
		right.performClick();
		assertEquals(View.VISIBLE, index.findViewById(R.id.fr_jijiu_search_relayout).getVisibility());
		search(index.findViewById(R.id.fr_jijiu_search_relayout), "伤");
		waitFor(() -> grid().size() == 2);
		search(index.findViewById(R.id.fr_jijiu_search_relayout), "感冒");
		waitFor(() -> grid().isEmpty());
		assertEquals(View.VISIBLE, index.findViewById(R.id.fr_jijiu_nodata_iv).getVisibility());
		search(index.findViewById(R.id.fr_jijiu_search_relayout), "  ");
		assertEquals("很抱歉，输入不可为空", ShadowToast.getTextOfLatestToast());
		assertEquals(2, StubServer.requests("health/api/manual_search").size());
		assertEquals("1", StubServer.requests("health/api/manual_search").get(0).p("pid"));
		right.performClick();
		waitFor(() -> grid().size() == 5);
		assertEquals(View.GONE, index.findViewById(R.id.fr_jijiu_search_relayout).getVisibility());
	}

	@Test
	public void articleListPagesToTheEnd() {
		open();
		waitFor(() -> grid().size() == 5);
		idle(200);
		JijiuSecondActivity second = articles(0);
		assertEquals("1", CacheObject.getInance().get("jijiu_cid"));
		assertEquals(10, rows(second));
		pull(second, true);
		waitFor(() -> rows(second) == 20);
		pull(second, true);
		idle(0);
		assertEquals("数据加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows(second));
		assertEquals(View.GONE, second.findViewById(R.id.ac_jijiu_nodata_iv).getVisibility());
		pull(second, false);
		waitFor(() -> rows(second) == 10);
		JijiuSecondActivity longer = articles(1);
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
		waitFor(() -> grid().size() == 5);
		idle(200);
		JijiuSecondActivity second = articles(0);
		second.findViewById(R.id.ac_jijiu_title).findViewById(R.id.btnRight1).performClick();
		search(second.getWindow().getDecorView(), "要点2");
		waitFor(() -> rows(second) == 2);
		int asked = StubServer.requests.size();
		pull(second, true);
		pull(second, false);
		idle(0);
		assertEquals(asked, StubServer.requests.size());
		ListView lv = ((PullToRefreshListView) second.findViewById(R.id.jijiu_lv)).getRefreshableView();
		lv.performItemClick(null, 2, 2);
		JijiuWebvewActivity page = launch(started(second, JijiuWebvewActivity.class));
		WebView web = (WebView) page.findViewById(R.id.ac_jijiu_webview);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("烫伤要点2的正文"));
		second.findViewById(R.id.ac_jijiu_title).findViewById(R.id.btnRight1).performClick();
		waitFor(() -> rows(second) == 10);
	}

	@Test
	public void emptyArticleCategoryAndEmptyPage() {
		open();
		waitFor(() -> grid().size() == 5);
		idle(200);
		JijiuSecondActivity empty = articles(2);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ac_jijiu_nodata_iv).getVisibility());
		JijiuSecondActivity fixing = articles(3);
		ListView lv = ((PullToRefreshListView) fixing.findViewById(R.id.jijiu_lv)).getRefreshableView();
		lv.performItemClick(null, 4, 4);
		JijiuWebvewActivity page = launch(started(fixing, JijiuWebvewActivity.class));
		waitFor(() -> page.findViewById(R.id.webview_jijiu_nodata_relayout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void noServerShowsTheNoDataImage() {
		StubServer.stop();
		open();
		waitFor(() -> index.findViewById(R.id.fr_jijiu_nodata_iv).getVisibility() == View.VISIBLE);
	}
}
