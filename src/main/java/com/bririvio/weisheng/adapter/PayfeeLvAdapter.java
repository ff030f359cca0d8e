/*
 * Insurance contribution rows show the month, the baseline, the employer and personal amounts, and
 * an account column. Each inflated row keeps its five text views in a ViewHolder tag, and every
 * bind rewrites all five.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.PayfeeInfoBean;

import java.util.ArrayList;

/**
 * 医保缴费记录列表. setData 复制到本适配器的列表 (null 为空), addData 追加.
 */
public class PayfeeLvAdapter extends ItotemBaseAdapter<PayfeeInfoBean> {

	public PayfeeLvAdapter(Context context) {
		// Starts with an empty list, so in-place updates work before any data arrives.
		super(context, new ArrayList<PayfeeInfoBean>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ac_payfee, null);
			h.month = (TextView) convertView.findViewById(R.id.payfee_date_tv);
			h.base = (TextView) convertView.findViewById(R.id.payfee_base_tv);
			h.company = (TextView) convertView.findViewById(R.id.payfee_com_payfee);
			h.personal = (TextView) convertView.findViewById(R.id.payfee_person_payfee);
			h.account = (TextView) convertView.findViewById(R.id.payfee_pay_acount);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		PayfeeInfoBean bean = getItem(position);
		h.month.setText(bean.getPay_month());
		h.base.setText(bean.getPay_baseline());
		h.company.setText(bean.getCompany_pay());
		h.personal.setText(bean.getPersonal_pay());
		// The account column shows the bean's hrzh value.
		h.account.setText(bean.getHrzh());
		return convertView;
	}

	/**
	 * Caches one row's five text views.
	 */
	static class ViewHolder {
		TextView month;
		TextView base;
		TextView company;
		TextView personal;
		TextView account;
	}
}
