/*
 * Shows appointment records in a list. The caller's list is kept by reference and extended by
 * addData, and getView fills a recycled row with id, hospital, department, a doctor line and a
 * time line. The time line joins the date, a weekday label from getWeek and the time slot, so
 * bespoke_time is expected in yyyy-MM-dd form. getWeek is static and can be called on its own.
 */
package com.bririvio.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bririvio.personal.R;
import com.bririvio.personal.bean.Appointment;
import com.bririvio.personal.protocol.NetworkManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class UnusedAppointAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Appointment> mData;
	private NetworkManager mNetworkManager;
	private Button cancleButton;

	public UnusedAppointAdapter(Context context, ArrayList<Appointment> data) {
		this.mContext = context;
		this.mData = data;
	}

	public void addData(ArrayList<Appointment> data) {
		if (null != data && data.size() > 0) {
			mData.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// On a row's first use the layout is inflated and its five text views are cached in a
		// holder tag; later calls reuse the tag and skip the lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_appoints, null);
			holder = new ViewHolder();
			holder.yyh = (TextView) convertView.findViewById(R.id.appoint_yyh);
			holder.yyyy = (TextView) convertView.findViewById(R.id.appoint_yyyy);
			holder.ks = (TextView) convertView.findViewById(R.id.appoint_ks);
			holder.ys = (TextView) convertView.findViewById(R.id.appoint_ys);
			holder.yysj = (TextView) convertView.findViewById(R.id.appoint_yysj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Appointment appoint = mData.get(position);
		if (null != appoint) {
			holder.yyh.setText(appoint.getBespoke_id());
			holder.yyyy.setText(appoint.getHospital_name());
			holder.ks.setText(appoint.getDepartment_name());
			// The doctor line reads name(technical、sex); a null part prints as the text null
			// through string concatenation.
			holder.ys.setText(appoint.getDoctor_name() + "(" + appoint.getDoc_technical() + "、" + appoint.getDoc_sex() + ")");
			// Date and weekday share one line and the slot follows after a line break inside the
			// parentheses.
			holder.yysj.setText(appoint.getBespoke_time() + "(" + getWeek(appoint.getBespoke_time()) + "、\n" + appoint.getBespoke_time_quantum() + ")");
		}
		// The button is looked up again on every call and gets a fresh listener each time,
		// replacing the one set for the row's previous position.
		Button cancleButton = (Button) convertView.findViewById(R.id.cancle_appoint);
		cancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView yyh;
		TextView yyyy;
		TextView ks;
		TextView ys;
		TextView yysj;

	}

	/**
	 * Builds 星期 plus one weekday character from Calendar.DAY_OF_WEEK, where 1 is Sunday and 2 to 7
	 * are Monday to Saturday; for example, DAY_OF_WEEK 4 gives 星期三. If pTime does not parse, the
	 * stack trace is printed and the calendar keeps the current time, so today's weekday is
	 * returned.
	 */
	public static String getWeek(String pTime) {
		String week = "星期";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			week += "六";
		}
		return week;
	}

}
