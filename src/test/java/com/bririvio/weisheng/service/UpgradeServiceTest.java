/*
 * Drives the version check the splash screen makes against the versions.json that StubServer
 * serves. With no release data the splash goes straight on to GuideActivity. A newer release opens
 * an upgrade dialog that holds the splash until a button is pressed, and an empty release list
 * gives a failure toast. The upgrade button downloads the APK to external storage and stores the
 * new version; failures show the sd-card toast. The tests share the splash(), upgradeDialog() and
 * waitForNextScreen() helpers, and drainRequests() runs after each one so no request outlives its
 * test.
 */
package com.bririvio.weisheng.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.GuideActivity;
import com.bririvio.weisheng.activity.SplashActivity;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

public class UpgradeServiceTest extends TestBase {
	/**
	 * %d fills the force field: 0 leaves the "later" button available, 1 hides it (see the forced
	 * test). The url path under files/ names the file whose bytes are compared against
	 * stubs/server/data/files/release.apk.
	 */
	private static final String RELEASE = "[{\"version\":\"2.0\",\"msg\":\"修复若干问题\",\"force\":%d,"
			+ "\"url\":\"http://medical.citysvc.example:1211/files/release.apk\"}]";

	private SplashActivity splash(String releases) {
		// Null gives the stub no versions.json of its own, so its existing data answers;
		// shippedReleaseMovesOnSilently shows that this brings no dialog.
		if (releases != null) {
			Data.give("versions.json", releases);
		}
		registerDataService();
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Lets the splash's queued requests finish while the stand-in is up (else they fail into the next test). */
	@After
	public void drainRequests() {
		// SERIAL_EXECUTOR runs its tasks one at a time in submission order. This countDown
		// therefore runs only after every AsyncTask the splash queued before it.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
	}

	private static Dialog upgradeDialog() {
		// getLatestDialog stays null until a dialog has been shown, so this wait also covers the
		// time taken by the version reply.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void waitForNextScreen(SplashActivity s) {
		// idle(100) is called inside the condition, so every check first lets that step run before
		// looking for a started activity.
		waitFor(() -> { idle(100); return shadowOf(s).peekNextStartedActivity() != null; });
	}

	@Test
	public void shippedReleaseMovesOnSilently() {
		SplashActivity s = splash(null);
		waitForNextScreen(s);
		started(s, GuideActivity.class);
		// Both nulls together show the check ended with neither an upgrade dialog nor a toast.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerReleaseHoldsTheSplashUntilLater() {
		SplashActivity s = splash(String.format(RELEASE, 0));
		Dialog d = upgradeDialog();
		assertEquals("发现可用的新版本", ((TextView) d.findViewById(R.id.notify_title)).getText().toString());
		assertEquals("修复若干问题", ((TextView) d.findViewById(R.id.notify_message)).getText().toString());
		assertEquals("马上升级", ((TextView) d.findViewById(R.id.notify_right_btn)).getText().toString());
		TextView later = (TextView) d.findViewById(R.id.notify_left_btn);
		assertEquals("稍候再说", later.getText().toString());
		// getIsLoaded turns true before the wait below. After idle(10000) there is still no next
		// screen, so only the open dialog is holding the splash; the click then releases it.
		waitFor(s::getIsLoaded);
		idle(10000);
		assertNull(shadowOf(s).peekNextStartedActivity());
		later.performClick();
		started(s, GuideActivity.class);
	}

	@Test
	public void missingReleaseToastsAndMovesOn() {
		// An empty release list counts as a failed check: a toast, and the splash still goes on to
		// GuideActivity.
		SplashActivity s = splash("[]");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("版本更新失败", ShadowToast.getTextOfLatestToast());
		started(s, GuideActivity.class);
	}

	@Test
	public void upgradeDownloadsTheReleaseAndStoresItsVersion() throws Exception {
		// Storage must read as mounted for the download to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity s = splash(String.format(RELEASE, 0));
		upgradeDialog().findViewById(R.id.notify_right_btn).performClick();
		// This flow ends on the same "版本更新失败" toast as a failed check, even though the byte
		// compare below proves the download succeeded.
		waitFor(() -> "版本更新失败".equals(ShadowToast.getTextOfLatestToast()));
		// The APK is written under the external storage root at
		// bririvio/cache/bririvio_weisheng.apk and must match the served file byte for byte.
		File apk = new File(Environment.getExternalStorageDirectory(), "bririvio/cache/bririvio_weisheng.apk");
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/data/files/release.apk")), Files.readAllBytes(apk.toPath()));
		// The downloaded release's "2.0" is stored, read back through getVerson.
		assertEquals("2.0", SharedPreferencesUtil.getinstance(s).getVerson());
		started(s, GuideActivity.class);
	}

	@Test
	public void forcedUpgradeWithoutStorageToastsTheCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		splash(String.format(RELEASE, 1));
		Dialog d = upgradeDialog();
		// With force 1 the left "later" button is GONE, so the dialog offers only the upgrade.
		assertEquals(View.GONE, d.findViewById(R.id.notify_left_btn).getVisibility());
		d.findViewById(R.id.notify_right_btn).performClick();
		waitFor(() -> "无法下载升级包，请插入sd卡".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedDownloadClosesTheProgress() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only the file name in the url changes, so the release still looks newer but the download
		// ends in failure.
		splash(String.format(RELEASE, 0).replace("release.apk", "gone.apk"));
		upgradeDialog().findViewById(R.id.notify_right_btn).performClick();
		waitFor(() -> "无法下载升级包，请插入sd卡".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the latest dialog is not showing, and the toast is the same one shown
		// when storage is missing.
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
	}
}
