/*
 * Shows the title of each JijiuResultBean, read from the list nested inside a BaseDataBean that
 * wraps a BaseListDataBean, which the caller hands over as an untyped Object. The constructor
 * casts and keeps that wrapper. clearData, addData and setData then change its inner list in place
 * before notifying observers, so the caller's object, getList and the adapter all share one list.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.JijiuResultBean;

import java.util.ArrayList;

public class JijiuGvAdapter extends BaseAdapter {
	private Context context;
	private BaseDataBean<BaseListDataBean<JijiuResultBean>> reuslt;

	public JijiuGvAdapter(FragmentActivity activity, Object result) {
		// Generic types are erased, so this cast only checks that result is a BaseDataBean;
		// element types are checked when items are later read as JijiuResultBean.
		this.reuslt = (BaseDataBean<BaseListDataBean<JijiuResultBean>>) result;
		this.context = activity;
	}

	public void clearData() {
		if (reuslt != null && reuslt.getData().getList() != null) {
			reuslt.getData().getList().clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live inner list, so changes a caller makes to it show in the adapter after the
	 * next notifyDataSetChanged.
	 */
	public ArrayList<JijiuResultBean> getList() {
		return reuslt.getData().getList();
	}

	public void addData(Object result) {
		BaseDataBean<BaseListDataBean<JijiuResultBean>> addreuslt = (BaseDataBean<BaseListDataBean<JijiuResultBean>>) result;
		// Items are appended to the current list, empty or not.
		if (reuslt != null && reuslt.getData().getList() != null) {

			reuslt.getData().getList().addAll(addreuslt.getData().getList());
			notifyDataSetChanged();
		}
	}
	

	public void setData(Object result) {
		BaseDataBean<BaseListDataBean<JijiuResultBean>> addreuslt = (BaseDataBean<BaseListDataBean<JijiuResultBean>>) result;
		// Replaces the contents only when the new list has at least one item; a null or empty list
		// leaves the current items on screen.
		if(result != null && addreuslt != null && addreuslt.getData().getList() != null && addreuslt.getData().getList().size() != 0){
			// Clears and refills the existing list, so the object that getList hands out stays the
			// same.
			reuslt.getData().getList().clear();
			reuslt.getData().getList().addAll(addreuslt.getData().getList());
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Counts the inner list of the wrapper given to the constructor.
		return reuslt.getData().getList().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		JijiuResultBean jijiuResultBean = null;
		// When the wrapper, its data or its list is null, no item is read and the row is returned
		// without setting a title.
		if (reuslt != null && reuslt.getData() != null
				&& reuslt.getData().getList() != null) {
			jijiuResultBean = reuslt.getData().getList().get(position);
		}
		if (convertView == null) {
			holder = new ViewHolder();
			View view = View.inflate(context, R.layout.item_jijiu_homepage,
					null);
			holder.tv = (TextView) view.findViewById(R.id.item_jijiugv_tv);
			convertView = view;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null title leaves a recycled row's previous text in place rather than clearing it.
		if (jijiuResultBean != null && jijiuResultBean.getTitle() != null) {
			holder.tv.setText(jijiuResultBean.getTitle());
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv;
	}
}
