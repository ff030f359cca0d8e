/*
 * Exercises the change-password screen reached from the personal centre: the local checks, a
 * server refusal, cancel, and a successful change followed by a new login. The helpers open the
 * screen from the centre row and fill the three fields before pressing OK. Opening it also asserts
 * that the APPID extra is passed along. A successful change logs the member out and keeps only the
 * account and the new password in the raw preferences. It then hands over to LoginUI with the
 * account already filled in.
 */
package com.bririvio.personal.activity;

import static com.bririvio.personal.activity.CentreSteps.centre;
import static com.bririvio.personal.activity.CentreSteps.dialogText;
import static com.bririvio.personal.activity.CentreSteps.loggedIn;
import static com.bririvio.personal.activity.CentreSteps.prefs;
import static com.bririvio.personal.activity.CentreSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

public class ModifyPwdUITest extends TestBase {

	/** The centre's change-password row, for a member logged in as zhang. */
	private static ModifyPwdUI open(ActivityController<WeiShengPersonalCenterActivity> c) {
		// Clicking the row must start ModifyPwdUI with APPID "10"; that intent is then launched,
		// so later steps act on a real screen.
		c.get().findViewById(R.id.modify_password).performClick();
		Intent i = started(c.get(), ModifyPwdUI.class);
		assertEquals("10", i.getStringExtra("APPID"));
		return launch(i);
	}

	/**
	 * Every call overwrites all three fields, so repeated calls on one screen each test a complete
	 * fresh input.
	 */
	private static void change(ModifyPwdUI m, String old, String pwd, String confirm) {
		((EditText) m.findViewById(R.id.old_pwd)).setText(old);
		((EditText) m.findViewById(R.id.new_pwd)).setText(pwd);
		((EditText) m.findViewById(R.id.confirm_pwd)).setText(confirm);
		m.findViewById(R.id.ok_btn).performClick();
	}

	@Test
	public void changeThenLogInWithTheNewPassword() {
		ActivityController<WeiShengPersonalCenterActivity> c = centre(loggedIn("zhang@example.com", "pass101"));
		ModifyPwdUI m = open(c);
		change(m, "pass101", "newpass1", "newpass1");
		// Success finishes the screen, and the dialog text and the started LoginUI are checked
		// only after that.
		waitFor(m::isFinishing);
		assertEquals("密码修改成功，请重新登录", dialogText());
		Intent i = started(m, LoginUI.class);
		assertEquals("10", i.getStringExtra("APPID"));
		assertEquals("0", UserInfoSharedPreferences.getInstance(m).getMemberId());
		// The raw map is compared whole, so any other key left over from the session would fail
		// the test.
		assertEquals(Map.of("account", "zhang@example.com", "password", "newpass1"), prefs().getAll());
		LoginUI login = launch(i);
		assertEquals("zhang@example.com", ((EditText) login.findViewById(R.id.account)).getText().toString());
		// The old password must now be refused by the server.
		logIn(login, "zhang@example.com", "pass101");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The stub nickname is changed before the new login, so the name shown after pause and
		// resume can only come from that login's reply.
		Data.find(Data.table("members.json"), "memberid", "101").addProperty("nick", "张三");
		logIn(login, "zhang@example.com", "newpass1");
		waitFor(login::isFinishing);
		assertEquals("101", UserInfoSharedPreferences.getInstance(m).getMemberId());
		c.pause().resume();
		assertEquals("张三", ((TextView) c.get().findViewById(R.id.center_account)).getText().toString());
	}

	@Test
	public void checksInOrderServerRefusalAndCancel() {
		ModifyPwdUI m = open(centre(loggedIn("zhang@example.com", "pass101")));
		// Each row is old, new, confirm and expected toast, in the order the screen checks them.
		// For example, the second row has a wrong old password but a valid new pair, so it fails
		// at the old-password check without contacting the server.
		String[][] steps = {{"pass101", "", "x", "请输入密码"}, {"wrong", "newpass1", "newpass1", "原密码错误"},
				{"pass101", "pass101", "pass101", "新密码不能与原密码相同"}, {"pass101", "12345", "12345", "新密码长度应为6-20位"},
				{"pass101", "newpass1", "newpass2", "两次输入的新密码不一致"}};
		for (String[] s : steps) {
			change(m, s[0], s[1], s[2]);
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the five rows reached the server, which proves the old password is compared
		// locally first.
		assertTrue(StubServer.requests("member/api/modify_password_for_health").isEmpty());
		// Changing the stub's password makes the server refuse an old password that passes the
		// local check, and that refusal shows as a dialog.
		Data.find(Data.table("members.json"), "memberid", "101").addProperty("password", "elsewhere");
		change(m, "pass101", "newpass1", "newpass1");
		waitFor(() -> "原密码错误".equals(dialogText()));
		assertEquals("101", StubServer.requests("member/api/modify_password_for_health").get(0).member());
		// After 1500 ms the dialog is gone, and the screen and the stored session are unchanged.
		idle(1500);
		assertEquals(null, dialogText());
		assertFalse(m.isFinishing());
		assertEquals("101", UserInfoSharedPreferences.getInstance(m).getMemberId());
		assertEquals("pass101", UserInfoSharedPreferences.getInstance(m).getPassword());
		m.findViewById(R.id.cancel_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(m).getResultCode());
		assertTrue(m.isFinishing());
	}
}
