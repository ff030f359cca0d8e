/*
 * Feeds district names to the wheel picker. Each row inflates a text layout once, reuses the
 * passed view afterwards, and writes the Linkage name at that index. Observers are kept in a
 * DataSetObservable and registered through the wheel.
 */
package com.bririvio.personal.widget;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.personal.R;
import com.bririvio.personal.bean.Linkage;
import com.bririvio.weisheng.picker.WheelViewAdapter;

import java.util.ArrayList;

/**
 * 地区滚轮的适配器，每行显示 Linkage 的名称
 */
public class WheelDistrictAdapter implements WheelViewAdapter {

	private Activity mContext;
	private ArrayList<Linkage> mList;
	private final DataSetObservable mObservable = new DataSetObservable();

	public WheelDistrictAdapter(Activity context, ArrayList<Linkage> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getItemsCount() {
		// A null list gives zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mContext.getLayoutInflater().inflate(R.layout.layout_station_wheel_text, parent, false);
		}
		TextView text = (TextView) view.findViewById(R.id.station_wheel_textView);
		// Out-of-range indices, including the -1 used for empty items, write an empty string, so
		// padding rows stay blank.
		text.setText(index >= 0 && index < getItemsCount() ? mList.get(index).getName() : "");
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Empty rows reuse the normal row layout with blank text.
		return getItem(-1, convertView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
