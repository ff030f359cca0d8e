/*
 * Base class for the health-records page tests. Before each test it resets two static fields of
 * JKDAIndexFragment and builds IndexActivity. It then taps the menu button, waits for the login
 * form and keeps that form's enclosing page as the root for every view lookup. Subclasses drive
 * the form with login or loginOk, count stub-server requests by body content, and read the
 * pull-to-refresh lists through the two rows methods.
 */
package com.bririvio.weisheng.fragment;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;
import com.itotem.view.pullrefreshview.PullToRefreshListView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.Req;
import stubserver.StubServer;

/** Opens the health-records page from the left menu; finds its views and reads its lists. */
public abstract class JkdaTestBase extends TestBase {
	protected IndexActivity activity;
	/** fr_jkda_index's root (ids like lvNoDataView repeat on other pages). */
	protected View page;

	@Before
	public void openHealthRecords() {
		// Static fields outlive any single activity, so both are reset before the activity is
		// built and cannot carry a value from an earlier test into this one.
		setStatic(JKDAIndexFragment.class.getName(), "isShowNullFlag", false);
		setStatic(JKDAIndexFragment.class.getName(), "s_grid", "");
		activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		activity.findViewById(R.id.btnJKDA).performClick();
		waitFor(() -> activity.findViewById(R.id.rellLogin) != null);
		// Two getParent steps up from rellLogin reach the page root, so this relies on the form
		// sitting exactly two levels below it in the layout.
		page = (View) activity.findViewById(R.id.rellLogin).getParent().getParent();
	}

	/** The view reached through the ids in turn, each inside the one before. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T v(int... ids) {
		// With no ids the page itself is returned.
		View v = page;
		for (int id : ids) {
			// Each lookup searches only inside the previous result. An id that is not found leaves
			// null, and the next pass throws NullPointerException.
			v = v.findViewById(id);
		}
		// Unchecked cast: a wrong T only fails with ClassCastException where the caller assigns or
		// uses the result.
		return (T) v;
	}

	protected String text(int... ids) {
		return ((TextView) v(ids)).getText().toString();
	}

	/** The texts of the views with these ids inside root, joined by " ". */
	protected static String texts(View root, int... ids) {
		List<String> out = new ArrayList<String>();
		for (int id : ids) {
			out.add(((TextView) root.findViewById(id)).getText().toString());
		}
		return String.join(" ", out);
	}

	/** Fills in the login form and taps the button. */
	protected void login(String idCard, String password) {
		((TextView) v(R.id.etUsername)).setText(idCard);
		((TextView) v(R.id.etPassword)).setText(password);
		v(R.id.btnLogin).performClick();
	}

	/** Logs in and waits until the form is gone. */
	protected void loginOk(String idCard, String password) {
		login(idCard, password);
		waitFor(() -> v(R.id.rellLogin).getVisibility() == View.GONE);
		idle(100); // the outpatient card asks 100 ms later
	}

	/** The SOAP requests of one HEAD.TYPE made since the server started. */
	protected static int requests(String type) {
		int n = 0;
		// Loops over an array snapshot, not the live collection.
		for (Req r : StubServer.requests.toArray(new Req[0])) {
			// This is a plain substring test, so one body counts once however often the type
			// appears in it. A type that is a prefix of another also matches, so "AB" counts
			// bodies containing "ABC".
			n += new String(r.body, StandardCharsets.UTF_8).contains(type) ? 1 : 0;
		}
		return n;
	}

	protected static ListAdapter rows(View pullList) {
		ListView lv = ((PullToRefreshListView) pullList).getRefreshableView();
		// With headers added, ListView.getAdapter returns a HeaderViewListAdapter. Unwrapping it
		// gives data rows only, so position 0 is the first real row.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The rows of a pull list: each row's texts in the order of ids, joined by " ", rows by "|". */
	protected static String rows(View pullList, int... ids) {
		ListAdapter a = rows(pullList);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh row view each time. An
			// empty adapter yields "".
			out.add(texts(a.getView(i, null, ((PullToRefreshListView) pullList).getRefreshableView()), ids));
		}
		return String.join("|", out);
	}
}
