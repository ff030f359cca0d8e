/*
 * Backs a list view with contact records. The caller's list is kept by reference, and addData
 * appends more records to it and refreshes the view. getView fills one recycled row per position
 * with four text fields from the record at that index. Count, items and ids all read the same
 * list, so the list must change only through addData or be followed by notifyDataSetChanged.
 */
package com.bririvio.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvio.personal.R;
import com.bririvio.personal.bean.ContactPersonBean;

import java.util.ArrayList;

public class ContactPersonAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Same list object the caller passed in, so addData also grows the caller's list.
	 */
	private ArrayList<ContactPersonBean> mData;

	public ContactPersonAdapter(Context context, ArrayList<ContactPersonBean> data) {
		this.mContext = context;
		this.mData = data;
	}

	public void addData(ArrayList<ContactPersonBean> data) {
		if (null != data && data.size() > 0) {
			mData.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions; since addData only appends, an existing row keeps its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_mylinkman_item, null);
			holder = new ViewHolder();
			holder.textView_aid = (TextView) convertView.findViewById(R.id.textView_aid);
			holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
			holder.textView_sex = (TextView) convertView.findViewById(R.id.textView_sex);
			holder.textView_id = (TextView) convertView.findViewById(R.id.textView_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactPersonBean contact = mData.get(position);
		// A null entry leaves a recycled row showing the previous record's text.
		if (null != contact) {
			holder.textView_aid.setText(contact.getAid());
			holder.textView_name.setText(contact.getName());
			holder.textView_sex.setText(contact.getGender());
			holder.textView_id.setText(contact.getCardid());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView textView_aid;
		TextView textView_name;
		TextView textView_sex;
		TextView textView_id;

	}

}
