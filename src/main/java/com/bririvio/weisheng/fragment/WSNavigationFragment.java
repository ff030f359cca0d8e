/*
 * Hosts the hospital list and the map as child fragments in two containers, and flips between them
 * with WSTransition animations driven by the title bar's right button. The list fragment is
 * attached once. The map fragment is swapped in and out of flMapContent, with a NullFragment
 * holding its place while it is hidden, and isLoadMap records which one is showing. The host
 * activity must implement ToggleLeftMenu, which the left button uses to open the side menu.
 */
package com.bririvio.weisheng.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.interfaces.ToggleLeftMenu;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.WSTransition;
import com.bririvio.weisheng.view.TitleLayout;
import com.umeng.analytics.MobclickAgent;

public class WSNavigationFragment extends ItotemBaseFragment implements View.OnTouchListener {
	private TitleLayout llTitle;

	private ToggleLeftMenu toggleLeftMenu;

	private LinearLayout flListContent;

	private LinearLayout flMapContent;
	
	WSNavigationDistanceListFragment listFragment;
	
	/**
	 * Created once in onActivityCreated and re-added each time the map is shown, so every showing
	 * rebuilds its view.
	 */
	WSNavigationDistanceMapFragment mapFragment;

	private boolean isMap = false;
	
	/**
	 * True while mapFragment, rather than a NullFragment, occupies flMapContent.
	 */
	private boolean isLoadMap = false;

	public WSNavigationFragment() {
		LogUtil.e("WSNavigation WSNavigationFragment()");
	}

	@Override
	public void onAttach(Activity activity) {
		LogUtil.e("WSNavigation onAttach()");
		super.onAttach(activity);
		// 宿主Activity必须实现ToggleLeftMenu
		try {
			toggleLeftMenu = (ToggleLeftMenu) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ToggleLeftMenu");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e("WSNavigation onCreateView()");
		View view = inflater
				.inflate(R.layout.fr_ws_navigation, container, false);
		
		// Touches that reach the root view go to onTouch, which hides the keyboard.
		view.setOnTouchListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Only the list is attached here; the map is created now but not attached until the user
		// asks for it.
		listFragment = new WSNavigationDistanceListFragment();
		getChildFragmentManager().beginTransaction()
				.replace(R.id.flListContent, listFragment).commit();
		
		mapFragment = new WSNavigationDistanceMapFragment();
	}

	@Override
	protected void initView() {
		llTitle = (TitleLayout) getView().findViewById(R.id.llTitle);
		flListContent = (LinearLayout) getView().findViewById(R.id.flListContent);
		flMapContent = (LinearLayout) getView().findViewById(R.id.flMapContent);
	}

	@Override
	protected void initData() {
		
		llTitle.setTitleName("卫生导航");
		llTitle.setRight1ResId(R.drawable.ic_title_map);

		// Keeps the map container filled with an empty fragment until the map is requested.
		getChildFragmentManager().beginTransaction()
		.replace(R.id.flMapContent, new NullFragment()).commit();
	}

	/**
	 * Cleared when the flip to the map starts and set again in that flip's callback, so taps
	 * during the flip are ignored.
	 */
	private boolean btnCanClick = true;
	@Override
	protected void setListener() {
		
		llTitle.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnCanClick) {
					PublicUtils.hideSoftMethod(getActivity());
					// When the map is showing, the view flips back to the list, the list is
					// refreshed and the map is swapped out; the side menu opens 300 ms later.
					// Otherwise the menu toggles at once.
					if (isLoadMap) {
						WSTransition.right2Left(flListContent, flMapContent,
								new WSTransition.FlipNeedChange() {
									@Override
									public void change() {
										llTitle.setRight1ResId(R.drawable.ic_title_map);
										mapFragment.cleanView();
										listFragment.refushListData(null, -1);
										getChildFragmentManager().beginTransaction()
										.replace(R.id.flMapContent, new NullFragment()).commit();
										isLoadMap = false;
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												toggleLeftMenu.toggleLeftMenu();
											}
										}, 300);
									}
								});
					} else {
						toggleLeftMenu.toggleLeftMenu();
					}

				}
			}
		});

		llTitle.setRight1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnCanClick) {
					PublicUtils.hideSoftMethod(getActivity());
					if (isLoadMap) {
						// Switching back from the map re-enables the full sliding menu and, unlike
						// the left button, does not refresh the list.
						toggleLeftMenu.slidingMenuFull();
						WSTransition.right2Left(flListContent, flMapContent,
								new WSTransition.FlipNeedChange() {

									@Override
									public void change() {
										llTitle.setRight1ResId(R.drawable.ic_title_map);
										if(mapFragment != null)
										mapFragment.cleanView();
										getChildFragmentManager().beginTransaction()
										.replace(R.id.flMapContent, new NullFragment()).commit();
										isLoadMap = false;
									}
								});
					} else {
						btnCanClick = false;
						MobclickAgent.onEvent(getActivity(), "ShowMapEventID", "地图点击");
						
						// While the map is showing, the sliding menu is disabled.
						toggleLeftMenu.slidingMenuNone();
						WSTransition.left2Right(flListContent, flMapContent,
								new WSTransition.FlipNeedChange() {
									@Override
									public void change() {
										// 确保不重复加载map
										if (mapFragment == null) {
											mapFragment = new WSNavigationDistanceMapFragment();
										}
										btnCanClick = true;
										getChildFragmentManager()
												.beginTransaction()
												.replace(R.id.flMapContent,
														mapFragment).commit();
										isLoadMap = true;
										llTitle.setRight1ResId(R.drawable.ic_title_list);
									}
								});
					}

				}
			}
		});
	}
	public void changeMap() {
	}

	/**
	 * 隐藏软键盘
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		PublicUtils.hideSoftMethod(getActivity());
		// Returns false so the touch is not consumed.
		return false;
	}

	/**
	 * Called from the map fragment's search callback after it has cached the new results under
	 * "dt".
	 */
	public void changeListData(){
		listFragment.refushListData(null, -1);
	}
}
