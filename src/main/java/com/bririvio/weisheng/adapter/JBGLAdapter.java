/*
 * Chronic-disease rows: each row shows a disease name and the treating institution through a
 * tagged ViewHolder.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.WSeJBGLBean;

/**
 * 疾病管理列表: 慢性病名称, 诊疗机构.
 */
public class JBGLAdapter extends ItotemBaseAdapter<WSeJBGLBean> {

	public JBGLAdapter(Context context) {
		// Leaves the rows null, so the list shows nothing until setDatas supplies a list.
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_jbgl_item, null);
			h.tvManXingBingName = (TextView) convertView.findViewById(R.id.tvManXingBingName);
			h.tvZhenLiaoJiGou = (TextView) convertView.findViewById(R.id.tvZhenLiaoJiGou);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		WSeJBGLBean bean = getItem(position);
		// Null or empty fields become "", so recycled rows never keep text from an earlier bean.
		h.tvManXingBingName.setText(TextUtils.isEmpty(bean.getMXBMC()) ? "" : bean.getMXBMC());
		h.tvZhenLiaoJiGou.setText(TextUtils.isEmpty(bean.getZLJG()) ? "" : bean.getZLJG());
		return convertView;
	}

	/**
	 * Caches the two text views of one row.
	 */
	static class ViewHolder {
		TextView tvManXingBingName;
		TextView tvZhenLiaoJiGou;
	}
}
