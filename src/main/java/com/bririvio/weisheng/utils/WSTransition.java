/*
 * Slides a view horizontally by its own width over 300 ms and calls a FlipNeedChange callback when
 * the slide ends. The callback sits in one static field, so the latest call's callback is the one
 * invoked when any running slide ends.
 */
package com.bririvio.weisheng.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 功能描述 :控制一个view的左右滑动
 */
public class WSTransition {
	private static int ANIM_TIME = 300;

	public interface FlipNeedChange {
		public void change();
	}

	private static FlipNeedChange flipNeedChange;

	public static void left2Right(final View left, View right,
			FlipNeedChange callback) {
		flipNeedChange = callback;
		// The view is hidden first, then slides from its place to one width left, e.g. 0 to -200
		// px for a 200 px wide view.
		left.setVisibility(View.INVISIBLE);
		TranslateAnimation animationLeft = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animationLeft.setDuration(ANIM_TIME);
		left.startAnimation(animationLeft);
		// No fill-after is set, so the view returns to its layout position at the end while
		// staying invisible.
		animationLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (null != flipNeedChange) {
					flipNeedChange.change();
				}
			}

		});
	}

	public static void right2Left(View left, View right,
			FlipNeedChange callback) {
		flipNeedChange = callback;
		// The view is shown first, then slides in from one width left back to its layout position.
		left.setVisibility(View.VISIBLE);
		TranslateAnimation animationLeft = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animationLeft.setDuration(ANIM_TIME);
		left.startAnimation(animationLeft);
		animationLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (null != flipNeedChange) {
					flipNeedChange.change();
				}
			}

		});

	}
}
