/*
 * Makes a FragmentActivity whose whole window is one SlidingMenu, created lazily by getSlidingMenu
 * and installed through the superclass setContentView. Every setContentView overload then hands
 * its view to the menu's content layer, every setBehindContentView overload hands it to the menu
 * layer, and toggle and the show methods forward to the same instance. onCreate forces the menu
 * into being, so the window already holds it before subclasses add views or fragments.
 */
package com.bririvio.weisheng.index.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.bririvio.weisheng.index.lib.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity：SlidingMenu是窗口的内容，setContentView放到菜单上层，
 * setBehindContentView放到菜单层
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {
	/**
	 * Created on the first getSlidingMenu call and shared by every method below, so all of them
	 * act on the same menu.
	 */
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From here on the window holds the menu, so the fragment manager finds containers of
		// both the behind and the above view.
		getSlidingMenu();
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			// Calls super so the menu itself becomes the window content; this class's own
			// setContentView would instead pass the menu to setContent on itself.
			super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with a null parent, so the layout root's own layout_ attributes produce no
		// LayoutParams here.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// params is ignored; only the view reaches the menu.
		getSlidingMenu().setContent(view);
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		// Same null-parent inflation as setContentView(int).
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		// layoutParams is ignored, as in the content overload.
		getSlidingMenu().setMenu(view);
	}

	@Override
	public void toggle() {
		getSlidingMenu().toggle();
	}

	@Override
	public void showContent() {
		getSlidingMenu().showContent();
	}

	@Override
	public void showMenu() {
		getSlidingMenu().showMenu();
	}

	/** There is one menu only, so this shows it. */
	@Override
	public void showSecondaryMenu() {
		getSlidingMenu().showMenu();
	}

	/** The app's theme has no action bar, so there is nothing to slide with the content. */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
