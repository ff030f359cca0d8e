/*
 * Holds the rows in a list and answers count, item and id queries from it, leaving subclasses to
 * supply getView. There are two ways to update: setDatas swaps in the caller's own list, while
 * setData, addData and clearData change the held list in place. Every update ends with
 * notifyDataSetChanged so the list view redraws.
 */
package com.bririvio.weisheng;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类
 */
public abstract class ItotemBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected ArrayList<T> datas;
	protected LayoutInflater mInflater;

	public ItotemBaseAdapter(Context context, ArrayList<T> datas) {
		this.context = context;
		this.datas = datas;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves datas null, so getCount reports zero until setDatas supplies a list; the in-place
	 * updates expect a list to be present.
	 */
	public ItotemBaseAdapter(Context context) {
		this(context, null);
	}

	public void setDatas(ArrayList<T> datas) {
		// Keeps the caller's list itself, so later changes to it show up in this adapter.
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void cleanDatas() {
		if (datas != null) {
			datas.clear();
		}
		notifyDataSetChanged();
	}

	/** Replaces the rows with a copy of list (null leaves none) and notifies. */
	public void setData(ArrayList<T> list) {
		datas.clear();
		addData(list);
	}

	/** Appends list (null appends nothing) and notifies. */
	public void addData(ArrayList<T> list) {
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		datas.clear();
		notifyDataSetChanged();
	}

	/** The booking lists' name for addData. */
	public void addItem(ArrayList<T> list) {
		addData(list);
	}

	/** The booking lists' name for clearData. */
	public void clearItem() {
		clearData();
	}

	/** The live rows. */
	public ArrayList<T> getList() {
		return datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}
}
