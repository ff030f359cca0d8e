/*
 * Renders WSeTJJLBean records on top of ItotemBaseAdapter, which supplies the datas list,
 * mInflater and getItem. Each row binds four text fields from its record, and the value from getRQ
 * is passed through PublicUtils.TimeStamp2Date with the pattern yyyy-MM-dd before display.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.WSeTJJLBean;
import com.bririvio.weisheng.utils.PublicUtils;

import java.util.ArrayList;

public class TJJLAdapter extends ItotemBaseAdapter<WSeTJJLBean> {

	public TJJLAdapter(Context context, ArrayList<WSeTJJLBean> datas) {
		super(context, datas);
	}
	public TJJLAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
		if (convertView == null) {
			h = new ViewHolder();
			// A new row is inflated and its views are cached in the tag; recycled rows reuse the
			// stored holder instead.
			convertView = mInflater.inflate(R.layout.lv_tjjl_item, null);
			h.tvRQ = (TextView) convertView.findViewById(R.id.tvRQ);
			h.tvJKPJ = (TextView) convertView.findViewById(R.id.tvJKPJ);
			h.tvJKZD = (TextView) convertView.findViewById(R.id.tvJKZD);
			h.tvTJJG = (TextView) convertView.findViewById(R.id.tvTJJG);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// With no records, nothing is bound and the row is returned as inflated or as recycled.
		if (datas != null && datas.size() > 0) {
			String JKPJ = getItem(position).getJKPJ();
			String JKZD = getItem(position).getJKZD();
			String TJJG = getItem(position).getTJJG();
			String RQ = getItem(position).getRQ();

			// Each field writes an empty string when its value is null or empty, so a recycled row
			// never keeps text from the record it showed before.
			if (!TextUtils.isEmpty(JKPJ)) {
				h.tvJKPJ.setText(JKPJ);
			} else {
				h.tvJKPJ.setText("");
			}
			if (!TextUtils.isEmpty(JKZD)) {
				h.tvJKZD.setText(JKZD);
			} else {
				h.tvJKZD.setText("");
			}
			if (!TextUtils.isEmpty(TJJG)) {
				h.tvTJJG.setText(TJJG);
			} else {
				h.tvTJJG.setText("");
			}
			if (!TextUtils.isEmpty(RQ)) {
				// Only a non-empty value is converted; a timestamp string from getRQ becomes its
				// yyyy-MM-dd date text.
				h.tvRQ.setText(PublicUtils.TimeStamp2Date(RQ,
						"yyyy-MM-dd"));
			} else {
				h.tvRQ.setText("");
			}

		}
		return convertView;
	}

	static class ViewHolder {

		TextView tvRQ;
		TextView tvJKPJ;
		TextView tvJKZD;
		TextView tvTJJG;
	}

}
