/*
 * Tests ReqWebServiceTask with the health-record login call. login builds the HEAD/BODY bean,
 * starts the task with a loading dialog and returns it; the callbacks store the reply or the
 * exception text. The tests cover a normal reply parsed as JSON, a stopped server giving io and a
 * toast, and a cancelled dialog that drops the reply.
 */
package com.bririvio.weisheng.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeJKDACX_LOGINReqBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

public class ReqWebServiceTaskTest extends TestBase {
	/**
	 * Set by the callbacks; both stay null when the task is cancelled.
	 */
	private String result, exception;

	/** The health-record login call as JKDAIndexFragment makes it, with the loading dialog. */
	private ReqWebServiceTask login() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_LOGINReqBean> bean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_LOGINReqBean>();
		WSeDefaultHeadBean head = new WSeDefaultHeadBean();
		head.setTYPE("JKDACX_LOGIN");
		bean.setHEAD(head);
		bean.setBODY(new WSeJKDACX_LOGINReqBean("330106195003081520", "123456"));
		ReqWebServiceTask task = new ReqWebServiceTask(activity, bean, WSeStyle.J, new ReqWSeInterface() {
			public void result(String str) {
				result = str;
			}

			public void exception(String str) {
				exception = str;
			}
		}, true);
		// Started at once, so callers find the loading dialog showing right after login returns.
		task.execute("");
		return task;
	}

	@Test
	public void loginCallReturnsTheServiceReply() {
		login();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> result != null);
		// By the time result is set, the dialog has closed.
		assertFalse(loading.isShowing());
		JsonObject reply = JsonParser.parseString(result).getAsJsonObject();
		assertEquals("JKDACX_LOGIN", reply.getAsJsonObject("HEAD").get("TYPE").getAsString());
		JsonObject body = reply.getAsJsonObject("BODY");
		assertEquals("0", body.get("CLBZ").getAsString());
		assertEquals("GR1001", body.get("GRID").getAsString());
		assertEquals("王秀英", body.get("XM").getAsString());
		assertNull(exception);
	}

	@Test
	public void noConnectionGivesIoAndToast() {
		StubServer.stop();
		login();
		waitFor(() -> exception != null);
		// With no connection, the exception callback receives io and a toast is shown.
		assertEquals("io", exception);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertNull(result);
	}

	@Test
	public void cancellingTheLoadingDialogDropsTheReply() {
		ReqWebServiceTask task;
		synchronized (Data.class) { // the stand-in's store lock: its reply waits until the dialog is cancelled
			task = login();
			// Waits until the server holds the request, so the cancel lands while the reply is
			// held back, not before the call is sent.
			waitFor(() -> !StubServer.requests.isEmpty());
			ShadowDialog.getLatestDialog().cancel();
			// Runs the cancel's main-thread work while the reply is still held.
			idle(0);
		}
		// Once the lock is released the background call completes, but the task is cancelled, so
		// neither callback runs.
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(task.isCancelled());
		assertNull(result);
		assertNull(exception);
	}
}
