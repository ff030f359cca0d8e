/*
 * Lists hospitals, each with an image loaded through the given ImageLoader, some text fields and a
 * distance label. The adapter holds one selected index and a flag that says whether distances are
 * shown. setDatas replaces the rows and clears the selection, addDatas appends a page, and both
 * redraw the list. toggle moves the marker, and distances arrive as whole-metre strings that
 * getDistance formats.
 */
package com.bririvio.weisheng.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.HospitalInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 卫生导航医院列表: 照片, 名称, 地址, 距离 (按距离排列时); 点中的行显示标记.
 */
public class WSNavigationAdapter extends ItotemBaseAdapter<HospitalInfoBean> {
	private ImageLoader imageLoader;
	/**
	 * Every setDatas or addDatas call sets this, and it applies to all rows, so appending a page
	 * with false hides the distances on earlier rows too.
	 */
	private boolean isDistance;
	/**
	 * -1 means no row is marked. It is an index into the current rows, and only setDatas resets
	 * it.
	 */
	private int selected = -1;

	public WSNavigationAdapter(FragmentActivity activity, ImageLoader imageLoader) {
		super(activity, new ArrayList<HospitalInfoBean>());
		this.imageLoader = imageLoader;
	}

	public void setDatas(ArrayList<HospitalInfoBean> list, boolean isDistance) {
		// list 可能就是本适配器自己的行 (追加一页后缓存的 "dt")
		ArrayList<HospitalInfoBean> rows = list == null ? null : new ArrayList<HospitalInfoBean>(list);
		datas.clear();
		selected = -1;
		addDatas(rows, isDistance);
	}

	public void addDatas(ArrayList<HospitalInfoBean> list, boolean isDistance) {
		this.isDistance = isDistance;
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * 全部的行 (不是副本).
	 */
	public ArrayList<HospitalInfoBean> getDatas() {
		return datas;
	}

	/**
	 * 标记点中的行.
	 */
	public void toggle(int index) {
		// This sets the index rather than flipping it: calling twice with the same index keeps
		// that row marked, and an index past the last row marks nothing.
		selected = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_hospital, null);
			h.imavHospital = (ImageView) convertView.findViewById(R.id.imavHospital);
			h.imavHospitalSelectedFlag = (ImageView) convertView.findViewById(R.id.imavHospitalSelectedFlag);
			h.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			h.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			h.tvDis = (TextView) convertView.findViewById(R.id.tvDis);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		HospitalInfoBean bean = getItem(position);
		// Every bind hands this row's thumb address and the reused ImageView to the loader.
		imageLoader.displayImage(bean.getThumb(), h.imavHospital);
		// Set on every bind, because a recycled row would otherwise keep the marker of the row it
		// last showed.
		h.imavHospitalSelectedFlag.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
		h.tvTitle.setText(bean.getTitle());
		h.tvAddress.setText(bean.getAddress());
		// Written as blank when isDistance is false, so a recycled row does not keep an old
		// distance.
		h.tvDis.setText(isDistance ? getDistance(bean.getDistance()) : "");
		return convertView;
	}

	/**
	 * 米数: 1000 及以上显示为一位小数的 km (1234 -> "1.2km"), 否则 "850m"; 空值为空.
	 */
	private static String getDistance(String distance) {
		if (TextUtils.isEmpty(distance)) {
			return "";
		}
		// The value must be a whole number of metres written as decimal text; anything else makes
		// parseInt throw NumberFormatException.
		int m = Integer.parseInt(distance);
		if (m >= 1000) {
			// "#.0" always prints one fractional digit: 2500 gives 2.5 and "2.5km", and exactly
			// 1000 gives "1.0km".
			return new DecimalFormat("#.0").format(m / 1000.0) + "km";
		}
		return m + "m";
	}

	static class ViewHolder {
		ImageView imavHospital;
		ImageView imavHospitalSelectedFlag;
		TextView tvTitle;
		TextView tvAddress;
		TextView tvDis;
	}
}
