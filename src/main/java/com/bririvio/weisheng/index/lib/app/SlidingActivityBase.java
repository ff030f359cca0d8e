/*
 * Declares what a sliding-menu host activity offers: setting the view behind the content, reaching
 * its SlidingMenu, switching between content, menu and secondary menu, and action-bar sliding.
 */
package com.bririvio.weisheng.index.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.bririvio.weisheng.index.lib.SlidingMenu;

public interface SlidingActivityBase {
    public void setBehindContentView(View view);

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(int layoutResID);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);
}
