/*
 * Robolectric tests for the article list screen and the term detail screen, run against a stub
 * HTTP server. Each test launches an activity with string extras through launch() and waits for
 * the asynchronous reply with waitFor(). It then checks the widgets and the request log that
 * StubServer keeps for each API path. The list test pages through the results and opens a term.
 * The term tests inspect the HTML handed to the WebView and how its WebViewClient treats links.
 * The last test makes the server answer with an error reply before the screen starts.
 */
package com.bririvio.weisheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.view.TitleLayout;
import com.itotem.view.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

public class SurgeryActivityTest extends TestBase {

	/**
	 * Extras come as alternating key/value pairs, so ("name", "x", "cid", "911") puts two extras.
	 * An odd count throws ArrayIndexOutOfBoundsException at extras[k + 1].
	 */
	private static Intent intent(Class<?> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	@Test
	public void articleListPagesAndOpensTerm() {
		SurgeryActivity a = launch(intent(SurgeryActivity.class, "name", "身高体重", "cid", "911"));
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.surgery_listView);
		ListView list = ptr.getRefreshableView();
		// Position 0 is not an article, because row 1 holds the first term. The first page of 10
		// articles therefore gives a count of 11, and waiting for more than 1 means at least one
		// article has arrived.
		waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals("身高体重", ((TitleLayout) a.findViewById(R.id.llTitle)).getTitleName());
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("911", StubServer.requests("health/api/manual_content").get(0).p("cid"));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("身高体重术语1", ((TextView) row.findViewById(R.id.surgery_item_text)).getText().toString());
		// The second page is requested with start equal to the 10 articles already shown. The stub
		// returns 2 more, so the count becomes 13.
		ptr.getOnRefreshListener().onPullUpToRefresh();
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("10", StubServer.requests("health/api/manual_content").get(1).p("start"));
		// A further pull-up must only show the toast, so the request log for manual_content stays
		// at 2 entries.
		ptr.getOnRefreshListener().onPullUpToRefresh();
		assertEquals("数据加载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(2, StubServer.requests("health/api/manual_content").size());
		// Article index 11 plus the one leading row gives position 12, which holds the twelfth
		// article, p12.
		list.performItemClick(null, 11 + 1, 0);
		assertEquals("p12", started(a, TermDetailsActivity.class).getStringExtra("article_id"));
		assertEquals(View.GONE, a.findViewById(R.id.surgery_nodata).getVisibility());

		// Category 904 yields no rows, so the screen falls back to its no-data view.
		SurgeryActivity empty = launch(intent(SurgeryActivity.class, "name", "眼科", "cid", "904"));
		waitFor(() -> empty.findViewById(R.id.surgery_nodata).getVisibility() == View.VISIBLE);
	}

	/**
	 * Returns once the detail request has been sent; callers still wait for the effect they check.
	 */
	private static TermDetailsActivity term(String id) {
		TermDetailsActivity t = launch(intent(TermDetailsActivity.class, "article_id", id));
		waitFor(() -> !StubServer.requests("health/api/manual_content_show").isEmpty());
		return t;
	}

	private static ShadowWebView web(TermDetailsActivity t) {
		return shadowOf((WebView) t.findViewById(R.id.physical_webView));
	}

	@Test
	public void termShowsArticleHtml() {
		TermDetailsActivity t = term("p1");
		waitFor(() -> web(t).getLastLoadDataWithBaseURL() != null);
		assertEquals("术语详情", ((TitleLayout) t.findViewById(R.id.llTitle)).getTitleName());
		assertTrue(web(t).getLastLoadDataWithBaseURL().data.contains("<h3>身高体重术语1</h3>"));
		assertEquals(View.GONE, t.findViewById(R.id.term_ad).getVisibility());
	}

	@Test
	public void termWithEmptyBodyShowsImage() {
		// An article with an empty body shows the image view instead, and no HTML is ever loaded
		// into the WebView.
		TermDetailsActivity t = term("p2");
		waitFor(() -> t.findViewById(R.id.term_ad).getVisibility() == View.VISIBLE);
		assertEquals(null, web(t).getLastLoadDataWithBaseURL());
	}

	@Test
	public void termLinksLoadInsideExceptTel() {
		TermDetailsActivity t = term("p3");
		waitFor(() -> web(t).getLastLoadDataWithBaseURL() != null);
		String html = web(t).getLastLoadDataWithBaseURL().data;
		// (?s) lets . cross line breaks in the HTML. The greedy prefix makes each pattern capture
		// the last matching href. If nothing matches, replaceAll returns the whole HTML unchanged.
		String tel = html.replaceAll("(?s).*href=\"(tel:[^\"]*)\".*", "$1");
		String link = html.replaceAll("(?s).*href=\"(http[^\"]*)\".*", "$1");
		WebView v = (WebView) t.findViewById(R.id.physical_webView);
		// A tel: link is consumed (true) but never loaded, so the last loaded URL stays null.
		assertTrue(web(t).getWebViewClient().shouldOverrideUrlLoading(v, tel));
		assertEquals(null, web(t).getLastLoadedUrl());
		// An http link is also consumed, but it is loaded into the same WebView rather than handed
		// elsewhere.
		assertTrue(web(t).getWebViewClient().shouldOverrideUrlLoading(v, link));
		assertEquals("http://medical.citysvc.example:1211/files/hospital.png", web(t).getLastLoadedUrl());
	}

	@Test
	public void errorReplyShowsTheNoDataImage() {
		// Set before launch so that the very first list request already gets the error reply.
		errorReply("health/api/manual_content");
		SurgeryActivity a = launch(intent(SurgeryActivity.class, "name", "身高体重", "cid", "911"));
		waitFor(() -> a.findViewById(R.id.surgery_nodata).getVisibility() == View.VISIBLE);
	}
}
