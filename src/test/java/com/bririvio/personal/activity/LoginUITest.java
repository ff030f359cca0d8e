package com.bririvio.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LoginUITest extends TestBase {

	/** Main screen, logged out: taps the header and shows the LoginUI it starts (APPID "10"). */
	static LoginUI openLogin(IndexActivity index) {
		index.findViewById(R.id.circle_layout).performClick();
		Intent i = started(index, LoginUI.class);
		assertEquals("10", i.getStringExtra("APPID"));
		return launch(i);
	}

	/** Types account and password and taps login. */
	static void type(LoginUI login, String account, String password) {
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Logs in through the header's LoginUI and hands its result back: the main screen of a logged-in member. */
	static IndexActivity loggedIn(String account, String password) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		LoginUI login = openLogin(index);
		type(login, account, password);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		return index;
	}

	/** Taps the header of a logged-in member's main screen and shows the personal centre it starts. */
	static ActivityController<WeiShengPersonalCenterActivity> centre(IndexActivity index) {
		index.findViewById(R.id.circle_layout).performClick();
		return Robolectric.buildActivity(WeiShengPersonalCenterActivity.class,
				started(index, WeiShengPersonalCenterActivity.class)).setup();
	}

	/** The text of the showing dlg_login message dialog, or null. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d != null && d.isShowing() ? (TextView) d.findViewById(R.id.dlg_text) : null;
		return t == null ? null : t.getText().toString();
	}

	static String header(Activity index) {
		return ((TextView) index.findViewById(R.id.user_name)).getText().toString();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
	}

	@Test
	public void loginStoresTheMemberAndTheHeaderShowsIt() {
		IndexActivity index = loggedIn("zhang@example.com", "pass101");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小张", header(index));
		UserInfoSharedPreferences sp = UserInfoSharedPreferences.getInstance(index);
		assertEquals("101", sp.getMemberId());
		assertEquals("1", sp.getBind_Flag());
		assertEquals(1, sp.getGender());
		assertEquals("张伟", sp.getRealName());
		assertEquals("11010519491231002X", sp.getIdCard());
		assertEquals("pass101", sp.getPassword());
		assertEquals("城区 东街 一社区", sp.getAddress());
		assertEquals(30, sp.getIntegral());
		assertFalse(prefs().contains("introduce"));
		assertEquals("小张", header(Robolectric.buildActivity(IndexActivity.class).setup().get()));
	}

	@Test
	public void memberWithoutNicknameShowsTheAccountUpToTheAt() {
		IndexActivity index = loggedIn("li@example.com", "pass102");
		assertEquals("li", header(index));
		assertEquals("你好", UserInfoSharedPreferences.getInstance(index).getIntroduce());
	}

	@Test
	public void refusedAndEmptyInputStoreNothing() {
		LoginUI login = openLogin(Robolectric.buildActivity(IndexActivity.class).setup().get());
		type(login, "", "pass101");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, "zhang@example.com", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.requests("member/api/login").isEmpty());
		type(login, "zhang@example.com", "wrong");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, "nobody@example.com", "pass101");
		waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals("0", UserInfoSharedPreferences.getInstance(login).getMemberId());
		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void serverDownThenBack() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		LoginUI login = openLogin(index);
		StubServer.stop();
		type(login, "zhang@example.com", "pass101");
		waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", UserInfoSharedPreferences.getInstance(login).getMemberId());
		assertTrue(prefs().getAll().isEmpty());
		login.findViewById(R.id.back_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("未登录", header(index));
	}
}
