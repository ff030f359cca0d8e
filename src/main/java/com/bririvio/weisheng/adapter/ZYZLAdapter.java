/*
 * Binds hospital-stay records to four text fields per row: two timestamps turned into yyyy-MM-dd
 * text through PublicUtils, the hospital name and a diagnosis. Every field falls back to an empty
 * string, so a recycled row never shows a value left over from another row.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.WSeZYZLBean;
import com.bririvio.weisheng.utils.PublicUtils;

/**
 * 住院诊疗列表: 入院时间, 出院时间, 医院, 出院诊断. 未出院时出院时间为空.
 */
public class ZYZLAdapter extends ItotemBaseAdapter<WSeZYZLBean> {

	public ZYZLAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// The four TextViews are looked up once per new row and reused through the tag afterwards.
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_zyzl_item, null);
			h.tvRuYuanTime = (TextView) convertView.findViewById(R.id.tvRuYuanTime);
			h.tvChuYuanTime = (TextView) convertView.findViewById(R.id.tvChuYuanTime);
			h.tvYiYuan = (TextView) convertView.findViewById(R.id.tvYiYuan);
			h.tvRuYuanZhenDuan = (TextView) convertView.findViewById(R.id.tvRuYuanZhenDuan);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		WSeZYZLBean bean = getItem(position);
		h.tvRuYuanTime.setText(date(bean.getRYSJ()));
		h.tvChuYuanTime.setText(date(bean.getCYSJ()));
		// isEmpty covers null as well as "", so setText always gets a non-null string.
		h.tvYiYuan.setText(TextUtils.isEmpty(bean.getYYMC()) ? "" : bean.getYYMC());
		h.tvRuYuanZhenDuan.setText(TextUtils.isEmpty(bean.getCYZD()) ? "" : bean.getCYZD());
		return convertView;
	}

	private static String date(String time) {
		// An empty or null time returns "" without calling TimeStamp2Date, so a missing discharge
		// time shows as a blank field.
		return TextUtils.isEmpty(time) ? "" : PublicUtils.TimeStamp2Date(time, "yyyy-MM-dd");
	}

	static class ViewHolder {
		TextView tvRuYuanTime;
		TextView tvChuYuanTime;
		TextView tvYiYuan;
		TextView tvRuYuanZhenDuan;
	}
}
