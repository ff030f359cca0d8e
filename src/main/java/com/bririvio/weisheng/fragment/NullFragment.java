/*
 * Returns an empty FrameLayout built from the inflater's context; it inflates nothing and adds
 * nothing to container.
 */
package com.bririvio.weisheng.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 空Fragment，地图未加载时占位
 */
public class NullFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}
}
