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

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Opens the health-records page from the left menu; finds its views and reads its lists. */
public abstract class JkdaTestBase extends TestBase {
	protected IndexActivity activity;
	/** fr_jkda_index's root (ids like lvNoDataView repeat on other pages). */
	protected View page;

	@Before
	public void openHealthRecords() {
		setStatic(JKDAIndexFragment.class.getName(), "isShowNullFlag", false);
		setStatic(JKDAIndexFragment.class.getName(), "s_grid", "");
		activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		activity.findViewById(R.id.btnJKDA).performClick();
		waitFor(() -> activity.findViewById(R.id.rellLogin) != null);
		page = (View) activity.findViewById(R.id.rellLogin).getParent().getParent();
	}

	/** The view reached through the ids in turn, each inside the one before. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T v(int... ids) {
		View v = page;
		for (int id : ids) {
			v = v.findViewById(id);
		}
		return (T) v;
	}

	protected String text(int... ids) {
		return ((TextView) v(ids)).getText().toString();
	}

	/** Logs in through the form; with a right password waits until the form is gone. */
	protected void login(String idCard, String password) {
		((TextView) v(R.id.etUsername)).setText(idCard);
		((TextView) v(R.id.etPassword)).setText(password);
		v(R.id.btnLogin).performClick();
	}

	protected void loginOk(String idCard, String password) {
		login(idCard, password);
		waitFor(() -> v(R.id.rellLogin).getVisibility() == View.GONE);
		idle(100); // the outpatient card asks 100 ms later
	}

	protected static ListAdapter rows(View pullList) {
		ListView lv = ((PullToRefreshListView) pullList).getRefreshableView();
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The rows of a pull list: each row's texts in the order of ids, joined by " ", rows by "|". */
	protected static String rows(View pullList, int... ids) {
		ListAdapter a = rows(pullList);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, ((PullToRefreshListView) pullList).getRefreshableView());
			List<String> cells = new ArrayList<String>();
			for (int id : ids) {
				cells.add(((TextView) row.findViewById(id)).getText().toString());
			}
			out.add(String.join(" ", cells));
		}
		return String.join("|", out);
	}
}
