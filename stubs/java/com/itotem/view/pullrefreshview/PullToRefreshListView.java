// Stand-in for the maker's pull-to-refresh view library (com.itotem.view.pullrefreshview): a ListView with one header
// row of its own (the refresh indicator), placed before any header the app adds.
package com.itotem.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeader;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setText("下拉刷新");
		lv.addHeaderView(mHeader, null, false);
		return lv;
	}

	@Override
	protected void onRefreshState(boolean refreshing) {
		mHeader.setText(refreshing ? "正在刷新…" : "下拉刷新");
	}
}
