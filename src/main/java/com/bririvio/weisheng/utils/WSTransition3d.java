/*
 * Flips from one view to another in two 300 ms halves of Rotate3dAnimation and calls a
 * FlipNeedChange callback when the second view is shown. executeRotation stores the callback, the
 * outgoing view and the direction in static fields. The first half turns the outgoing view to 90
 * or -90 degrees and hides it, and its end listener posts SwapViews. SwapViews then turns the
 * incoming view from the mirrored angle back to 0. Because that state is static, starting a new
 * flip before the previous one ends overwrites it.
 */
package com.bririvio.weisheng.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.bririvio.weisheng.anim.Rotate3dAnimation;

/**
 * 功能描述 :控制一个view的旋转
 */
public class WSTransition3d {
    
    public interface FlipNeedChange{
        public void change();
    }
    
    private static FlipNeedChange flipNeedChange;
    
    private static View needGoneView;
    private static boolean isFlipForward;
    
    private static final int ANIM_TIME = 300; 
    
    /**
     * 
     * @param goneView 需要消失的view
     * @param visibleView 需要显示的view
     * @param isFlip 翻转方向
     * @param callback 切换到显示的view时的回调
     */
    public static void executeRotation(View goneView, View visibleView,
            boolean isFlip , FlipNeedChange callback) {
        flipNeedChange = callback;
        // Kept for DisplayNextView, which clears this view's held rotation once the first half
        // ends.
        needGoneView = goneView;
        isFlipForward = isFlip;
        applyRotation(goneView,visibleView);
    }
    
    private static void applyRotation(View goneView,View visibleView){
        // The pivot is the view's center, e.g. (150, 100) for a 300 by 200 view.
        final float centerX = goneView.getWidth() / 2.0f;
        final float centerY = goneView.getHeight() / 2.0f;
        Rotate3dAnimation animation;
        if (isFlipForward) {
            animation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f,
                    true);
        } else {
            animation = new Rotate3dAnimation(0, -90, centerX, centerY, 310.0f,
                    true);
        }

        animation.setDuration(ANIM_TIME);
        // Holds the view edge-on after the first half so it does not snap back before being
        // cleared.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new DisplayNextView(visibleView));

        goneView.startAnimation(animation);
        goneView.setVisibility(View.INVISIBLE);
        
    }
    private final static class DisplayNextView implements Animation.AnimationListener {
        View visibleView;

        private DisplayNextView(View view) {
            visibleView = view;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting runs the second half on the incoming view's message queue after this
            // listener returns.
            visibleView.post(new SwapViews(visibleView));
            needGoneView.clearAnimation();
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    private final static class SwapViews implements Runnable {
        private View visibleView;

        public SwapViews(View visibleView) {
            this.visibleView = visibleView;
            
        }

        public void run() {
            final float centerX = visibleView.getWidth() / 2.0f;
            final float centerY = visibleView.getHeight() / 2.0f;
            Rotate3dAnimation animation;
            // The sign is mirrored so the turn keeps one direction: forward gives 0 to 90, then
            // -90 to 0.
            if (isFlipForward) {
                animation = new Rotate3dAnimation(-90, 0, centerX, centerY,
                        310.0f, false);
            } else {
                animation = new Rotate3dAnimation(90, 0, centerX, centerY,
                        310.0f, false);
            }

            animation.setDuration(ANIM_TIME);
            animation.setFillAfter(true);
            animation.setInterpolator(new DecelerateInterpolator());

            visibleView.startAnimation(animation);
            visibleView.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new AnimListener(visibleView));
                
            // The callback runs as soon as the second half starts, not when it ends.
            if (null != flipNeedChange) {
                flipNeedChange.change();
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
            // Removing the finished animation drops the transform that fill-after held at 0
            // degrees.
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
