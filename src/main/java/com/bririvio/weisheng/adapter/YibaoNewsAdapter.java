/*
 * Shows YibaoNewsBean rows as one line of title text each. It starts from an empty list of its own
 * and uses ItotemBaseAdapter for row storage and the inflater.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.YibaoNewsBean;

import java.util.ArrayList;

/**
 * 医保资讯列表. setData 复制到本适配器的列表 (null 为空), addData 追加.
 */
public class YibaoNewsAdapter extends ItotemBaseAdapter<YibaoNewsBean> {

	public YibaoNewsAdapter(Context context) {
		super(context, new ArrayList<YibaoNewsBean>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// Only a new row inflates item_insurance_news and caches its TextView in the tag. A
		// recycled row fetches the holder, so only the title is bound again.
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_insurance_news, null);
			h.title = (TextView) convertView.findViewById(R.id.item_insurance_tv);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		YibaoNewsBean bean = getItem(position);
		h.title.setText(bean.getTitle());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}
}
