/*
 * Tests ReqJsonTask against the stub server by sending the splash's ad request and recording each
 * callback. On success it keeps the raw body and the parsed result; on failure it keeps the error
 * text. requestSplashAd blocks until reciveMessage has run once, so each test reads messages[0],
 * which is null on the failure path.
 */
package com.bririvio.weisheng.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.bean.ADBean;
import com.bririvio.weisheng.bean.JsonResult;
import com.bririvio.weisheng.bean.ParamThree;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Req;
import stubserver.StubServer;

public class ReqJsonTaskTest extends TestBase {
	/**
	 * Filled by reciveMessage; a null entry marks the failure path.
	 */
	private final List<Object> messages = new ArrayList<Object>();
	private String body, error;

	/** Sends the splash's ad request (ParamThree ad/api/get_ad, pid 29) as SplashActivity does, or from no screen. */
	private void requestSplashAd(boolean fromScreen) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pid", "29"));
		RequestInterface listener = new RequestInterface() {
			public Object receiveData(String url, String str, String ext) {
				body = str;
				// The anonymous TypeToken subclass keeps the generic type, so Gson builds
				// JsonResult<ADBean> with typed ADBean entries.
				return new Gson().fromJson(str, new TypeToken<JsonResult<ADBean>>() {
				}.getType());
			}

			public void reciveMessage(String url, Object obj, String ext) {
				messages.add(obj);
			}

			public void appearException(Exception e, String msg, String ext) {
				error = msg;
			}
		};
		(fromScreen ? new ReqJsonTask(listener, activity, false) : new ReqJsonTask(listener, true))
				.execute(new ParamThree("ad", "api", "get_ad"), params);
		// Waits for reciveMessage, which runs on both success and failure.
		waitFor(() -> !messages.isEmpty());
	}

	@Test
	public void adRequestIsSignedAndParsed() {
		requestSplashAd(true);
		@SuppressWarnings("unchecked")
		JsonResult<ADBean> result = (JsonResult<ADBean>) messages.get(0);
		assertEquals(1, result.getResult());
		assertEquals("健康讲座", result.getData().get(0).getName());
		assertEquals(3, result.getData().get(0).getAdtime());
		assertEquals(true, body.contains("ad_splash.png"));
		Req req = StubServer.requests("ad/api/get_ad").get(0);
		// The first form field sent is _secdata, yet pid and the member still come back through
		// req.p and req.member.
		assertEquals("_secdata", req.params.keySet().iterator().next());
		assertEquals("0", req.member());
		assertEquals("29", req.p("pid"));
	}

	@Test
	public void serverDownTakesTheNetworkErrorPath() {
		StubServer.stop();
		requestSplashAd(true);
		// Even when the connection fails, reciveMessage runs with null, and the error text is also
		// shown as a toast.
		assertNull(messages.get(0));
		assertEquals("请检查网络连接情况", error);
		assertEquals("请检查网络连接情况", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void taskWithoutAScreenRequestsWithNoDialog() {
		UserInfoSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
		requestSplashAd(false);
		assertEquals(1, ((JsonResult<?>) messages.get(0)).getResult());
		// Built without a screen, the task shows no progress dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
