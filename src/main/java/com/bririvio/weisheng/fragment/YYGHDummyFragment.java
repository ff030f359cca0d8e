/*
 * Shows the appointment-registration home screen inside a host activity that must implement
 * ToggleLeftMenu. The host is captured in onAttach and the layout is inflated in onCreateView.
 * initView, initData and setListener then find the title bar, set its text, hide its right button
 * and make its left button toggle the host's side menu.
 */
package com.bririvio.weisheng.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.interfaces.ToggleLeftMenu;
import com.bririvio.weisheng.view.TitleLayout;

/**************************************************************
 * 
 * 预约挂号模块-挂号首页
 * 
 **************************************************************/
public class YYGHDummyFragment extends ItotemBaseFragment {

	private TitleLayout dummy_title;
	private ToggleLeftMenu toggleLeftMenu;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host without the interface fails here with a clearer message, so the click handler
			// can rely on toggleLeftMenu being set.
			toggleLeftMenu = (ToggleLeftMenu) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ToggleLeftMenu");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dumly_yygh, null);
		return view;
	}

	@Override
	protected void initView() {
		// initData and setListener both dereference dummy_title, so this lookup has to run before
		// them.
		dummy_title = (TitleLayout) getView().findViewById(R.id.dummy_title);
	}

	@Override
	protected void initData() {
		dummy_title.setRight1Show(false);
		dummy_title.setTitleName("预约挂号");
	}

	@Override
	protected void setListener() {
		dummy_title.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleLeftMenu.toggleLeftMenu();
			}
		});
		
	}
}
