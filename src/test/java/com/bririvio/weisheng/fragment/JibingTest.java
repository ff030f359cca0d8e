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
import com.bririvio.weisheng.activity.JibingSecondActivity;
import com.bririvio.weisheng.activity.JibingWebViewActivity;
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

/** Disease manual (btnJBSC): the category grid, its search, the article list and the article page. */
public class JibingTest extends TestBase {
	private IndexActivity index;

	private void open() {
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.btnJBSC).performClick();
	}

	private List<String> grid() {
		GridView gv = (GridView) index.findViewById(R.id.fr_jibing_gv);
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

	private JibingSecondActivity articles(int category) {
		GridView gv = (GridView) index.findViewById(R.id.fr_jibing_gv);
		gv.performItemClick(null, category, category);
		JibingSecondActivity second = launch(started(index, JibingSecondActivity.class));
		waitFor(() -> rows(second) > 0 || second.findViewById(R.id.ac_jibing_nodata_iv).isShown());
		return second;
	}

	static int rows(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.jibing_lv)).getRefreshableView();
		return ((JijiuLvAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList().size();
	}

	static void pull(Activity a, boolean up) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.jibing_lv);
		if (up) {
			p.getOnRefreshListener().onPullUpToRefresh();
		} else {
			p.getOnRefreshListener().onPullDownToRefresh();
		}
	}

	@Test
	public void gridAndCategorySearch() {
		open();
		waitFor(() -> grid().size() == 4);
		idle(200);
		assertEquals("[高血压, 糖尿病, 冠心病, 哮喘]", grid().toString());
		assertEquals("疾病手册", ((TextView) index.findViewById(R.id.fr_jibing_title).findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.GONE, index.findViewById(R.id.fr_jibing_nodata_iv).getVisibility());
		View right = index.findViewById(R.id.fr_jibing_title).findViewById(R.id.btnRight1);
		right.performClick();
		assertEquals(View.VISIBLE, index.findViewById(R.id.fr_jibing_search_relayout).getVisibility());
		search(index.findViewById(R.id.fr_jibing_search_relayout), "病");
		waitFor(() -> grid().size() == 2);
		search(index.findViewById(R.id.fr_jibing_search_relayout), "感冒");
		waitFor(() -> grid().isEmpty());
		assertEquals(View.VISIBLE, index.findViewById(R.id.fr_jibing_nodata_iv).getVisibility());
		search(index.findViewById(R.id.fr_jibing_search_relayout), "  ");
		assertEquals("很抱歉，输入不可为空", ShadowToast.getTextOfLatestToast());
		assertEquals(2, StubServer.requests("health/api/manual_search").size());
		assertEquals("2", StubServer.requests("health/api/manual_search").get(0).p("pid"));
		right.performClick();
		waitFor(() -> grid().size() == 4);
		assertEquals(View.GONE, index.findViewById(R.id.fr_jibing_search_relayout).getVisibility());
	}

	@Test
	public void articleListPagesToTheEnd() {
		open();
		waitFor(() -> grid().size() == 4);
		idle(200);
		JibingSecondActivity second = articles(0);
		assertEquals("11", CacheObject.getInance().get("jibing_CID"));
		assertEquals(10, rows(second));
		pull(second, true);
		waitFor(() -> rows(second) == 20);
		pull(second, true);
		idle(0);
		assertEquals("数据加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows(second));
		assertEquals(View.GONE, second.findViewById(R.id.ac_jibing_nodata_iv).getVisibility());
		pull(second, false);
		waitFor(() -> rows(second) == 10);
	}

	@Test
	public void articleSearchAndPage() {
		open();
		waitFor(() -> grid().size() == 4);
		idle(200);
		JibingSecondActivity second = articles(0);
		second.findViewById(R.id.ac_jibing_a_title).findViewById(R.id.btnRight1).performClick();
		search(second.getWindow().getDecorView(), "要点2");
		waitFor(() -> rows(second) == 2);
		int asked = StubServer.requests.size();
		pull(second, true);
		pull(second, false);
		idle(0);
		assertEquals(asked, StubServer.requests.size());
		ListView lv = ((PullToRefreshListView) second.findViewById(R.id.jibing_lv)).getRefreshableView();
		lv.performItemClick(null, 2, 2);
		JibingWebViewActivity page = launch(started(second, JibingWebViewActivity.class));
		WebView web = (WebView) page.findViewById(R.id.ac_jibing_webview);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("降压要点2的正文"));
		second.findViewById(R.id.ac_jibing_a_title).findViewById(R.id.btnRight1).performClick();
		waitFor(() -> rows(second) == 10);
	}

	@Test
	public void emptyArticleCategoryAndEmptyPage() {
		open();
		waitFor(() -> grid().size() == 4);
		idle(200);
		JibingSecondActivity empty = articles(1);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ac_jibing_nodata_iv).getVisibility());
		JibingSecondActivity fixing = articles(2);
		ListView lv = ((PullToRefreshListView) fixing.findViewById(R.id.jibing_lv)).getRefreshableView();
		lv.performItemClick(null, 4, 4);
		JibingWebViewActivity page = launch(started(fixing, JibingWebViewActivity.class));
		waitFor(() -> page.findViewById(R.id.webview_jibing_nodata_relayout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void noServerShowsTheNoDataImage() {
		StubServer.stop();
		open();
		waitFor(() -> index.findViewById(R.id.fr_jibing_nodata_iv).getVisibility() == View.VISIBLE);
	}
}
