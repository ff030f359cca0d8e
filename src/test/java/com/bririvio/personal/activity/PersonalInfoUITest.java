/*
 * Tests the personal info screen and its edit screen for members 201 and 202. It covers what info
 * shows, what a save sends and stores, and the area wheels. It also covers the local refusals, the
 * birthday cap and how the bind flag locks fields. The PersonalInfoUI controller is kept in a
 * field, so a test can pause and resume it after editing and open another edit screen from it.
 * Areas come from a single system/api/area request, and resetting linkage before each test makes
 * that request the test's first.
 */
package com.bririvio.personal.activity;

import static com.bririvio.personal.activity.CentreSteps.member;
import static com.bririvio.personal.activity.CentreSteps.save;
import static com.bririvio.personal.activity.CentreSteps.text;
import static com.bririvio.personal.activity.CentreSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bririvio.personal.common.ContentCondition;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.widget.WheelViewDialog;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.picker.WheelView;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Req;
import stubserver.StubServer;

public class PersonalInfoUITest extends TestBase {
	/**
	 * Set by info(...), which must run before edit() can use it.
	 */
	private ActivityController<PersonalInfoUI> info;

	@Before
	public void forgetAreas() {
		ContentCondition.linkage = null;
	}

	private PersonalInfoUI info(String account, String password) {
		info = CentreSteps.info(account, password);
		return info.get();
	}

	private PersonalInfoEditUI edit() {
		return CentreSteps.edit(info.get());
	}

	@Test
	public void infoShowsTheStoredProfile() {
		// Sets the stub birthday in epoch seconds, 30 years of 365 days plus 100 days back. That
		// is 11050 days, more than the roughly 10957.5 days of 30 real years and fewer than the
		// roughly 11323 days of 31, so the age shown is 30.
		member("201").addProperty("birthday", System.currentTimeMillis() / 1000 - (30 * 365 + 100) * 86400L);
		PersonalInfoUI ui = info("zhao@example.com", "pw201");
		assertEquals("zhao@example.com", text(ui, R.id.account_number));
		assertEquals("小赵", text(ui, R.id.nickname));
		assertEquals("女", text(ui, R.id.gender));
		assertEquals("30", text(ui, R.id.age));
		assertEquals("城区东街东二社区", text(ui, R.id.address));
		// With no introduction on file, the domain field shows a hint in gray.
		assertEquals("自我介绍一下吧~", text(ui, R.id.domain));
		assertEquals(Color.GRAY, ((TextView) ui.findViewById(R.id.domain)).getCurrentTextColor());
		assertEquals("赵敏", text(ui, R.id.realname));
		assertEquals("未知", text(ui, R.id.idcardnum));
	}

	@Test
	public void editSavesToServerAndPrefsAndInfoShowsIt() {
		info("zhao@example.com", "pw201");
		PersonalInfoEditUI edit = edit();
		assertEquals("城区", text(edit, R.id.area_choose));
		assertEquals("东街", text(edit, R.id.street_choose));
		assertEquals("东二社区", text(edit, R.id.community_choose));
		type(edit, R.id.nickname, "赵大");
		edit.findViewById(R.id.gender_man).performClick();
		type(edit, R.id.domain, "爱好跑步");
		type(edit, R.id.realname, "赵小敏");
		type(edit, R.id.idcardnum, "110101198511083455");
		type(edit, R.id.sec_idcardnumET, "110101198511083455");
		// The returned request gives the parameters sent: gender "1" for the male button, and
		// location as area, street and community joined with no separator.
		Req req = save(edit);
		waitFor(edit::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", req.p("gender"));
		assertEquals("城区东街东二社区", req.p("location"));
		JsonObject m = member("201");
		assertEquals("赵大", m.get("nick").getAsString());
		assertEquals("110101198511083455", m.get("id_card").getAsString());
		UserInfoSharedPreferences sp = UserInfoSharedPreferences.getInstance(edit);
		assertEquals("赵小敏", sp.getRealName());
		assertEquals(1, sp.getGender());
		assertEquals("爱好跑步", sp.getIntroduce());

		// Pausing and resuming the info screen shows the saved values without opening it again.
		info.pause().resume();
		assertEquals("赵大", text(info.get(), R.id.nickname));
		assertEquals("男", text(info.get(), R.id.gender));
		assertEquals("爱好跑步", text(info.get(), R.id.domain));
		assertEquals("110101198511083455", text(info.get(), R.id.idcardnum));
		// Opening a second edit screen must not fetch areas again, leaving exactly one area
		// request.
		edit();
		assertEquals(1, StubServer.requests("system/api/area").size());
	}

	@Test
	public void areaTurnStartsTheLowerWheelsAtTheirFirstEntry() {
		info("zhao@example.com", "pw201");
		PersonalInfoEditUI edit = edit();
		edit.findViewById(R.id.area_choose).performClick();
		WheelViewDialog d = (WheelViewDialog) ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelView_view1)).setCurrentItem(0);
		d.findViewById(R.id.wheel_button_ok).performClick();
		assertEquals("新区", text(edit, R.id.area_choose));
		assertEquals("南街", text(edit, R.id.street_choose));
		assertEquals("南一社区", text(edit, R.id.community_choose));
		Req req = save(edit);
		assertEquals("0|0|0|新区南街南一社区",
				req.p("area") + "|" + req.p("street") + "|" + req.p("community") + "|" + req.p("location"));
	}

	@Test
	public void refusalsAndTheBirthdayCap() {
		info("zhao@example.com", "pw201");
		PersonalInfoEditUI edit = edit();
		// Each case is id, confirmation and expected toast. The nickname is blank only for the
		// first case, so the other cases get past the nickname check and reach the id checks.
		String[][] cases = {{"", "", "昵称不能为空"}, {"110101198511083455", "110101198511083456", "您输入的两次身份证号不一致哦~"},
				{"110101198511083456", "110101198511083456", "身份证校验码错误，不是合法的身份证号码。"}};
		for (String[] c : cases) {
			type(edit, R.id.nickname, c[2].startsWith("昵称") ? "" : "小赵");
			type(edit, R.id.idcardnum, c[0]);
			type(edit, R.id.sec_idcardnumET, c[1]);
			edit.findViewById(R.id.save_btn).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the cases reached save_per_info.
		assertTrue(StubServer.requests("health/api/save_per_info").isEmpty());

		edit.findViewById(R.id.age).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.YEAR, 1);
		// A date a year ahead is capped to today, shown as yyyy-MM-dd.
		picker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(edit, R.id.age));

		// Changing the stub password makes the save fail with a re-login toast; the screen stays
		// open and the stored nickname keeps its old value.
		member("201").addProperty("password", "changed");
		// The id fields are blanked so the id checks pass and the save reaches the server.
		type(edit, R.id.idcardnum, "");
		type(edit, R.id.sec_idcardnumET, "");
		type(edit, R.id.nickname, "新名字");
		save(edit);
		waitFor(() -> "账号或密码已变更，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertEquals("小赵", UserInfoSharedPreferences.getInstance(edit).getNickName());
	}

	@Test
	public void bindFlagLocksFields() {
		info("qian@example.com", "pw202");
		PersonalInfoEditUI edit = edit();
		// For bound member 202 the phone, real name and id card are disabled, the second id field
		// and the code row are hidden, and the button offers to change the phone.
		for (int id : new int[] {R.id.phonenum, R.id.realname, R.id.idcardnum}) {
			assertFalse(edit.findViewById(id).isEnabled());
		}
		assertEquals(View.GONE, edit.findViewById(R.id.sec_idcardnum).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.yzm_info_edit_ll).getVisibility());
		assertEquals("更换手机号", text(edit, R.id.getValidateCode));

		// With the flag set to "2", a newly opened edit screen enables only the phone and shows
		// the code row.
		UserInfoSharedPreferences.getInstance(edit).setBind_Flag("2");
		edit = edit();
		assertTrue(edit.findViewById(R.id.phonenum).isEnabled());
		assertFalse(edit.findViewById(R.id.realname).isEnabled());
		assertFalse(edit.findViewById(R.id.idcardnum).isEnabled());
		assertEquals(View.GONE, edit.findViewById(R.id.sec_idcardnum).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.yzm_info_edit_ll).getVisibility());
	}
}
