/*
 * Each test takes a machine-wide file lock, starts StubServer and nulls static fields that cache
 * instances. In @After it waits out image loads, restores actions that actionReply overrode, then
 * stops the server and releases the lock. The static helpers drive the UI: waitFor and idle run
 * the main looper, launch and started follow activity intents, and enter and swipeLeft send input
 * events. Reflection reaches private fields of ImageLoader, StubServer and app classes.
 */
package com.bririvio.weisheng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;


import com.bririvio.weisheng.service.PerpareDataService;
import com.bririvio.weisheng.utils.CacheObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Data;
import stubserver.StubServer;

/** Starts the stand-in server for each test and clears the process-wide state the app keeps in statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

	/**
	 * The lock lasts as long as this channel stays open; closing it in stopServer releases the
	 * lock.
	 */
	private FileChannel lockFile;
	/** The stand-in's own actions that actionReply replaced, put back when the test ends. */
	private static final Map<String, StubServer.Action> replaced = new HashMap<>();

	@Before
	public void startServer() throws Exception {
		// One stand-in server per machine at a time: test runs in other checkouts wait for the ports.
		lockFile = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "stubserver.lock"),
				StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		// Blocks until no other process holds the lock on this file.
		lockFile.lock();
		StubServer.start();
		// Cached objects from an earlier test would otherwise carry over into this one.
		CacheObject.getInance().clear();
		// Each pair names a class and a static field; setStatic nulls it, and skips pairs whose
		// class or field is absent.
		for (String[] f : new String[][] {{"com.bririvio.weisheng.utils.SharedPreferencesUtil", "saveInfo"},
				{"com.bririvio.personal.db.UserDB", "instance"}, {"com.bririvio.weisheng.db.ItotemDB", "mSQLiteDB"},
				{"com.bririvio.weisheng.db.ItotemDB", "mDBOpenHelper"}}) {
			setStatic(f[0], f[1], null);
		}
	}

	@After
	public void stopServer() throws Exception {
		// loads still in flight would fail once the server stops, and their toasts would run in the next test
		thumbsLoaded();
		// Put back before the server stops, each action restored to the one saved first.
		replaced.forEach(StubServer::action);
		replaced.clear();
		StubServer.stop();
		lockFile.close();
	}

	/** Waits until the image loader has no load running or queued, then runs the replies it posted. */
	public static void thumbsLoaded() {
		// engine is a private field of the loader that holds the three executors checked below.
		Object engine = field(ImageLoader.getInstance(), "engine");
		waitFor(() -> !busy(engine, "taskDistributor") && !busy(engine, "taskExecutor")
				&& !busy(engine, "taskExecutorForCachedImages"));
		// The finished loads post their results to the main looper; one more pass runs them.
		waitFor(() -> true);
	}

	private static boolean busy(Object engine, String executor) {
		ThreadPoolExecutor e = (ThreadPoolExecutor) field(engine, executor);
		// A null executor counts as idle.
		return e != null && (e.getActiveCount() > 0 || !e.getQueue().isEmpty());
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's own class, not its superclasses.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a static field if the class has it (state that outlives a test). */
	public static void setStatic(String cls, String field, Object value) {
		try {
			// A missing class or field ends in ReflectiveOperationException and is ignored; the
			// null receiver means the field must be static.
			Field f = Class.forName(cls).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			// not there: nothing to reset
		}
	}

	/** Until the test ends, the stand-in answers an action ("m/c/a") with reply (JSON or text) in place of its own. */
	@SuppressWarnings("unchecked")
	public static void actionReply(String mca, Object reply) {
		try {
			Field f = StubServer.class.getDeclaredField("ACTIONS");
			f.setAccessible(true);
			// putIfAbsent keeps the first saved action, so overriding one action twice in a test
			// still restores the server's own.
			replaced.putIfAbsent(mca, ((Map<String, StubServer.Action>) f.get(null)).get(mca));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The lambda ignores the request and answers every call with the same reply object.
		StubServer.action(mca, req -> reply);
	}

	/** Until the test ends, the stand-in answers an action ("m/c/a") with its error reply, which has no data part. */
	public static void errorReply(String mca) {
		actionReply(mca, Data.error("查询失败"));
	}

	/** Types text into a field and presses the enter key on it. */
	public static void enter(EditText e, String text) {
		e.setText(text);
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** Runs the main looper until cond holds (worker-thread replies come in meanwhile); fails after 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		// Deadline in wall-clock time, not the looper clock, so idle calls inside cond do not use
		// it up.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything due now on the main looper, including replies posted from worker
			// threads since the last pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			// Checked only after cond, so a condition that holds at the deadline still passes.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				// Real sleep, so worker threads such as network calls make progress between
				// passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Moves the main looper's clock on by ms, running what falls due. */
	public static void idle(long ms) {
		// Unlike waitFor this moves the looper clock, so delayed tasks due within ms run; it does
		// not wait for worker threads.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Hands the splash's bindService a really created PerpareDataService, as the host would. */
	public static void registerDataService() {
		Application app = RuntimeEnvironment.getApplication();
		PerpareDataService service = Robolectric.buildService(PerpareDataService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, PerpareDataService.class), service.onBind(null));
	}

	/** The next activity started from a, checked to be of cls. */
	public static Intent started(Activity a, Class<?> cls) {
		// Takes the intent off the queue, so a second call sees the next start.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue("expected " + cls.getSimpleName() + " to start, got " + i,
				i != null && cls.getName().equals(i.getComponent().getClassName()));
		return i;
	}

	/** Builds and shows the activity an intent asks for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent i) {
		try {
			Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(cls, i);
			// setup runs create, start, postCreate, resume and visible, so the activity returned
			// is already shown.
			return c.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A left swipe across the view, as a finger makes it. */
	public static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		// The swipe runs at mid height from 90% to 10% of the width; for a 480-pixel view x goes
		// from 432 to 48.
		int w = v.getWidth(), y = v.getHeight() / 2;
		// All three events share down time t and their event times step 50 ms, so the gesture
		// lasts 100 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
	}
}
