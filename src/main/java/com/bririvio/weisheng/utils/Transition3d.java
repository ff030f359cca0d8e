/*
 * Flips between two views in two 500 ms halves with Rotate3dAnimation. The outgoing view turns
 * from 0 to 90 degrees (or -90) and is hidden, then the incoming view turns from the opposite 90
 * back to 0 and is shown. The halves share static state (goneView, eventView, curRotation), so
 * only one flip should run at a time.
 */
package com.bririvio.weisheng.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.bririvio.weisheng.anim.Rotate3dAnimation;

public class Transition3d {
	private static View eventView;
	private static boolean curRotation;

	/**
	 * Stores gonView in goneView before starting so DisplayNextView can clear it, and disables the
	 * optional view until SwapViews re-enables it when the second half starts.
	 */
	public static void executeRotation(View gonView, View visibleView,
			boolean rotation, View view) {
		goneView = gonView;

		executeRotation(gonView, visibleView, rotation);
		eventView = view;
		if (null != eventView) {
			eventView.setEnabled(false);
		}
	}

	static View goneView;

	private static void executeRotation(View gonView, View visibleView,
			boolean rotation) {

		// Find the center of the container

		final float centerX = gonView.getWidth() / 2.0f;
		final float centerY = gonView.getHeight() / 2.0f;
		Rotate3dAnimation animation;
		curRotation = rotation;
		if (curRotation) {
			animation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f,
					true);
		} else {
			animation = new Rotate3dAnimation(0, -90, centerX, centerY, 310.0f,
					true);
		}

		animation.setDuration(500);
		// Fill-after holds the view edge-on at 90 degrees until its animation is cleared.
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new DisplayNextView(visibleView));

		gonView.startAnimation(animation);
		gonView.setVisibility(View.INVISIBLE);
	}

	private final static class DisplayNextView implements Animation.AnimationListener {
		View visibleView;

		private DisplayNextView(View view) {
			visibleView = view;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting runs the second half on visibleView's message queue after this callback
			// returns; the outgoing view's held rotation is then dropped.
			visibleView.post(new SwapViews(visibleView));
			goneView.clearAnimation();
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final static class SwapViews implements Runnable {
		View visibleView;

		public SwapViews(View view) {
			this.visibleView = view;
		}

		public void run() {
			final float centerX = visibleView.getWidth() / 2.0f;
			final float centerY = visibleView.getHeight() / 2.0f;
			Rotate3dAnimation animation;
			// Starts at the mirrored angle so the sweep continues in one direction: true gives 0
			// to 90, then -90 to 0.
			if (curRotation) {
				animation = new Rotate3dAnimation(-90, 0, centerX, centerY,
						310.0f, false);
			} else {
				animation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
			}

			animation.setDuration(500);
			animation.setFillAfter(true);
			animation.setInterpolator(new DecelerateInterpolator());

			visibleView.startAnimation(animation);
			visibleView.setVisibility(View.VISIBLE);
			animation.setAnimationListener(new AnimListener(visibleView));

			if (null != eventView) {
				eventView.setEnabled(true);
			}
		}
	}

	static class AnimListener implements Animation.AnimationListener {
		View view;

		public AnimListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Drops the held transform once the view has reached 0 degrees.
			view.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

}
