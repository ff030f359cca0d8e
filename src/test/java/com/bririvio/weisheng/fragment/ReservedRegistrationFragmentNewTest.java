/*
 * Covers the registration page up to choosing a doctor. This includes the opening step with the
 * member's details and a notice dialog, and blocking profiles that lack data. It also covers the
 * hospital, department and doctor lists with doctor search, the rules for moving between step
 * tabs, and starting over from the title button or by logging out in the personal centre. Failures
 * when the server is down or no network is active are tested too. The tests use YyghTestBase's
 * open, walk, step and request helpers and compare lists with the stub server's data tables.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvio.personal.activity.WeiShengPersonalCenterActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.Req;
import stubserver.StubServer;

public class ReservedRegistrationFragmentNewTest extends YyghTestBase {

	@Test
	public void opensOnStepZeroWithTheMembersInfo() {
		open();
		// Step 0 is the member-info step.
		assertEquals(0, step());
		View title = view(R.id.reserved_title);
		assertEquals("预约挂号", ((TextView) title.findViewById(R.id.tvTitle)).getText());
		// The right title button stays hidden on step 0 and only shows in later steps, as
		// start-over.
		assertEquals(View.INVISIBLE, title.findViewById(R.id.btnRight1).getVisibility());
		assertEquals("zhang@example.com|张伟|男|11010519491231002X|13812345678", text(R.id.info_username) + "|"
				+ text(R.id.info_true_name) + "|" + text(R.id.info_gender) + "|" + text(R.id.info_id_num) + "|"
				+ text(R.id.info_telphone_num));
		// A notice dialog is already showing when the page opens; its enter button dismisses it.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		notice.findViewById(R.id.enter_btn).performClick();
		assertFalse(notice.isShowing());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		title.findViewById(R.id.btnLeft1).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void incompleteProfileGetsTheLoginDialogInstead() {
		// Each case gives three login arguments and the toast expected for the missing piece of
		// the profile.
		String[][] cases = {{"1", "110105", "2", "请绑定手机号"}, {"3", "110105", "1", "请填写性别"}, {"1", "", "1", "请填写身份证号"}};
		for (String[] c : cases) {
			login(Integer.parseInt(c[0]), c[1], c[2]);
			IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
			a.findViewById(R.id.btnYYGH).performClick();
			idle(300);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// The page is never built (no flipper); the login dialog shows instead.
			assertNull(a.findViewById(R.id.reserve_flipper));
		}
	}

	@Test
	public void choosesHospitalDepartmentAndDoctorAndSearches() {
		open();
		walk(0, 0, -1);
		StringBuilder hospitals = new StringBuilder();
		for (JsonElement h : Data.table("yygh_hospitals.json")) {
			hospitals.append(h.getAsJsonObject().get("title").getAsString()).append(';');
		}
		// The hospital list shows every title in the hospitals table, in table order.
		assertEquals(hospitals.toString(), rows(R.id.hospital_listview, R.id.title));
		assertEquals("内科;外科;", rows(R.id.office_listview, R.id.title));
		assertEquals("王建国|主任医师;王丽|副主任医师;陈明|主治医师;", rows(R.id.doctor_listview, R.id.title, R.id.user_position));
		EditText search = view(R.id.edit_search);
		search.setText("王");
		request(() -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
		assertEquals("王建国;王丽;", rows(R.id.doctor_listview, R.id.title));
		// The search is the second doctor-list request and sends the typed text as keywords.
		assertEquals("王", StubServer.requests("health/api/online_doctor_list").get(1).p("keywords"));
		search.setText("张");
		request(() -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
		assertEquals("无查询结果", ShadowToast.getTextOfLatestToast());
		// A search with no match toasts and empties the doctor list.
		assertEquals("", rows(R.id.doctor_listview, R.id.title));

		// tabs: from step 3 only one step back
		view(R.id.text_choice_hospital).performClick();
		// The hospital tab is two steps back and the time tab is ahead, so neither tap moves the
		// page off step 3.
		view(R.id.text_fixed_time).performClick();
		assertEquals(3, step());
		TextView office = view(R.id.text_choice_office), doctor = view(R.id.text_choice_doctor);
		office.performClick();
		assertEquals(2, step());
		Context c = RuntimeEnvironment.getApplication();
		// The active tab takes the pressed colour and background while the next tab reverts to
		// normal.
		assertEquals(c.getColor(R.color.color_title_press), office.getCurrentTextColor());
		assertEquals(c.getColor(R.color.color_regist_text), doctor.getCurrentTextColor());
		assertEquals(R.drawable.middle_press, shadowOf(office.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.middle_normal, shadowOf(doctor.getBackground()).getCreatedFromResId());
		request(() -> click(R.id.office_listview, 1));
		// Picking another department clears the search box.
		assertEquals("", search.getText().toString());
		assertEquals("李秀英;", rows(R.id.doctor_listview, R.id.title));
		Req last = StubServer.requests("health/api/online_doctor_list").get(3);
		// This is the fourth doctor-list request, after the initial load and the two searches. It
		// sends hospital 1, department 12 and empty keywords.
		assertEquals("1|12|", last.p("hosID") + "|" + last.p("deptID") + "|" + last.p("keywords"));
	}

	@Test
	public void startOverResetsThePage() {
		open();
		// Stored values that start-over must clear.
		SharedPreferencesUtil.getinstance(activity).setCurrentYyghId("7");
		SharedPreferencesUtil.getinstance(activity).setCurrentYyghName("yy");
		walk(0, 0, -1);
		View right = view(R.id.reserved_title).findViewById(R.id.btnRight1);
		right.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.logout_cancel).performClick();
		// Cancelling the start-over dialog leaves the page on step 3.
		assertEquals(3, step());
		right.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.logout_ok).performClick();
		assertFalse(d.isShowing());
		assertEquals(0, step());
		assertEquals(View.INVISIBLE, right.getVisibility());
		assertEquals(View.VISIBLE, view(R.id.logined_infos_layout).getVisibility());
		for (int list : new int[] {R.id.hospital_listview, R.id.office_listview, R.id.doctor_listview}) {
			assertEquals(0, ((ListView) view(list)).getAdapter().getCount());
		}
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(activity);
		// Start-over clears the stored id and name to empty strings, so the joined check reads
		// just "|".
		assertEquals("|", sp.getCurrentYyghId() + "|" + sp.getCurrentYyghName());

		// logging out in the personal centre resets the page the same way
		request(() -> view(R.id.regist_begin_btn).performClick());
		activity.findViewById(R.id.circle_layout).performClick();
		Intent center = started(activity, WeiShengPersonalCenterActivity.class);
		Activity pc = launch(center);
		pc.findViewById(R.id.logout_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(pc.isFinishing());
		// The personal centre's result is delivered by hand as RESULT_CANCELED. That still resets
		// the page to step 0 with an empty hospital list.
		shadowOf(activity).receiveResult(center, Activity.RESULT_CANCELED, null);
		idle(300);
		assertEquals(0, step());
		assertEquals(0, ((ListView) view(R.id.hospital_listview)).getAdapter().getCount());
	}

	@Test
	public void offlineAndServerDownPaths() throws Exception {
		open();
		StubServer.stop();
		// With the server down, starting registration toasts a failure and leaves the hospital
		// list empty.
		request(() -> view(R.id.regist_begin_btn).performClick());
		assertEquals("获取数据失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) view(R.id.hospital_listview)).getAdapter().getCount());

		// no active network: a hospital row only toasts
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the page's network check.
		shadowOf(cm).setActiveNetworkInfo(null);
		view(R.id.text_regist_login).performClick();
		StubServer.start();
		request(() -> view(R.id.regist_begin_btn).performClick());
		click(R.id.hospital_listview, 0);
		assertEquals(activity.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());
		assertEquals(1, step());
		// Offline, a hospital tap only toasts: the page stays on step 1 and no department request
		// is sent.
		assertEquals(0, StubServer.requests("health/api/online_department_list").size());
	}
}
