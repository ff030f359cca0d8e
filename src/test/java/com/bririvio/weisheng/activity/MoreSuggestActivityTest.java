/*
 * Tests the feedback form. send builds one form per test on first use, fills content and contact,
 * resets toasts and presses submit. The checks read the latest toast, whether the form is
 * finishing, and what StubServer stored in feedback.json or logged as requests.
 */
package com.bririvio.weisheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

public class MoreSuggestActivityTest extends TestBase {
	private MoreSuggestActivity form;

	private void send(String content, String contact) {
		if (form == null) {
			form = Robolectric.buildActivity(MoreSuggestActivity.class).setup().get();
		}
		((EditText) form.findViewById(R.id.suggest_content)).setText(content);
		((EditText) form.findViewById(R.id.suggest_email)).setText(contact);
		// Reset so each check reads the toast from this press, not an earlier one.
		ShadowToast.reset();
		form.findViewById(R.id.commint).performClick();
	}

	private static int requests() {
		return StubServer.requests("system/api/feedback").size();
	}

	@Test
	public void feedbackIsStoredAndTheFormCloses() {
		send("挂号页面加载慢", "a@b.c");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		JsonObject row = Data.table("feedback.json").get(0).getAsJsonObject();
		// No member id is stored in this test, and the stored row carries 0.
		assertEquals("0 挂号页面加载慢 a@b.c", row.get("memberid").getAsString() + " " + row.get("content").getAsString() + " "
				+ row.get("contact").getAsString());
		// The form always sends the same title value.
		assertEquals("title", StubServer.requests("system/api/feedback").get(0).p("title"));
	}

	@Test
	public void sendChecksContentThenContact() {
		send("   ", "a@b.c");
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		send("建议", "abc");
		assertEquals("请输入正确的邮箱地址!", ShadowToast.getTextOfLatestToast());
		// Validation stops both sends before any request; the wait lets a stray request reach the
		// server before counting zero.
		waitFor(() -> true);
		assertEquals(0, requests());
		// An empty contact passes the check, so the form sends and closes.
		send("建议", "");
		waitFor(() -> form.isFinishing());
		assertEquals(1, requests());
	}

	@Test
	public void serverDownKeepsTheFormOpen() {
		// Stopped first, so the request cannot connect and the form stays open with its text.
		StubServer.stop();
		send("建议", "");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请检查网络连接情况", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals("建议", ((EditText) form.findViewById(R.id.suggest_content)).getText().toString());
	}
}
