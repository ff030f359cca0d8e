/*
 * A full-screen dialog with three linked wheels (area, street, community), all filled from one
 * flat Linkage list in which each entry points to its parent by id. initData must run before the
 * dialog is shown. It fills the area wheel, then initStreet and initCommunity rebuild the lower
 * lists, in that order, from the current upper index. Turning an upper wheel resets the indexes
 * below it to 0 and rebuilds those wheels. OK reads the three wheel positions, passes each level's
 * name and index to ConfirmAction, and dismisses.
 */
package com.bririvio.personal.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bririvio.weisheng.picker.OnWheelChangedListener;
import com.bririvio.weisheng.picker.WheelView;
import com.bririvio.personal.R;
import com.bririvio.personal.bean.Linkage;
import com.bririvio.personal.bean.WheelInfo;

import java.util.ArrayList;

public class WheelViewDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Current index on each wheel. The change listeners set them, and onClick sets them again from
	 * the wheels on OK.
	 */
	private int mAreaIdx;
	private int mStreetIdx;
	private int mCommunityIdx;

	/**
	 * The flat source list, which the three level lists are filtered from by parent id.
	 */
	private ArrayList<Linkage> mAllList;

	private ArrayList<Linkage> mAreaList;
	private ArrayList<Linkage> mStreetList;
	private ArrayList<Linkage> mCommunityList;

	private WheelDistrictAdapter mAdapter1;
	private WheelDistrictAdapter mAdapter2;
	private WheelDistrictAdapter mAdapter3;

	private Activity mContext;

	private ConfirmAction mAction;

	private ViewGroup mRootView;

	private WheelView mWheelView1;
	private WheelView mWheelView2;
	private WheelView mWheelView3;

	private Button mCancelBtn;
	private Button mOkBtn;

	public WheelViewDialog(Activity context) {
		super(context, R.style.dialog_menu);
		mContext = context;
		setContentView(R.layout.dialog_wheelview);
		setProperty();

		mRootView = (ViewGroup) findViewById(R.id.layout_root);
		// A click that reaches the root layout goes to onClick and dismisses the dialog, just like
		// Cancel.
		mRootView.setOnClickListener(this);

		mWheelView1 = (WheelView) findViewById(R.id.wheelView_view1);
		// 滚动监听
		mWheelView1.addChangingListener(wheelChanged1);
		mWheelView2 = (WheelView) findViewById(R.id.wheelView_view2);
		// 滚动监听
		mWheelView2.addChangingListener(wheelChanged2);
		// The third wheel has no change listener because no list depends on the community
		// selection.
		mWheelView3 = (WheelView) findViewById(R.id.wheelView_view3);

		mCancelBtn = (Button) findViewById(R.id.wheel_button_cancel);
		mCancelBtn.setOnClickListener(this);
		mOkBtn = (Button) findViewById(R.id.wheel_button_ok);
		mOkBtn.setOnClickListener(this);

		// The lists are created once. initStreet and initCommunity clear and refill theirs, while
		// initData only appends to mAreaList.
		mAreaList = new ArrayList<Linkage>();
		mStreetList = new ArrayList<Linkage>();
		mCommunityList = new ArrayList<Linkage>();
	}

	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// The dialog fills the display.
		p.height = d.getHeight();
		p.width = d.getWidth();
		window.setAttributes(p);
	}

	public void initData(ArrayList<Linkage> allList, int areaIdx, int streetIdx, int communityIdx) {

		this.mAllList = allList;
		this.mAreaIdx = areaIdx;
		this.mStreetIdx = streetIdx;
		this.mCommunityIdx = communityIdx;

		// These keep the incoming indexes for the set-up: initStreet, initCommunity and getData
		// position or report by them until show() clears them, so after a user's turn the lower
		// wheels start at their first entry. The m*Idx fields follow wheel movement.
		areaId = areaIdx;
		streetId = streetIdx;
		communityId = communityIdx;

		// Entries whose parent id is "0" are the top level, i.e. the areas.
		for (int i = 0; i < mAllList.size(); i++) {

			Linkage linkage = mAllList.get(i);
			if ("0".equals(linkage.getParentid())) {
				mAreaList.add(linkage);
			}
		}

		mAdapter1 = new WheelDistrictAdapter(mContext, mAreaList);
		mWheelView1.setViewAdapter(mAdapter1);

		// An out-of-range index falls back to 0. For example, areaIdx 5 with 3 areas selects the
		// first area.
		if (mAreaIdx < mAreaList.size()) {
			mWheelView1.setCurrentItem(mAreaIdx);
		} else {
			mAreaIdx = 0;
			mWheelView1.setCurrentItem(0);
		}

		initStreet();
		initCommunity();
	}

	private void initStreet() {

		mStreetList.clear();
		// With no areas, mStreetList stays empty and the street wheel keeps whatever adapter it
		// had.
		if (mAreaIdx < mAreaList.size()) {
			Linkage area = mAreaList.get(mAreaIdx);

			for (int j = 0; j < mAllList.size(); j++) {
				Linkage street = mAllList.get(j);
				if (area.getLinkageid().equals(street.getParentid())) {
					mStreetList.add(street);
				}
			}
			mAdapter2 = new WheelDistrictAdapter(mContext, mStreetList);
			mWheelView2.setViewAdapter(mAdapter2);

			if (mStreetIdx < mStreetList.size()) {
				mWheelView2.setCurrentItem(streetId);
			} else {
				mStreetIdx = 0;
				mWheelView2.setCurrentItem(0);
			}

		}

	}

	private void initCommunity() {

		mCommunityList.clear();
		
		// Reads mStreetIdx, which initStreet may have just reset to 0, so this must run after
		// initStreet.
		if (mStreetIdx < mStreetList.size()) {

			Linkage street = mStreetList.get(mStreetIdx);
			for (int j = 0; j < mAllList.size(); j++) {
				Linkage community = mAllList.get(j);
				if (street.getLinkageid().equals(community.getParentid())) {
					mCommunityList.add(community);
				}
			}
			mAdapter3 = new WheelDistrictAdapter(mContext, mCommunityList);
			mWheelView3.setViewAdapter(mAdapter3);

			if (mCommunityIdx < mCommunityList.size()) {
				mWheelView3.setCurrentItem(communityId);
			} else {
				mCommunityIdx = 0;
				mWheelView3.setCurrentItem(0);
			}

		}

	}

	private int areaId = 0;
	private int streetId = 0;
	private int communityId = 0;
	/**
	 * Changing the area resets both lower indexes to 0. Street is rebuilt before community because
	 * initCommunity reads from the fresh mStreetList.
	 */
	private OnWheelChangedListener wheelChanged1 = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (newValue != oldValue) {
				mAreaIdx = newValue;
				mStreetIdx = 0;
				mCommunityIdx = 0;

				initStreet();
				initCommunity();

			}
		}
	};

	private OnWheelChangedListener wheelChanged2 = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (newValue != oldValue) {
				// Only the community level depends on the street, so only that level is rebuilt
				// here.
				mStreetIdx = newValue;
				mCommunityIdx = 0;

				initCommunity();

			}
		}
	};

	/**
	 * Reports area by mAreaIdx but street and community by streetId and communityId. ArrayList.get
	 * throws if any of the three lists is empty or an index is past its end.
	 */
	public void getData() {
		if (mAction != null) {
			WheelInfo areaInfo = new WheelInfo();
			areaInfo.setName(mAreaList.get(mAreaIdx).getName());
			areaInfo.setIndex(mAreaIdx);

			WheelInfo streetInfo = new WheelInfo();
			streetInfo.setName(mStreetList.get(streetId).getName());
			streetInfo.setIndex(streetId);

			WheelInfo communityInfo = new WheelInfo();
			communityInfo.setName(mCommunityList.get(communityId).getName());
			communityInfo.setIndex(communityId);

			mAction.doAction(areaInfo, streetInfo, communityInfo);
		}
	}

	@Override
	public void onClick(View v) {

		if (mOkBtn == v) {
			if (mAction != null) {

				// Takes the positions straight from the wheels, so the result matches what is
				// shown even if a listener was not called.
				mAreaIdx = mWheelView1.getCurrentItem();
				mStreetIdx = mWheelView2.getCurrentItem();
				mCommunityIdx = mWheelView3.getCurrentItem();

				WheelInfo areaInfo = new WheelInfo();
				areaInfo.setName(mAreaList.get(mAreaIdx).getName());
				areaInfo.setIndex(mAreaIdx);

				WheelInfo streetInfo = new WheelInfo();
				streetInfo.setName(mStreetList.get(mStreetIdx).getName());
				streetInfo.setIndex(mStreetIdx);

				WheelInfo communityInfo = new WheelInfo();
				communityInfo.setName(mCommunityList.get(mCommunityIdx).getName());
				communityInfo.setIndex(mCommunityIdx);

				mAction.doAction(areaInfo, streetInfo, communityInfo);
			}
			// The dialog closes even when no ConfirmAction is set; in that case nothing is
			// reported.
			dismiss();

		} else if (mCancelBtn == v || mRootView == v) {
			dismiss();
		}

	}

	@Override
	public void show() {
		// Only the two lower saved indexes are cleared; areaId keeps the value from initData.
		streetId = 0;
		communityId = 0;
		super.show();
	}

	public void setConfirmAction(ConfirmAction action) {
		mAction = action;
	}

	/**
	 * Called once per OK press with the chosen name and index for each of the three levels.
	 */
	public interface ConfirmAction {
		public void doAction(WheelInfo area, WheelInfo street, WheelInfo community);
	}
}
