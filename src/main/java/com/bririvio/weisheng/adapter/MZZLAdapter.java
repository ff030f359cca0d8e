/*
 * Outpatient rows show the visit date and institution, bound through a tagged ViewHolder. The
 * visit time arrives as a timestamp string and is shown as a yyyy-MM-dd date.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.WSeMZZLBean;
import com.bririvio.weisheng.utils.PublicUtils;

import java.util.ArrayList;

/**
 * 门诊诊疗列表: 就诊时间, 就诊机构.
 */
public class MZZLAdapter extends ItotemBaseAdapter<WSeMZZLBean> {

	public MZZLAdapter(Context context) {
		// No list is created here, so the row count is zero until setDatas supplies one.
		super(context);
	}

	/**
	 * Returns the live list, which is null before setDatas; changes to it show only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<WSeMZZLBean> getDatas() {
		return datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_mzzl_item, null);
			h.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			h.tvZhenLiaoJiGou = (TextView) convertView.findViewById(R.id.tvZhenLiaoJiGou);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		WSeMZZLBean bean = getItem(position);
		String JZSJ = bean.getJZSJ();
		// Null or empty times show "" instead of being formatted.
		h.tvDate.setText(TextUtils.isEmpty(JZSJ) ? "" : PublicUtils.TimeStamp2Date(JZSJ, "yyyy-MM-dd"));
		h.tvZhenLiaoJiGou.setText(TextUtils.isEmpty(bean.getJZJG()) ? "" : bean.getJZJG());
		return convertView;
	}

	static class ViewHolder {
		TextView tvDate;
		TextView tvZhenLiaoJiGou;
	}
}
