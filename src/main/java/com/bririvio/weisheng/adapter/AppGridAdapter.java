/*
 * Grid of recommended apps. Rows live in the inherited list, and each cell is a MoreAppView bound
 * to the hosting fragment.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.bean.RecommandAppData;
import com.bririvio.weisheng.view.MoreAppView;

import java.util.ArrayList;

/**
 * 推荐应用的格子, 每格一个 MoreAppView.
 */
public class AppGridAdapter extends ItotemBaseAdapter<RecommandAppData> {
	private ItotemBaseFragment fragment;

	public AppGridAdapter(Context context, ItotemBaseFragment fragment) {
		// Starts with an empty list, so the in-place updates never meet null.
		super(context, new ArrayList<RecommandAppData>());
		this.fragment = fragment;
	}

	/**
	 * replace 为 true 时替换, 否则追加.
	 */
	public void addItem(ArrayList<RecommandAppData> list, boolean replace) {
		// Overloads the inherited single-argument addItem, which always appends.
		if (replace) {
			datas.clear();
		}
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a MoreAppView is reused; any other recycled view is replaced with a new one.
		MoreAppView view = convertView instanceof MoreAppView ? (MoreAppView) convertView
				: new MoreAppView(context, fragment);
		view.setData(getItem(position));
		return view;
	}
}
