/*
 * First-aid and illness articles: each row shows a title and a summary. The two text views are
 * found once per inflated row and kept in its tag.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseAdapter;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.JijiuItemResultBean;

import java.util.ArrayList;

/**
 * 急救/疾病手册文章列表: 标题和简介. setData 复制到本适配器的列表 (null 为空), addData 追加.
 */
public class JijiuLvAdapter extends ItotemBaseAdapter<JijiuItemResultBean> {

	public JijiuLvAdapter(Context context) {
		// Starts with an empty list, so the inherited setData and addData can change it in place.
		super(context, new ArrayList<JijiuItemResultBean>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_jijiu_info, null);
			h.title = (TextView) convertView.findViewById(R.id.item_jijiu_tv);
			h.description = (TextView) convertView.findViewById(R.id.item_jijiu_tv2);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		JijiuItemResultBean bean = getItem(position);
		// Both texts are rewritten on every bind, so a recycled row shows only the current
		// article.
		h.title.setText(bean.getTitle());
		h.description.setText(bean.getDescription());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView description;
	}
}
