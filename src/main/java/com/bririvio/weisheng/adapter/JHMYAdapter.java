/*
 * Vaccination rows show the date, vaccine name and institution, bound through a tagged ViewHolder.
 * The date arrives as a timestamp string and is formatted for display.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.WSeJHMYBean;
import com.bririvio.weisheng.utils.PublicUtils;

/**
 * 预防接种列表: 日期, 疫苗名称, 接种机构.
 */
public class JHMYAdapter extends ItotemBaseAdapter<WSeJHMYBean> {

	public JHMYAdapter(Context context) {
		// Starts with no list; getCount shows zero until setDatas provides one.
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_jhmy_item, null);
			h.tvRQ = (TextView) convertView.findViewById(R.id.tvRQ);
			h.tvYMMC = (TextView) convertView.findViewById(R.id.tvYMMC);
			h.tvJG = (TextView) convertView.findViewById(R.id.tvJG);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		WSeJHMYBean bean = getItem(position);
		String RQ = bean.getRQ();
		// A non-empty timestamp is passed to PublicUtils.TimeStamp2Date with the pattern
		// yyyy-MM-dd. A null or empty one shows "", so recycled rows are cleared.
		h.tvRQ.setText(TextUtils.isEmpty(RQ) ? "" : PublicUtils.TimeStamp2Date(RQ, "yyyy-MM-dd"));
		h.tvYMMC.setText(TextUtils.isEmpty(bean.getYMMC()) ? "" : bean.getYMMC());
		h.tvJG.setText(TextUtils.isEmpty(bean.getJG()) ? "" : bean.getJG());
		return convertView;
	}

	/**
	 * Caches the three text views of one row.
	 */
	static class ViewHolder {
		TextView tvRQ;
		TextView tvYMMC;
		TextView tvJG;
	}
}
