package com.bririvio.weisheng.picker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * interface
 */
public interface WheelViewAdapter {
	/**
	 * 获取滚轮中条目的个数
	 * @return
	 */
	int getItemsCount();
	
	/**
	 * 指定下标的条目视图
	 * @param index
	 * @param convertView
	 * @param parent
	 * @return
	 */
	View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * 获取无条目时的视图，通常是一条空白条目
	 * @param convertView
	 * @param parent
	 * @return
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param wheelViewDataSetObserver
	 */
	void registerDataSetObserver(DataSetObserver wheelViewDataSetObserver);

	/**
	 * Unregister an observer that has previously been registered with this adapter.
	 * @param wheelViewDataSetObserver
	 */
	void unregisterDataSetObserver(DataSetObserver wheelViewDataSetObserver);
}
