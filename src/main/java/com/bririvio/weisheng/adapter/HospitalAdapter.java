/*
 * Expert list: rows bind photo, name, hospital, department and duties through a tagged ViewHolder.
 * At most one row, the position held in pos, shows a marker image. Photos are handed to the
 * supplied ImageLoader, which fills the row's ImageView asynchronously.
 */
package com.bririvio.weisheng.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.Doctor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 医院专家列表: 医生照片, 姓名, 医院, 科室, 职务; 选中的行显示标记.
 */
public class HospitalAdapter extends ItotemBaseAdapter<Doctor> {
	private ImageLoader imageLoader;
	/**
	 * -1 marks no row, since list positions start at 0.
	 */
	private int pos = -1;

	public HospitalAdapter(FragmentActivity activity, ImageLoader imageLoader) {
		super(activity, new ArrayList<Doctor>());
		this.imageLoader = imageLoader;
	}

	/**
	 * 当前的全部行 (不是副本), 不为 null.
	 */
	public ArrayList<Doctor> getData() {
		return datas;
	}

	@Override
	public void setData(ArrayList<Doctor> doctors) {
		// A new list clears the mark so it does not land on an unrelated doctor at the same
		// position.
		pos = -1;
		super.setData(doctors);
	}

	/**
	 * 标记点中的行.
	 */
	public void setPos(int pos) {
		// Redraws at once; passing -1 removes the mark.
		this.pos = pos;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hospital_listview_item, null);
			h.photo = (ImageView) convertView.findViewById(R.id.doctor_imageView);
			h.flag = (ImageView) convertView.findViewById(R.id.hospital_listView_imageView);
			h.name = (TextView) convertView.findViewById(R.id.doctor_name);
			h.hospital = (TextView) convertView.findViewById(R.id.doctor_hospital_name);
			h.department = (TextView) convertView.findViewById(R.id.doctor_department_name);
			h.duties = (TextView) convertView.findViewById(R.id.doctor_duties);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		Doctor doctor = getItem(position);
		// Issued on every bind, so a recycled row requests the photo for its new doctor.
		imageLoader.displayImage(doctor.getThumb(), h.photo);
		// INVISIBLE rather than GONE keeps the row layout the same size whether or not it is
		// marked.
		h.flag.setVisibility(position == pos ? View.VISIBLE : View.INVISIBLE);
		h.name.setText(doctor.getDoc_name());
		h.hospital.setText(doctor.getHospital_name());
		h.department.setText(doctor.getDepartment_name());
		h.duties.setText(doctor.getDuties());
		return convertView;
	}

	static class ViewHolder {
		ImageView photo;
		ImageView flag;
		TextView name;
		TextView hospital;
		TextView department;
		TextView duties;
	}
}
