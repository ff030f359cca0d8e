/*
 * Shows a list of YYGHDateItem entries kept in a LinkedList. Callers append batches with addItem
 * or empty the list with clearItem, and each change calls notifyDataSetChanged. getView then shows
 * each entry's date, the weekday text that PublicUtils.getWeek returns for that date, and its time
 * with an optional clinic-number suffix.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.YYGHDateItem;
import com.bririvio.weisheng.utils.PublicUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChoiceTimeAdapter extends BaseAdapter{

	private Context mContext;
	
	private LinkedList<YYGHDateItem> dataList = null;
	
	public ChoiceTimeAdapter(Context context) {
		this.mContext = context;
		// Created here so that getCount and getView can rely on a non-null list from the start.
		dataList = new LinkedList<YYGHDateItem>();
	}
	
	/**
	 * 填充数据
	 * 
	 * @param outDataList
	 */
	public void addItem(ArrayList<YYGHDateItem> outDataList) {
		// A null batch is ignored and sends no refresh, but an empty batch still notifies
		// observers.
		if (null != outDataList) {
			dataList.addAll(outDataList);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 清空数据
	 */
	public void clearItem(){
		
		// Skips the refresh when there is nothing to remove.
		if ((dataList != null) && !dataList.isEmpty()) {
			dataList.clear();
			notifyDataSetChanged();
		}
		
	}
	
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		YYGHDateItem dateItem = dataList.get(position);
		if (convertView == null) {
			// Inflates only when the list offers no recycled row. Otherwise the ViewHolder stored
			// in the tag is reused, which avoids repeating the findViewById lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_time, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.weekday = (TextView) convertView.findViewById(R.id.weekday);
			holder.morning = (TextView) convertView.findViewById(R.id.morning);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String date = dateItem.getSchDate();
		holder.date.setText(date);
		
		String weekday = PublicUtils.getWeek(date);
		holder.weekday.setText(weekday);
		
		String morning = dateItem.getTime();
		// Adds the suffix only for a non-null, non-empty clinic number; for example, time "08:00"
		// with clinic number "12" gives "08:00(12号)".
		if(!"".equals(dateItem.getClinicNo()) && dateItem.getClinicNo() != null){
			morning = morning + "(" + dateItem.getClinicNo() + "号)";
		}
		holder.morning.setText(morning);
		
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView weekday;
		TextView morning;
	}
	
}
