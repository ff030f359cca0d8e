/*
 * Base for fragments: onAttach caches the shared ImageLoader and two preference helpers from the
 * host activity. onActivityCreated comes later and runs the setup hooks, so the hooks can rely on
 * those fields.
 */
package com.bririvio.weisheng;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 基类Fragment: 视图创建后 (onActivityCreated) 依次调用 initView → initData → initBeforeSetListener → setListener。
 */
public abstract class ItotemBaseFragment extends Fragment {

	protected ImageLoader imageLoader;
	protected SharedPreferencesUtil spUtil;
	protected UserInfoSharedPreferences userSpUtil;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here rather than in onActivityCreated so they are ready before any hook runs.
		imageLoader = ImageLoader.getInstance();
		spUtil = SharedPreferencesUtil.getinstance(activity);
		userSpUtil = UserInfoSharedPreferences.getInstance(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		initBeforeSetListener();
		setListener();
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/** 列表数据缓存后回调 (CacheDataUtils) */
	public void createShowDialog(int id) {
	}

	/**
	 * Optional hook between initData and setListener; does nothing unless overridden.
	 */
	protected void initBeforeSetListener() {
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
