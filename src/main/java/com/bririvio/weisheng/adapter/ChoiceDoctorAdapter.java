/*
 * Doctor rows for the booking flow. Each row inflates item_choice_doctor once, and on every bind
 * it looks up its two text views and writes the doctor's name and duties.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.YYGHDoctorItem;

import java.util.ArrayList;

/**
 * 预约挂号: 医生列表, 姓名和职称.
 */
public class ChoiceDoctorAdapter extends ItotemBaseAdapter<YYGHDoctorItem> {

	public ChoiceDoctorAdapter(Context context) {
		// An empty list means setData and addData work from the start.
		super(context, new ArrayList<YYGHDoctorItem>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_choice_doctor, null);
		}
		YYGHDoctorItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getDoc_name());
		((TextView) convertView.findViewById(R.id.user_position)).setText(item.getDuties());
		return convertView;
	}
}
