/*
 * Base for screens: onCreate fills context, the shared ImageLoader and the preferences helper,
 * then calls initView, initData and setListener in that order. Each hook may therefore use those
 * fields and any views found in an earlier hook.
 */
package com.bririvio.weisheng;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bririvio.weisheng.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 基类Activity: onCreate 后依次调用 initView → initData → setListener。
 * 子类可以在 super.onCreate 之前或在 initView 中 setContentView。
 */
public abstract class ItotemBaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate, before any hook runs.
	 */
	protected Context context;
	protected ImageLoader imageLoader;
	protected SharedPreferencesUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first, so a layout set before it stays in place for the hooks.
		super.onCreate(savedInstanceState);
		context = this;
		imageLoader = ImageLoader.getInstance();
		spUtil = SharedPreferencesUtil.getinstance(this);
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
