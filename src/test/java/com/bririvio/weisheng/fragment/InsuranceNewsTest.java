/*
 * Checks the insurance news tab of IndexActivity against the stub server: paging, search, failed
 * replies, the article page and the ad bar. openNews opens the activity through
 * InsuranceLoginTest.open and taps the news title. It stores the activity and the inner ListView
 * in fields that rows, row and pull read, so each test must call openNews (or open) first. rows
 * and row skip the two header rows at the top of the adapter. Replies arrive asynchronously, so
 * every check on the list or on the recorded requests comes after a waitFor.
 */
package com.bririvio.weisheng.fragment;

import static com.bririvio.weisheng.fragment.InsuranceLoginTest.open;
import static com.bririvio.weisheng.fragment.InsuranceLoginTest.shown;
import static com.bririvio.weisheng.fragment.InsuranceLoginTest.title;
import static com.bririvio.weisheng.fragment.InsuranceLoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvio.weisheng.Constants;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.activity.YibaoWebviewActivity;
import com.bririvio.weisheng.utils.CacheObject;
import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class InsuranceNewsTest extends TestBase {
	/**
	 * Stub server action whose requests the tests count and whose start and limit parameters they
	 * read.
	 */
	private static final String LIST = "health/api/hospital_infor_list";
	private IndexActivity a;
	private ListView lv;

	/**
	 * Must run before rows, row or pull, which read a and lv; the tap on the news title switches
	 * to the tab whose first page the tests then wait for.
	 */
	private void openNews() {
		a = open();
		lv = ((PullToRefreshListView) a.findViewById(R.id.login_news_lv)).getRefreshableView();
		a.findViewById(R.id.login_news_title).performClick();
	}

	/** Data rows: the list's count less the pull-to-refresh header and the search header. */
	private int rows() {
		return lv.getAdapter().getCount() - 2;
	}

	/**
	 * i counts data rows only, so row(0) is adapter position 2, after the two headers; the cast
	 * assumes each row view is a single TextView.
	 */
	private String row(int i) {
		return ((TextView) lv.getAdapter().getView(i + 2, null, lv)).getText().toString();
	}

	/**
	 * Hands back the list's own refresh listener, so tests can call pull-up (next page) and
	 * pull-down (reload) directly instead of simulating a gesture.
	 */
	private PullToRefreshBase.OnRefreshListener2 pull() {
		return ((PullToRefreshListView) a.findViewById(R.id.login_news_lv)).getOnRefreshListener();
	}

	/**
	 * Sets the text and then fires the IME search action, which is what the fragment's editor
	 * listener reacts to.
	 */
	private void search(EditText et, String key) {
		et.setText(key);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void newsTabListsFirstPageAndTabsSwitchBack() {
		openNews();
		// The first page holds 10 rows and is asked for with start 0 and limit 10.
		waitFor(() -> rows() == 10);
		assertEquals("医保咨询热线服务", row(0));
		assertEquals("医保个人账户使用范围", row(9));
		assertEquals("0 10", StubServer.requests(LIST).get(0).p("start") + " " + StubServer.requests(LIST).get(0).p("limit"));
		assertEquals(View.VISIBLE, title(a).findViewById(R.id.btnRight1).getVisibility());
		// Before login, the insurance tab shows the login form and hides the news list. After
		// login the account layout replaces the form, and switching tabs back and forth keeps it
		// without a second news request.
		a.findViewById(R.id.login_yiliao_title).performClick();
		assertEquals(View.VISIBLE, shown(a, R.id.login_root_linlayout));
		assertEquals(View.GONE, shown(a, R.id.fr_login_lv_linlayout));
		InsuranceLoginTest.login(a, InsuranceLoginTest.SOCIAL, InsuranceLoginTest.ID);
		waitFor(() -> shown(a, R.id.login_rootlayout) == View.VISIBLE);
		a.findViewById(R.id.login_news_title).performClick();
		assertEquals(View.GONE, shown(a, R.id.login_rootlayout));
		a.findViewById(R.id.login_yiliao_title).performClick();
		assertEquals(View.VISIBLE, shown(a, R.id.login_rootlayout));
		assertEquals(View.GONE, shown(a, R.id.login_root_linlayout));
		assertEquals(1, StubServer.requests(LIST).size());
	}

	@Test
	public void pullsPageUntilTotalAndRefresh() {
		openNews();
		waitFor(() -> rows() == 10);
		// The stub holds 14 items, so the second page starts at 10 and adds 4, reaching the total.
		// A further pull-up then only toasts that loading is done and sends no request.
		pull().onPullUpToRefresh();
		waitFor(() -> rows() == 14);
		assertEquals("医保卡挂失补办指南", row(13));
		assertEquals("10", StubServer.requests(LIST).get(1).p("start"));
		pull().onPullUpToRefresh();
		assertEquals("数据加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(2, StubServer.requests(LIST).size());
		// Pull-down resets paging: the third request starts at 0 and the list is back to its first
		// 10 rows.
		pull().onPullDownToRefresh();
		waitFor(() -> rows() == 10);
		assertEquals("0", StubServer.requests(LIST).get(2).p("start"));
		assertEquals("医保咨询热线服务", row(0));
	}

	@Test
	public void failedFirstLoadShowsNoData() {
		// With the server stopped, the first load fails, leaving zero rows and the no-data image.
		StubServer.stop();
		openNews();
		waitFor(() -> shown(a, R.id.fr_login_nodata_iv) == View.VISIBLE);
		assertEquals(0, rows());
	}

	@Test
	public void failureRepliesShowNoData() throws Exception {
		// result 0 marks a failed reply; it is used for both the list action and the search
		// action.
		String failure = "{\"result\": \"0\", \"error_msg\": \"暂无资讯\"}";
		actionReply(LIST, failure);
		actionReply("health/api/search_health_advisory", failure);
		openNews();
		waitFor(() -> shown(a, R.id.fr_login_nodata_iv) == View.VISIBLE);
		pull().onPullDownToRefresh();
		// The no-data image is already visible here, so the closing progress dialog is the only
		// sign that the reply was handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		title(a).findViewById(R.id.btnRight1).performClick();
		// Adapter position 1 is the search header, whose edit_search field starts the search.
		search((EditText) lv.getAdapter().getView(1, null, lv).findViewById(R.id.edit_search), "报销");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, StubServer.requests(LIST).size());
		assertEquals(1, StubServer.requests("health/api/search_health_advisory").size());
		assertEquals(View.VISIBLE, shown(a, R.id.fr_login_nodata_iv));
		assertEquals(0, rows());
	}

	@Test
	public void searchReplacesListAndIconRestoresPaging() {
		openNews();
		waitFor(() -> rows() == 10);
		View icon = title(a).findViewById(R.id.btnRight1);
		icon.performClick();
		View header = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, header.getVisibility());
		EditText et = (EditText) header.findViewById(R.id.edit_search);
		// A blank key is refused with a toast before any request, so the 10 rows stay.
		search(et, " ");
		assertEquals("很抱歉，输入不可为空", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows());
		search(et, "报销");
		waitFor(() -> rows() == 3);
		assertEquals("住院费用报销材料清单 大病保险报销比例调整 异地就医报销流程", row(0) + " " + row(1) + " " + row(2));
		// While search results are shown, pulling sends no list request; LIST still has just its
		// first request at the check below.
		pull().onPullUpToRefresh();
		pull().onPullDownToRefresh();
		// A key with no matches clears the rows and shows the no-data image.
		search(et, "牙科");
		waitFor(() -> rows() == 0 && shown(a, R.id.fr_login_nodata_iv) == View.VISIBLE);
		assertEquals(1, StubServer.requests(LIST).size());
		// Tapping the icon again hides the header and reloads the first page, after which paging
		// reaches 14 rows again.
		icon.performClick();
		assertEquals(View.GONE, header.getVisibility());
		waitFor(() -> rows() == 10);
		assertEquals(View.GONE, shown(a, R.id.fr_login_nodata_iv));
		pull().onPullUpToRefresh();
		waitFor(() -> rows() == 14);
	}

	@Test
	public void newsRowOpensArticleWithoutPhoneLinks() throws Exception {
		openNews();
		waitFor(() -> rows() == 10);
		// Adapter position 2 is the first data row. The click caches its id under YIBAO_NEWS_ITEM
		// and starts YibaoWebviewActivity, which the test launches by hand.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0);
		assertEquals("n14", CacheObject.getInance().get(Constants.YIBAO_NEWS_ITEM));
		Activity w = launch(started(a, YibaoWebviewActivity.class));
		WebView web = (WebView) w.findViewById(R.id.ac_yibao_webview);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The article HTML begins with the title as h3, keeps the number as a plain href with no
		// tel: scheme, and the WebView has JavaScript off.
		assertTrue(html, html.startsWith("<h3>医保咨询热线服务</h3>") && html.contains("href=\"12333\"") && !html.contains("tel:"));
		assertEquals(false, web.getSettings().getJavaScriptEnabled());
		View title = w.findViewById(R.id.ac_yibaowebview_title);
		assertEquals("医保资讯", ((TextView) title.findViewById(R.id.tvTitle)).getText().toString());
		title.findViewById(R.id.btnLeft1).performClick();
		assertTrue(w.isFinishing());
		// Opening the same row again with the server stopped makes the article page show its
		// no-data layout.
		StubServer.stop();
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 0);
		Activity again = launch(started(a, YibaoWebviewActivity.class));
		waitFor(() -> shown(again, R.id.ac_yibao_nodata_relayout) == View.VISIBLE);
	}

	@Test
	public void closedAdBarStaysHidden() {
		// Once closed, the ad bar stays hidden in a second IndexActivity, and the ad for pid 33 is
		// requested only once across both activities.
		a = open();
		View bar = a.findViewById(R.id.login_advert_iv);
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		bar.findViewById(R.id.layout_sore_advertisin_close).performClick();
		// Lets the close finish before the visibility is checked.
		idle(500);
		assertEquals(View.GONE, bar.getVisibility());
		IndexActivity b = Robolectric.buildActivity(IndexActivity.class).setup().get();
		b.findViewById(R.id.btnYB).performClick();
		waitFor(() -> b.findViewById(R.id.login_advert_iv) != null);
		assertEquals(View.GONE, shown(b, R.id.login_advert_iv));
		assertEquals(1, StubServer.requests("ad/api/get_ad").stream().filter(r -> "33".equals(r.p("pid"))).count());
	}
}
