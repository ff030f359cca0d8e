/*
 * Drives the login screen with Robolectric against a stub server and checks what a login leaves in
 * the member preferences and the index header. Each test starts from the index activity and opens
 * LoginUI through the shared CentreSteps helpers. It then reads the latest toast, the stored
 * fields and the header. A refusal is checked two ways: by its toast, and by a member id of "0"
 * with an empty raw preference map.
 */
package com.bririvio.personal.activity;

import static com.bririvio.personal.activity.CentreSteps.header;
import static com.bririvio.personal.activity.CentreSteps.logIn;
import static com.bririvio.personal.activity.CentreSteps.loggedIn;
import static com.bririvio.personal.activity.CentreSteps.open;
import static com.bririvio.personal.activity.CentreSteps.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LoginUITest extends TestBase {

	@Test
	public void loginStoresTheMemberAndTheHeaderShowsIt() {
		// The assertions straight after this call expect the login reply to be stored already,
		// with no wait of their own.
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
		// The key itself must be absent; contains would still be true for a key stored with an
		// empty value.
		assertFalse(prefs().contains("introduce"));
		// A fresh index built after login must read the nickname from storage, not from the
		// instance that performed the login.
		assertEquals("小张", header(Robolectric.buildActivity(IndexActivity.class).setup().get()));
	}

	@Test
	public void memberWithoutNicknameShowsTheAccountUpToTheAt() {
		IndexActivity index = loggedIn("li@example.com", "pass102");
		// This member has no nickname, so the header falls back to the account text before the at
		// sign.
		assertEquals("li", header(index));
		assertEquals("你好", UserInfoSharedPreferences.getInstance(index).getIntroduce());
	}

	@Test
	public void refusedAndEmptyInputStoreNothing() {
		LoginUI login = open(Robolectric.buildActivity(IndexActivity.class).setup().get(), R.id.circle_layout, LoginUI.class);
		// An empty account and then an empty password are refused locally, so no request to the
		// login endpoint exists after either.
		logIn(login, "", "pass101");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		logIn(login, "zhang@example.com", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.requests("member/api/login").isEmpty());
		// A wrong password and an unknown account are refused by the server, so the test waits for
		// the toast instead of reading it at once.
		logIn(login, "zhang@example.com", "wrong");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "nobody@example.com", "pass101");
		waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusals the screen stays open and nothing has been stored.
		assertFalse(login.isFinishing());
		assertEquals("0", UserInfoSharedPreferences.getInstance(login).getMemberId());
		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void serverDownThenBack() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		LoginUI login = open(index, R.id.circle_layout, LoginUI.class);
		// With the stub server stopped, the request fails as a connection error, not as a server
		// refusal.
		StubServer.stop();
		logIn(login, "zhang@example.com", "pass101");
		waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", UserInfoSharedPreferences.getInstance(login).getMemberId());
		assertTrue(prefs().getAll().isEmpty());
		// Back cancels the screen, and passing that cancel to the index through the intent it
		// started for result makes the header show the logged-out label.
		login.findViewById(R.id.back_btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("未登录", header(index));
	}
}
