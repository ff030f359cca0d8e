/*
 * Tests the medical-insurance tab of IndexActivity. They check the login form's validation, and
 * that a successful login caches the user and the login info in CacheObject. Three rows then start
 * the account, spending and contribution screens. Static helpers open the tab, fill the form and
 * check dialer intents. openRow chains open, login, a row click and launch of the started intent,
 * so each screen test begins logged in. The list screens page through a footer view at adapter
 * position 10 after the first 10 rows.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.activity.InsuranceCostInfoActivity;
import com.bririvio.weisheng.activity.PayfeeInfoNewActivity;
import com.bririvio.weisheng.activity.YibaoUserInfoActivity;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.LoginUser;
import com.bririvio.weisheng.bean.YibaoLoginInfo;
import com.bririvio.weisheng.utils.CacheObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class InsuranceLoginTest extends TestBase {
	/**
	 * The ID ends in a lowercase x; login must upper-case it.
	 */
	static final String SOCIAL = "3205001001", ID = "32050119800101123x";
	IndexActivity a;

	/** Opens the medical-insurance tab from the left menu, as a user does. */
	static IndexActivity open() {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		a.findViewById(R.id.btnYB).performClick();
		// The tab's content is added later, so the test waits until the login button exists.
		waitFor(() -> a.findViewById(R.id.login_bt) != null);
		return a;
	}

	static void login(IndexActivity a, String social, String id) {
		((EditText) a.findViewById(R.id.social_num_et)).setText(social);
		((EditText) a.findViewById(R.id.card_num_et)).setText(id);
		a.findViewById(R.id.login_bt).performClick();
	}

	/** The tab's title bar (other screens under IndexActivity have their own llTitle). */
	static View title(IndexActivity a) {
		// Several screens under IndexActivity carry an llTitle, so the search starts from
		// radio_layout's parent to reach this tab's bar.
		return ((View) a.findViewById(R.id.radio_layout).getParent()).findViewById(R.id.llTitle);
	}

	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static void toast(String text) {
		// Replies arrive asynchronously, so the test waits for the toast instead of reading it
		// once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The row opens the dialer on the hotline. */
	static void dials(Activity a, int row) {
		a.findViewById(row).performClick();
		// getNextStartedActivity consumes the intent; it must be a dial intent for the hotline.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:12333", i.getDataString());
	}

	private Activity openRow(int row, Class<?> screen) {
		a = open();
		login(a, SOCIAL, ID);
		waitFor(() -> shown(a, R.id.login_rootlayout) == View.VISIBLE);
		a.findViewById(row).performClick();
		// Peeking leaves the intent in place so started() can still read it; launch then actually
		// starts that screen.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return launch(started(a, screen));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tabOpensWithFormAndTogglesMenu() {
		a = open();
		View title = title(a);
		assertEquals("医保", ((TextView) title.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.VISIBLE, shown(a, R.id.login_root_linlayout));
		assertEquals(View.GONE, shown(a, R.id.login_rootlayout));
		assertEquals(View.INVISIBLE, title.findViewById(R.id.btnRight1).getVisibility());
		Spanned hotline = (Spanned) ((TextView) a.findViewById(R.id.beforelogin_call_tv)).getText();
		assertEquals("12333", hotline.toString());
		// A single underline span covers all 5 characters of the hotline.
		assertEquals(1, hotline.getSpans(0, 5, UnderlineSpan.class).length);
		boolean menu = a.getSlidingMenu().isMenuShowing();
		title.findViewById(R.id.btnLeft1).performClick();
		assertEquals(!menu, a.getSlidingMenu().isMenuShowing());
		dials(a, R.id.beforelogin_call_linlayout);
	}

	@Test
	public void loginUpperCasesIdAndShowsMenu() {
		a = open();
		login(a, SOCIAL, ID);
		waitFor(() -> shown(a, R.id.login_rootlayout) == View.VISIBLE);
		assertEquals(View.GONE, shown(a, R.id.login_root_linlayout));
		LoginUser user = (LoginUser) CacheObject.getInance().get("yibao_user");
		assertEquals("32050119800101123X " + SOCIAL, user.getPersonal_id() + " " + user.getSecialNum());
		// The upper-cased ID is what reaches shebao_query.
		assertEquals("32050119800101123X", StubServer.requests("life/api/shebao_query").get(0).p("personal_id"));
		@SuppressWarnings("unchecked")
		BaseDataBean<YibaoLoginInfo> info = (BaseDataBean<YibaoLoginInfo>) CacheObject.getInance().get("login_info");
		assertEquals("张明", info.getData().getName());
		dials(a, R.id.login_call_linlayout);
	}

	@Test
	public void loginChecksFieldsThenNumbers() {
		a = open();
		// Each empty field gets its own message before any request is made.
		login(a, SOCIAL, "");
		assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
		login(a, "", ID);
		assertEquals("社保号号不能为空", ShadowToast.getTextOfLatestToast());
		// Neither failed check caches a user or sends shebao_query.
		assertNull(CacheObject.getInance().get("yibao_user"));
		assertEquals(0, StubServer.requests("life/api/shebao_query").size());
		// A well-formed but unknown ID is rejected by the server reply, and the form stays shown.
		login(a, SOCIAL, "320501195505052345");
		toast("身份证号或者社保号错误");
		assertEquals(View.VISIBLE, shown(a, R.id.login_root_linlayout));
		assertEquals(View.GONE, shown(a, R.id.login_rootlayout));
		assertNull(CacheObject.getInance().get("login_info"));
	}

	@Test
	public void accountInfoShowsThePerson() {
		Activity u = openRow(R.id.login_userinfo_relayout, YibaoUserInfoActivity.class);
		View title = u.findViewById(R.id.ac_login_user_title);
		assertEquals("账户信息", ((TextView) title.findViewById(R.id.tvTitle)).getText().toString());
		String s = "";
		for (int id : new int[] {R.id.ac_user_username, R.id.ac_user_usernum, R.id.ac_user_usercom, R.id.ac_user_birthday,
				R.id.ac_user_worktime, R.id.ac_user_workstate}) {
			s += text(u.getWindow().getDecorView(), id) + " ";
		}
		assertEquals("张明 3205001001 城东机械厂 1980-01-01 2001-07-01 在职 ", s);
		dials(u, R.id.user_call_linlayout);
		title.findViewById(R.id.btnLeft1).performClick();
		assertTrue(u.isFinishing());
	}

	@Test
	public void spendingPagesUntilEmpty() {
		Activity c = openRow(R.id.login_costinfo_relayout, InsuranceCostInfoActivity.class);
		ListView lv = (ListView) c.findViewById(R.id.expense_lv);
		// 10 rows plus the footer at position 10.
		assertEquals(11, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("2015-01-15 市立医院 143.00 80.00 46.00 17.00", text(row, R.id.cost_riqi) + " " + text(row, R.id.cost_yiyuan)
				+ " " + text(row, R.id.cost_jine) + " " + text(row, R.id.cost_tongchou) + " " + text(row, R.id.cost_zhanghu)
				+ " " + text(row, R.id.cost_xianjin));
		View footer = lv.getAdapter().getView(10, null, lv);
		footer.performClick();
		// The footer loads 3 more rows: 13 rows plus the footer gives 14.
		waitFor(() -> lv.getAdapter().getCount() == 14);
		assertEquals("2014-01-03", text(lv.getAdapter().getView(12, null, lv), R.id.cost_riqi));
		footer.performClick();
		// An empty page removes the footer, leaving 13 rows. The starts sent were 0, 10 and 20.
		waitFor(() -> lv.getFooterViewsCount() == 0);
		assertEquals(13, lv.getAdapter().getCount());
		assertEquals("20", StubServer.requests("life/api/yibao_query").get(2).p("start"));
		dials(c, R.id.expense_call_linlayout);
	}

	@Test
	public void spendingFooterRetriesFailedPage() throws Exception {
		Activity c = openRow(R.id.login_costinfo_relayout, InsuranceCostInfoActivity.class);
		ListView lv = (ListView) c.findViewById(R.id.expense_lv);
		// With the server stopped, the footer request fails and shows the network toast without
		// touching the rows.
		StubServer.stop();
		View footer = lv.getAdapter().getView(10, null, lv);
		footer.performClick();
		toast("请检查网络连接情况");
		StubServer.start();
		footer.performClick();
		waitFor(() -> lv.getAdapter().getCount() == 14);
		// The first logged request after the restart is the retried page at start 10, so the
		// failed attempt did not advance the offset.
		assertEquals("10", StubServer.requests("life/api/yibao_query").get(0).p("start"));
	}

	@Test
	public void contributionsPageAndKeepFooter() {
		Activity p = openRow(R.id.login_payfee_relayout, PayfeeInfoNewActivity.class);
		ListView lv = (ListView) p.findViewById(R.id.ac_payfee_lv);
		assertEquals(11, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("201312 4100 328.00 82.00 205.00", text(row, R.id.payfee_date_tv) + " " + text(row, R.id.payfee_base_tv)
				+ " " + text(row, R.id.payfee_com_payfee) + " " + text(row, R.id.payfee_person_payfee) + " "
				+ text(row, R.id.payfee_pay_acount));
		View footer = lv.getAdapter().getView(10, null, lv);
		footer.performClick();
		// 2 more rows: 12 rows plus the footer.
		waitFor(() -> lv.getAdapter().getCount() == 13);
		footer.performClick();
		toast("数据已经加载完了");
		// Unlike the spending list, the contributions list keeps its footer after the end toast.
		assertEquals(1, lv.getFooterViewsCount());
		assertEquals(13, lv.getAdapter().getCount());
		dials(p, R.id.payfee_call_linlayout);
	}

	@Test
	public void personWithoutRecordsGetsNoData() {
		a = open();
		login(a, "3205001002", "320501195505052345");
		waitFor(() -> shown(a, R.id.login_rootlayout) == View.VISIBLE);
		for (int row : new int[] {R.id.login_costinfo_relayout, R.id.login_payfee_relayout}) {
			// Clears the previous row's toast so the wait matches this row's reply.
			ShadowToast.reset();
			a.findViewById(row).performClick();
			toast("很抱歉！无数据");
		}
		// Each row sends one query, and neither opens a screen when no records come back.
		assertEquals(2, StubServer.requests("life/api/yibao_query").size());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Taps the list's footer while the stand-in answers the query with its error reply (no data part). */
	private static void footerOnErrorReply(ListView lv) {
		errorReply("life/api/yibao_query");
		lv.getAdapter().getView(10, null, lv).performClick();
		// Waits for the progress dialog to close, then checks that the 11 entries are unchanged.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(11, lv.getAdapter().getCount());
	}

	@Test
	public void spendingFooterOnAnErrorReplyKeepsTheRows() {
		Activity c = openRow(R.id.login_costinfo_relayout, InsuranceCostInfoActivity.class);
		footerOnErrorReply((ListView) c.findViewById(R.id.expense_lv));
	}

	@Test
	public void contributionsFooterOnAnErrorReplyKeepsTheRows() {
		Activity p = openRow(R.id.login_payfee_relayout, PayfeeInfoNewActivity.class);
		footerOnErrorReply((ListView) p.findViewById(R.id.ac_payfee_lv));
	}
}
