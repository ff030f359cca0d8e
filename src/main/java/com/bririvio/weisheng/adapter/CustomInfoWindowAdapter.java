/*
 * Inflates the map_marker layout once at construction with the given activity's inflater and keeps
 * that view next to the activity.
 */
package com.bririvio.weisheng.adapter;

import android.app.Activity;
import android.view.View;

import com.bririvio.weisheng.R;

public class CustomInfoWindowAdapter {

	private Activity mContext;
	private View vMarker;

	public CustomInfoWindowAdapter(final Activity mContext) {
		super();
		this.mContext = mContext;
		vMarker = mContext.getLayoutInflater().inflate(R.layout.map_marker,
				null, false);
	}

}
