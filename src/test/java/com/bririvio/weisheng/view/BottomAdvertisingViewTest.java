/*
 * Tests the bottom ad bar shown on IndexActivity. It stays hidden until its ads load, shows the
 * first picture, then switches to the second; a click opens the ad's link and the close button
 * hides the bar. Loaded ad ids land in CacheObject, and a second IndexActivity sends no new pid 30
 * request and keeps the bar hidden. The second test shows that a bar closed while a picture is
 * still downloading stays closed. Both tests pace the loads by queuing latches on
 * AsyncTask.SERIAL_EXECUTOR.
 */
package com.bririvio.weisheng.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.bean.ADBean;
import com.bririvio.weisheng.utils.CacheObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Data;
import stubserver.Req;
import stubserver.StubServer;

public class BottomAdvertisingViewTest extends TestBase {

	/**
	 * Only get_ad requests with pid 30 are counted; requests for other ad slots are ignored.
	 */
	private static int adRequests() {
		int n = 0;
		for (Req r : StubServer.requests("ad/api/get_ad")) {
			n += "30".equals(r.p("pid")) ? 1 : 0;
		}
		return n;
	}

	private static int shownWidth(ImageView v) {
		// The bitmap's width tells which picture is on screen: 32 for the first, 40 for the
		// second.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void navigationAdBarRotatesOpensAndCloses() {
		CountDownLatch hold = new CountDownLatch(1);
		// This task blocks the serial executor, so every AsyncTask queued after it, including the
		// ad load, waits until hold.countDown(). That is what lets the test see the bar still
		// GONE.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		View bar = a.findViewById(R.id.adView);
		ImageView picture = (ImageView) a.findViewById(R.id.layout_sore_advertisin_bg);
		assertEquals(View.GONE, bar.getVisibility());
		hold.countDown();
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		assertEquals(32, shownWidth(picture));
		CountDownLatch secondPicture = new CountDownLatch(1);
		// Queued behind the second picture's download, this latch opens only after that download
		// has run.
		AsyncTask.SERIAL_EXECUTOR.execute(secondPicture::countDown);
		waitFor(() -> secondPicture.getCount() == 0);
		// idle(2000) is what brings the switch from the 32-wide picture to the 40-wide one.
		idle(2000);
		assertEquals(40, shownWidth(picture));
		picture.performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.health-portal.example/checkup", open.getDataString());
		a.findViewById(R.id.layout_sore_advertisin_close).performClick();
		// The bar is only checked after idle(500), so hiding it is not assumed to be immediate.
		idle(500);
		assertEquals(View.GONE, bar.getVisibility());
		// The ad reply's ids are cached under these three keys.
		assertEquals("1 2 3", CacheObject.getInance().get("physical_ad") + " " + CacheObject.getInance().get("yibao_ad") + " "
				+ CacheObject.getInance().get("ws_ad_id"));
		assertEquals(1, adRequests());
		IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor(() -> true);
		// The count is still 1 after the second screen starts, so that screen reused the earlier
		// result instead of asking again; its bar stays hidden.
		assertEquals(1, adRequests());
		assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void closedBarStaysClosedWhenALaterPictureArrives() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BottomAdvertisingView bar = new BottomAdvertisingView(a, null);
		a.setContentView(bar);
		bar.setVisibility(View.GONE);
		// Both ads have adtime 3. The first has an empty picture url; the second points at a file
		// StubServer serves.
		List<ADBean> ads = new Gson().fromJson("[{\"adtime\":3,\"true_picurl\":\"\"},{\"adtime\":3,\"true_picurl\":\""
				+ StubServer.FILES + "ad_nav2.png\"}]", new TypeToken<List<ADBean>>() {}.getType());
		CountDownLatch loaded = new CountDownLatch(1);
		// the stand-in serves no file while its data is held: the second picture is still on its way
		synchronized (Data.class) {
			bar.setADList(ads);
			waitFor(() -> bar.getVisibility() == View.VISIBLE);
			bar.findViewById(R.id.layout_sore_advertisin_close).performClick();
			idle(500);
			assertEquals(View.GONE, bar.getVisibility());
			// Queued while the stub is still held, so this latch runs only after the pending
			// download has ended, once the block below is left.
			AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		}
		waitFor(() -> loaded.getCount() == 0);
		// idle(3500) leaves room for the bar to move on to the now-loaded picture, which must not
		// make it visible again.
		idle(3500);
		assertEquals(View.GONE, bar.getVisibility());
	}
}
