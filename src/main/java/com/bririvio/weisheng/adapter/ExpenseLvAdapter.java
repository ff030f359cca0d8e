/*
 * Insurance spending rows. Each row shows the date, the hospital, the total fee and how it was
 * split among the pooled fund, the personal account and cash. Views are found once per inflated
 * row and kept in a ViewHolder tag, so recycled rows only rebind text.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.CostInfoBean;

import java.util.ArrayList;

/**
 * 医保消费记录列表. setData 复制到本适配器的列表 (null 为空), addData 追加.
 */
public class ExpenseLvAdapter extends ItotemBaseAdapter<CostInfoBean> {

	public ExpenseLvAdapter(Context context) {
		// Starts with an empty list so setData and addData can change it in place.
		super(context, new ArrayList<CostInfoBean>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_expense_info, null);
			h.date = (TextView) convertView.findViewById(R.id.cost_riqi);
			h.hospital = (TextView) convertView.findViewById(R.id.cost_yiyuan);
			h.fee = (TextView) convertView.findViewById(R.id.cost_jine);
			h.unify = (TextView) convertView.findViewById(R.id.cost_tongchou);
			h.account = (TextView) convertView.findViewById(R.id.cost_zhanghu);
			h.cash = (TextView) convertView.findViewById(R.id.cost_xianjin);
			// The reuse branch reads this tag back, so every inflated row must carry one.
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// All six fields are rewritten on each bind, so no text from a recycled row survives.
		CostInfoBean bean = getItem(position);
		h.date.setText(bean.getDate());
		h.hospital.setText(bean.getHospital_name());
		h.fee.setText(bean.getFee());
		h.unify.setText(bean.getUnify_pay());
		h.account.setText(bean.getAccount_pay());
		h.cash.setText(bean.getCurrency_pay());
		return convertView;
	}

	/**
	 * Caches the six text views of one row.
	 */
	static class ViewHolder {
		TextView date;
		TextView hospital;
		TextView fee;
		TextView unify;
		TextView account;
		TextView cash;
	}
}
