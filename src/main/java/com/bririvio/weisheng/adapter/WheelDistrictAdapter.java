/*
 * Feeds a wheel picker through WheelViewAdapter. The row count is the list size, and each row is a
 * reused text view showing a MedicineData title. The blank item uses the same view with empty
 * text. The list is kept by reference, not copied, and observers are only stored in a
 * DataSetObservable.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.MedicineData;
import com.bririvio.weisheng.picker.WheelViewAdapter;

import java.util.ArrayList;

/**
 * 滚轮的行: 每行显示 MedicineData 的 title. 列表为 null 时没有行.
 */
public class WheelDistrictAdapter implements WheelViewAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MedicineData> list;
	private DataSetObservable observable = new DataSetObservable();

	public WheelDistrictAdapter(Context context, ArrayList<MedicineData> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 指定下标的数据, 越界时为 null.
	 */
	public MedicineData getBean(int index) {
		// The range is checked here so getItem can be asked for any index the wheel passes in; a
		// miss gives a blank row instead of an exception.
		if (list == null || index < 0 || index >= list.size()) {
			return null;
		}
		return list.get(index);
	}

	@Override
	public int getItemsCount() {
		// A null list counts as zero rows, the same as an empty one.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		MedicineData bean = getBean(index);
		return textView(convertView, parent, bean == null ? "" : bean.getTitle());
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return textView(convertView, parent, "");
	}

	private View textView(View convertView, ViewGroup parent, String text) {
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false lets the layout params resolve
			// against the parent while the wheel decides where to add the view.
			convertView = mInflater.inflate(R.layout.layout_station_wheel_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.station_wheel_textView)).setText(text);
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
