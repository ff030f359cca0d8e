/*
 * Hospital rows for the booking flow. The row layout is inflated once per recycled view, and the
 * single title text is looked up and set on every bind.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.YYGHHospitalItem;

import java.util.ArrayList;

/**
 * 预约挂号: 医院列表.
 */
public class ChoiceHospitalAdapter extends ItotemBaseAdapter<YYGHHospitalItem> {

	public ChoiceHospitalAdapter(Context context) {
		super(context, new ArrayList<YYGHHospitalItem>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout params declared on the row layout's root are
			// not applied.
			convertView = mInflater.inflate(R.layout.item_choice_hospital, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getTitle());
		return convertView;
	}
}
