/*
 * Shows the referral-service tab strip. Three buttons swap the child fragment shown in flContent:
 * either the outpatient list, or one shared list fragment set up with a flag of 1 or 2. The field
 * btn tracks the highlighted button. changeTabStyle both restyles the tabs and reports whether a
 * switch happened, so a click on the current tab does nothing. The outpatient child is registered
 * under a fixed tag so that refushData and cleanDatas can find it later. initView must run before
 * initData and setListener, and initData must set btn before any click.
 */
package com.bririvio.weisheng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;

/**
 * 健康档案卡-转诊服务-Fragment
 */
public class JKDACardZLFWFragment extends ItotemBaseFragment {

	private Button btnMZZL,btnZYZL,btnSSQK;
	private Button btn;// 当前高亮的Button
	private final String FR_MZZL_TAG  = "mzzl";
	/**
	 * Cached so that onCreateView inflates the layout once and returns the same view on later
	 * calls.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fr_jkda_zlfw, null,false);
		}
		return rootView;
	}
	
	@Override
	protected void initView() {
		btnMZZL = (Button)getView().findViewById(R.id.btnMZZL);
		btnZYZL = (Button)getView().findViewById(R.id.btnZYZL);
		btnSSQK = (Button)getView().findViewById(R.id.btnSSQK);
		
	}

	@Override
	protected void initData() {
		// Marks the outpatient tab as current before any click, because changeTabStyle compares
		// against btn and dereferences it.
		btn = btnMZZL;
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.flContent, new JKDACardZLFW_MZZLFragment(),FR_MZZL_TAG).commit();
	}

	@Override
	protected void setListener() {
		btnMZZL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(changeTabStyle(btnMZZL)){
					final JKDACardZLFW_MZZLFragment cardZLFW_MZZLFragment = new JKDACardZLFW_MZZLFragment();
					// 获取一个Fragment的管理器，这个方法是在兼容库中使用的
					getChildFragmentManager().beginTransaction().replace(R.id.flContent, cardZLFW_MZZLFragment,FR_MZZL_TAG).commit();
					
					//延迟刷新，等待事务提交后再执行
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Runs on the new instance 200 ms later, giving the asynchronous
							// commit time to attach it and build its views.
							cardZLFW_MZZLFragment.refushData();
						}
					},200);
				}
			}
		});
		
		btnZYZL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(changeTabStyle(btnZYZL)){
					
					JKDACardZLFW_ZYZLFragment zyzlFr = new JKDACardZLFW_ZYZLFragment();
					Bundle bundle = new Bundle();
					// Flag 1 makes the shared list fragment query the inpatient service; the SSQK
					// button below passes 2 for the other service.
					bundle.putInt("flag", 1);
					bundle.putString("grid", JKDAIndexFragment.s_grid);
					zyzlFr.setArguments(bundle);
					// 获取一个Fragment的管理器，这个方法是在兼容库中使用的
					getChildFragmentManager().beginTransaction().replace(R.id.flContent, zyzlFr).commit();
				}
			}
		});
		
		
		btnSSQK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(changeTabStyle(btnSSQK)){
					
					JKDACardZLFW_ZYZLFragment ssqkFr = new JKDACardZLFW_ZYZLFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 2);
					bundle.putString("grid", JKDAIndexFragment.s_grid);
					ssqkFr.setArguments(bundle);
					
					// 获取一个Fragment的管理器，这个方法是在兼容库中使用的
					getChildFragmentManager().beginTransaction().replace(R.id.flContent, ssqkFr).commit();
				}
			}

		});
		
	
	}
	

	
	/**
	 * Switches back to the outpatient tab if another tab is showing. After 100 ms it either hides
	 * that list's no-data marker when isShow is "hide", or reloads the list for any other value,
	 * including null. If the outpatient tab is already current, no new fragment is committed and
	 * the existing tagged one is used.
	 */
	public void refushData(final String isShow){
		if(changeTabStyle(btnMZZL)){
			// 获取一个Fragment的管理器，这个方法是在兼容库中使用的
			getChildFragmentManager().beginTransaction().replace(R.id.flContent, new JKDACardZLFW_MZZLFragment(),FR_MZZL_TAG).commit();
		}
		//由于是getChildFragmentManager()的事务异步执行,把刷新放到队列，所以延时操作
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				JKDACardZLFW_MZZLFragment f = (JKDACardZLFW_MZZLFragment)
						getChildFragmentManager().findFragmentByTag(FR_MZZL_TAG);
				if ("hide".equals(isShow)) {
					f.hideDataNullFlag();
				}else {
					f.refushData();
				}
			}
		}, 100);
	}
	
	
	/**
	 * Moves the highlight and returns true only when ibTab's view id differs from btn's. For
	 * example, with btn on the outpatient tab, clicking the inpatient tab selects it and resets
	 * the outpatient style. Clicking the outpatient tab again returns false, and callers skip
	 * their reload.
	 */
	private boolean changeTabStyle(Button ibTab) {
		boolean isChanged = false;
		if (ibTab.getId() != btn.getId()) {
			ibTab.setTextColor(getResources().getColor(R.color.color_tab_text_selected));
			ibTab.setBackgroundResource(R.drawable.pic_tab_bg_noarrow_press);
			
			btn.setTextColor(getResources().getColorStateList(R.drawable.tab_text_color));
			btn.setBackgroundResource(R.drawable.tab_bg_no_arrow);
			
			btn = ibTab;
			isChanged = true;
		}
		return isChanged;
	}

	/**
	 * 清空门诊转诊数据
	 */
	public void cleanDatas(){
		// Finds the outpatient child by its tag; nothing is cleared when it is absent, as after
		// another tab's fragment has replaced it.
		JKDACardZLFW_MZZLFragment mzzlFrag = (JKDACardZLFW_MZZLFragment) getChildFragmentManager().
				findFragmentByTag(FR_MZZL_TAG);
		if (mzzlFrag!=null) {
			mzzlFrag.cleanMzzl();
		}
	}
}
