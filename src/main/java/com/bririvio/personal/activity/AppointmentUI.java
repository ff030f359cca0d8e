/*
 * Shows the unused and expired appointment lists as two fragments stacked in realtabcontent,
 * switching by showing one and hiding the other. The starting tab comes from the int extra params:
 * 1 clicks the expired button, and anything else clicks the unused one.
 */
package com.bririvio.personal.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Button;

import com.bririvio.personal.R;
import com.bririvio.personal.widget.AppointmentHeadView;

/**
 * 我的预约：未使用 / 已过期 两个页签
 */
public class AppointmentUI extends FragmentActivity implements AppointmentHeadView.OnTabClickListener {

	private static final String TAG_UNUSED = "unused";
	private static final String TAG_EXPIRED = "expired";

	private Fragment mUnused;
	private Fragment mExpired;
	private Button mDeleButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_appointment);
		// 两个页面只添加一次，之后用 show/hide 切换
		FragmentManager fm = getSupportFragmentManager();
		mUnused = fm.findFragmentByTag(TAG_UNUSED);
		mExpired = fm.findFragmentByTag(TAG_EXPIRED);
		// After recreation, the fragment manager restores both tagged fragments, so new ones are
		// created only when none exist; since both are added together, checking one is enough.
		if (mUnused == null) {
			mUnused = new UnusedAppointUi();
			mExpired = new OverdueAppointUi();
			fm.beginTransaction().add(R.id.realtabcontent, mUnused, TAG_UNUSED)
					.add(R.id.realtabcontent, mExpired, TAG_EXPIRED).hide(mUnused).hide(mExpired).commit();
		}
		int tab = getIntent().getIntExtra("params", 0);
		findViewById(tab == 1 ? R.id.expired_btn : R.id.unused_btn).performClick();
	}

	@Override
	public void onTabClick(int focusId) {
		// focusId 1 selects expired; every other value selects unused.
		Fragment show = focusId == 1 ? mExpired : mUnused;
		Fragment hide = focusId == 1 ? mUnused : mExpired;
		getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
	}

	@Override
	public void toFinish() {
		finish();
	}

	@Override
	public void getDeleButton(Button button) {
		mDeleButton = button;
	}
}
