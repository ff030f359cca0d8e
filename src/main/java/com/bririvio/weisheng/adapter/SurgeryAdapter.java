/*
 * Shows a list of JijiuItemResultBean rows as one line of title text each. It starts from an empty
 * list of its own and relies on ItotemBaseAdapter for row storage, item lookup and the inflater.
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
 * 文章列表 (体检项目分类下的术语). setData 复制到本适配器的列表 (null 为空), addData 追加.
 */
public class SurgeryAdapter extends ItotemBaseAdapter<JijiuItemResultBean> {

	public SurgeryAdapter(Context context) {
		super(context, new ArrayList<JijiuItemResultBean>());
	}

	/**
	 * 当前的行, 不为 null.
	 */
	public ArrayList<JijiuItemResultBean> getData() {
		// The adapter's own list is returned, so a caller who changes it must call
		// notifyDataSetChanged for the list view to see the change.
		return datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// A new row inflates surgery_item once and keeps its TextView in the tag. A recycled row
		// reads the holder back, so findViewById runs only for new rows.
		if (convertView == null) {
			h = new ViewHolder();
			convertView = mInflater.inflate(R.layout.surgery_item, null);
			h.title = (TextView) convertView.findViewById(R.id.surgery_item_text);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		JijiuItemResultBean bean = getItem(position);
		h.title.setText(bean.getTitle());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
	}
}
