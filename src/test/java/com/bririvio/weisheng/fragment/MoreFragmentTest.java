/*
 * Drives the "more" page of IndexActivity under Robolectric. openMore opens the page from the menu
 * and waits until the recommended-app grid has its two children; every test calls it first, and it
 * sets the shared index and grid fields. The tests then check the title, version text and app
 * covers; market intents with and without a market app installed; the help, feedback and about
 * rows; and the update check against the stub server's versions data.
 */
package com.bririvio.weisheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.TestBase;
import com.bririvio.weisheng.activity.AboutUsActivity;
import com.bririvio.weisheng.activity.GuideActivity;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.activity.MoreSuggestActivity;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;
import com.bririvio.weisheng.view.TitleLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

public class MoreFragmentTest extends TestBase {
	private IndexActivity index;
	private GridView grid;

	private void openMore() {
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.btnMORE).performClick();
		idle(0);
		grid = (GridView) index.findViewById(R.id.gridview);
		// Each check idles 20 ms so the grid's adapter gets looper time to add its children before
		// the count is read again.
		waitFor(() -> { idle(20); return grid.getChildCount() == 2; });
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void moreShowsVersionAndOtherRecommendedApps() {
		openMore();
		TitleLayout title = (TitleLayout) index.findViewById(R.id.more_title);
		assertEquals("更多", title.getTitleName());
		// The check passes for both INVISIBLE and GONE.
		assertTrue(title.findViewById(R.id.btnRight1).getVisibility() != View.VISIBLE);
		assertEquals("当前版本  V1.0", text(index.getWindow().getDecorView(), R.id.current_version));
		assertEquals("掌上公交", text(grid.getChildAt(0), R.id.more_app_text));
		assertEquals("城市停车", text(grid.getChildAt(1), R.id.more_app_text));
		ImageView cover = (ImageView) grid.getChildAt(0).findViewById(R.id.more_app_image);
		// The first app's cover only counts as loaded once a BitmapDrawable is set. The second
		// cover is a resource drawable, checked through the shadow's getCreatedFromResId.
		waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
		assertEquals(R.drawable.image_app, shadowOf(((ImageView) grid.getChildAt(1).findViewById(R.id.more_app_image))
				.getDrawable()).getCreatedFromResId());
		// The menu state is recorded first, so the toggle check holds whichever way the sliding
		// menu starts.
		boolean shown = index.getSlidingMenu().isMenuShowing();
		title.findViewById(R.id.btnLeft1).performClick();
		assertEquals(!shown, index.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void marketLinksOpenOnlyWithAMarketApp() {
		openMore();
		grid.getChildAt(0).performClick();
		// No activity handles market: links yet, so the app tile only shows this toast.
		assertEquals("谢谢，但您的手机未安装应用市场！", ShadowToast.getTextOfLatestToast());
		// Clearing the toast here means the next assertion proves the scoring row toasted on its
		// own.
		ShadowToast.reset();
		index.findViewById(R.id.scoring_layout).performClick();
		assertEquals("谢谢，但您的手机未安装应用市场！", ShadowToast.getTextOfLatestToast());
		// Neither tap started anything while no market app was present.
		assertNull(shadowOf(index).getNextStartedActivity());
		ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		// Registering an activity with an ACTION_VIEW, DEFAULT, market-scheme filter makes market
		// links resolve from here on.
		shadowOf(index.getPackageManager()).addActivityIfNotPresent(market);
		shadowOf(index.getPackageManager()).addIntentFilterForActivity(market, filter);
		grid.getChildAt(1).performClick();
		// The second tile's link names its own package, while the scoring row below links to the
		// app's own package.
		assertEquals("market://details?id=com.citysvc.parking", shadowOf(index).getNextStartedActivity().getDataString());
		index.findViewById(R.id.scoring_layout).performClick();
		Intent rate = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.bririvio.weisheng", rate.getDataString());
	}

	@Test
	public void rowsOpenHelpFeedbackAndAbout() {
		openMore();
		index.findViewById(R.id.help_layout).performClick();
		Intent help = started(index, GuideActivity.class);
		// The "from" extra is 1 when the guide is opened from this page; the 0 default only marks
		// it as absent.
		assertEquals(1, help.getIntExtra("from", 0));
		GuideActivity guide = launch(help);
		// Four left swipes run past the guide's pages. The 1000 ms idle lets each page change
		// settle before the next swipe.
		for (int page = 0; page < 4; page++) {
			swipeLeft(guide.findViewById(R.id.guide_viewPager));
			idle(1000);
		}
		// After the last page the guide finishes without starting another activity and stores the
		// help flag as "true".
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertEquals("true", SharedPreferencesUtil.getinstance(guide).getHelp1());
		index.findViewById(R.id.feedback_layout).performClick();
		started(index, MoreSuggestActivity.class);
		index.findViewById(R.id.about_layout).performClick();
		AboutUsActivity about = launch(started(index, AboutUsActivity.class));
		// The about text ends with the same version shown on the more page.
		assertTrue(text(about.getWindow().getDecorView(), R.id.aboutus).endsWith(" V1.0"));
		about.findViewById(R.id.btnLeft1).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void updateCheckToastsOrOffersTheUpgrade() {
		openMore();
		ShadowToast.reset();
		index.findViewById(R.id.udpate_layout).performClick();
		// With the default versions data the check only toasts that the app is current.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// Replacing versions.json with a newer version whose force is 0 makes the next check open
		// a dialog with a left button instead of a toast.
		Data.give("versions.json", "[{\"version\":\"2.0\",\"msg\":\"新功能\",\"force\":0,\"url\":\"\"}]");
		index.findViewById(R.id.udpate_layout).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.notify_left_btn) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("新功能", text(d.getWindow().getDecorView(), R.id.notify_message));
		// The left button closes the dialog and leaves the activity open with nothing started.
		d.findViewById(R.id.notify_left_btn).performClick();
		assertFalse(d.isShowing());
		assertFalse(index.isFinishing());
		assertNull(shadowOf(index).getNextStartedActivity());
	}
}
