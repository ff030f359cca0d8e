/*
 * Lists PhysicalList entries by title in rows built from yuyue_physical_item. The adapter owns its
 * ArrayList. setData replaces its contents, addData appends non-empty batches and clearData
 * empties it, and each of these calls notifyDataSetChanged so the attached view redraws. getData
 * returns that same list object, or null when it holds no entries.
 */
package com.bririvio.weisheng.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.PhysicalList;

import java.util.ArrayList;

public class YuyuePhsicalAdapter extends BaseAdapter implements ListAdapter {
	private FragmentActivity activity;
	private ArrayList<PhysicalList> physicallist;

	public YuyuePhsicalAdapter(FragmentActivity activity) {
		this.activity = activity;
		// Starts empty so that getCount returns 0 before any data arrives.
		physicallist = new ArrayList<PhysicalList>();
	}

	@Override
	public int getCount() {
		return physicallist.size();
	}

	@Override
	public Object getItem(int position) {
		return physicallist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.yuyue_physical_item, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.surgery_item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The title is set on every bind, so a recycled row never shows the title of its previous
		// entry.
		viewHolder.textView.setText(physicallist.get(position).getTitle());

		return convertView;
	}

	public class ViewHolder {
		public TextView textView;
	}

	public void setData(ArrayList<PhysicalList> tempPhysicallist) {
		// Copies the elements into the owned list instead of keeping the caller's list, so later
		// changes to tempPhysicallist do not reach the adapter.
		if (physicallist == null) {
			physicallist = new ArrayList<PhysicalList>();
		}
		physicallist.clear();
		physicallist.addAll(tempPhysicallist);
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<PhysicalList> list) {
		// Null or empty batches are ignored and trigger no refresh.
		if (list != null && list.size() != 0) {
			if (physicallist == null) {
				physicallist = new ArrayList<PhysicalList>();
			}
			physicallist.addAll(list);
			notifyDataSetChanged();
		}
	}

	public ArrayList<PhysicalList> getData() {
		// Callers get null rather than an empty list and must check for it; a non-null result is
		// the live list the adapter draws from.
		if (physicallist != null && physicallist.size() > 0) {
			return physicallist;
		} else {
			return null;
		}
	}

	public void clearData() {
		physicallist.clear();
		this.notifyDataSetChanged();
	}
}
