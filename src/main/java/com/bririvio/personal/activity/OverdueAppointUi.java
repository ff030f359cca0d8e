/*
 * Shows a paged list of the member's appointments, requested with flag 0, and lets the user delete
 * one after a confirm dialog. onResume empties the list and asks for the first page. Pull-up asks
 * for the next page, starting at the current list size, while the server total is larger. Replies
 * reach interpret, or DeleteJSON for deletions. These post list changes to mHandler so the shared
 * mData and its adapter change only on the handler's thread, then send code 33 to redraw the count
 * and empty-state views. A delete stores its row index in mPosition before the request, and
 * DeleteJSON removes that index on success.
 */
package com.bririvio.personal.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.itotem.view.pullrefreshview.PullToRefreshBase;
import com.itotem.view.pullrefreshview.PullToRefreshListView;
import com.bririvio.personal.R;
import com.bririvio.personal.bean.Appointment;
import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.personal.json.JSONUtils;
import com.bririvio.personal.protocol.NetworkManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能：A has been abolished the appointment.
 */
public class OverdueAppointUi extends Fragment implements JSONInterpret
{
	private Context mContext;
	
	private View view;
	
	private ListView mListView;
	
	private TextView numberTV,numberUnit;
	
	/**
	 * Sent as "limit". Paging offsets advance by the number of items actually received, not by
	 * this value.
	 */
	private static final int LIMIT = 10;
	
	/**
	 * When true, launchProgress and cancelProgress skip the blocking dialog, and code 33 ends the
	 * pull-up indicator.
	 */
	private boolean isLoadMore; // 是否加载更多

	/**
	 * The same list instance is handed to the adapter in onCreate, so changes here appear after
	 * notifyDataSetChanged. Change it only on mHandler's thread.
	 */
	private ArrayList<Appointment> mData;

	private OverdueAppointAdapter mAdapter;

	private PullToRefreshListView mCouponsListView;
	
	private NetworkManager mNetworkManager;
	
	// 没有优惠券的布局
	private ImageView mNoCouponsImage;
	private LinearLayout mNoCouponsLL;
	
	private ProgressDialog mProgressDialog;
	private static final int FAL_MESSAGE = 1;
	private static final int MESSAGE = 2;
	private AlertDialog mFalAlertDialog;
	
	/**
	 * Server-reported item count. It is compared with mData.size() to decide whether another page
	 * exists, and it is lowered by one after each successful delete.
	 */
	private int total;
	
	/**
	 * Row index waiting for a delete reply. It is written when the user confirms and read by
	 * DeleteJSON when the reply arrives, so only one pending delete is tracked at a time.
	 */
	private int mPosition;
	
	private UserInfoSharedPreferences mSPUtil;
	
	/**
	 * 申请标识
	 */
	public static final String mAppID = "2";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mContext = getActivity();
		// The list and adapter are built once per fragment instance. onCreateView binds them to
		// the cached view.
		mData = new ArrayList<Appointment>();
		mAdapter = new OverdueAppointAdapter(mContext, mData);
		mNetworkManager = NetworkManager.getInstance(mContext);
		mSPUtil = UserInfoSharedPreferences.getInstance(mContext);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated only once. Later calls detach it from its previous parent before
		// returning it, because a view with a parent cannot be added to another container.
		if (view == null)
		{
			view = inflater.inflate(R.layout.ui_unused_appoint, container, false);
			mCouponsListView = (PullToRefreshListView)view.findViewById(R.id.refreshlist);
			mListView = mCouponsListView.getRefreshableView();
			mListView.setAdapter(mAdapter);

			numberTV = (TextView) view.findViewById(R.id.number);
			numberUnit = (TextView) view.findViewById(R.id.number_unit);
			// 没有优惠券
			mNoCouponsImage = (ImageView) view.findViewById(R.id.not_coupons_img);
			mNoCouponsLL = (LinearLayout) view.findViewById(R.id.not_coupons_ll);
			
			setListener();

		}
		else
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
			{
				parent.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onResume()
	{
		setListener();
		// Every resume restarts from an empty list, so the request below uses start 0. The count
		// label shows "0 " until code 33 writes the reply's total.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		numberTV.setText("0 ");
		numberUnit.setText("过期");
		initData(mData.size());
		super.onResume();
	}
	
	/**
	 * start is a zero-based offset. For example, with 10 items loaded, start 10 and limit 10
	 * request items 10 to 19. The reply goes to this fragment's interpret.
	 */
	private void initData(int start)
	{

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", mSPUtil.getMemberId()));
		params.add(new BasicNameValuePair("flag", "0"));
		params.add(new BasicNameValuePair("start", start + ""));
		params.add(new BasicNameValuePair("limit", LIMIT + ""));
		
		mNetworkManager.asyncPostRequest(APIProtocol.APPOINT_LIST_URL, params, null, OverdueAppointUi.this);
	}
	
	private void setListener()
	{
		mCouponsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh()
			{
				// 下拉刷新的时候

			}

			@Override
			public void onPullUpToRefresh()
			{
				// 上拉加载更多
				
				if (total > mData.size())
				{
					// Example: total 23 with 20 loaded sends start 20. With all 23 loaded, the
					// else branch runs instead.
					isLoadMore = true;
					initData(mData.size());
				}
				else
				{
					Toast.makeText(mContext, "无更多内容", Toast.LENGTH_SHORT).show();
					// No request is sent in this branch, so nothing else would stop the pull-up
					// indicator.
					mCouponsListView.onRefreshComplete();
				}
			}
		});
	}
	
	/**
	 * 功能：取消预约
	 * @param position 哪个预约
	 */
	public void cancle(final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("删除过期预约");
		builder.setMessage("此操作不可恢复，确定取删除约吗？");
		
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				
				// The row is read at confirm time, using the position captured when its button was
				// bound.
				Appointment appoint = mData.get(position);
				// 删除此行
				
				mPosition = position;
				
				toCancleAppoint(appoint);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}
	
	private void toCancleAppoint(Appointment appoint)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("extOrderId", appoint.getBespoke_id()));
		params.add(new BasicNameValuePair("username", mSPUtil.getAccount()));
		params.add(new BasicNameValuePair("password", mSPUtil.getPassword()));
		params.add(new BasicNameValuePair("cancelReason", ""));
		params.add(new BasicNameValuePair("hosID", appoint.getHosID()));
		
		mNetworkManager = NetworkManager.getInstance(mContext);
		// The reply goes to a separate DeleteJSON, so it never reaches this fragment's list
		// parsing or its isLoadMore progress handling.
		mNetworkManager.asyncPostRequest(APIProtocol.APPOINT_CALCEL_URL, params, null, new DeleteJSON());
	}

	@Override
	public void interpret(String json)
	{
		try
		{
			JSONObject obj = new JSONObject(json);
			// Only result "1" is parsed. Any other value still reaches code 33 so the views
			// refresh. A JSONException, for example a missing "result", skips code 33 altogether.
			String result = obj.getString("result");
			if ("1".equals(result))
			{
				JSONObject data = obj.getJSONObject("data");
				if(data.has("total"))
				{
					// If the reply has no "total", the previous value is kept.
					total = data.getInt("total");
				}
				if (data.has("list"))
				{
					JSONArray list = data.getJSONArray("list");
					if (list != null && list.length() > 0)
					{
						// Items are collected off the shared list and appended in one posted step
						// below.
						ArrayList<Appointment> tempList = new ArrayList<Appointment>();
						for (int i = 0; i < list.length(); i++)
						{
							JSONObject item = list.optJSONObject(i);
							Appointment appoint = new Appointment();
							appoint.setBespoke_account(JSONUtils.getString(item, "bespoke_account"));
							appoint.setHospital_name(JSONUtils.getString(item, "hospital_name"));
							appoint.setDepartment_name(JSONUtils.getString(item, "department_name"));
							appoint.setBespoke_time(JSONUtils.getString(item, "bespoke_time"));
							appoint.setDoctor_name(JSONUtils.getString(item, "doctor_name"));
							appoint.setDoc_sex(JSONUtils.getString(item, "doc_sex"));
							appoint.setDoc_technical(JSONUtils.getString(item, "doc_technical"));
							appoint.setBespoke_id(JSONUtils.getString(item, "bespoke_id"));
							
							appoint.setSchID(JSONUtils.getString(item, "schID"));
							appoint.setHosID(JSONUtils.getString(item, "hosID"));
							appoint.setBespoke_time_quantum(JSONUtils.getString(item, "bespoke_time_quantum"));
							appoint.setPatient_name(JSONUtils.getString(item, "patient_name"));

							tempList.add(appoint);
						}
						if (tempList != null)
						{
							// 列表只在主线程改动，并在同一步通知列表
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mData.addAll(tempList);
									mAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				}
			}

			// This is queued after the posted append. mHandler runs messages in order, so the
			// append runs first and code 33 counts the new rows.
			mHandler.sendEmptyMessage(33);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	// 显示加载进度框
	@Override
	public void launchProgress()
	{
		// The blocking dialog is used only for non-load-more requests. Pull-up relies on the
		// list's own indicator.
		if (!isLoadMore)
			mHandler.sendEmptyMessage(11);
		
	}

	// 取消进度框
	@Override
	public void cancelProgress()
	{
		if (!isLoadMore)
			mHandler.sendEmptyMessage(22);
		
	}
	
	/**
	 * 内部类
	 * 功能：取消预约
	 */
	private class DeleteJSON implements JSONInterpret
	{
		/**
		 * Created on the first delete request and reused on later ones.
		 */
		private ProgressDialog mPDialog;
		
		@Override
		public void interpret(String json)	
		{
			try
			{
				JSONObject obj = new JSONObject(json);
				String result = obj.getString("result");
				if("1".equals(result))
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// The removal is posted ahead of code 33 below, so the list has
							// already shrunk when the empty-state check runs.
							mData.remove(mPosition);
							mAdapter.notifyDataSetChanged();
						}
					});
					 //刷新列表
					
					total --;
					
					// total was decremented just before this, so the label shows the new count,
					// for example 5 becomes 4.
					mHandler.sendEmptyMessage(33);
					
					Message msg = new Message();
					// FAL_MESSAGE shows a short text dialog. It is used for both the success text
					// and the server's failure text.
					msg.what = FAL_MESSAGE;
					msg.obj = "删除预约成功";
					
					mHandler.sendMessage(msg);
				}
				else
				{
					Message msg = new Message();
					msg.what = FAL_MESSAGE;
					// If the reply has no "desc", getString throws, the catch below runs, and no
					// dialog is shown.
					msg.obj = obj.getString("desc");
					mHandler.sendMessage(msg);
				}
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void launchProgress()
		{
			
			mHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					if (mPDialog == null)
					{
						mPDialog = ProgressDialog.show(mContext, null, getString(R.string.dlg_process), true, true);
					}
					else
					{
						mPDialog.show();
					}
				}
			});
			
		}

		@Override
		public void cancelProgress()
		{
			mHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					if (mPDialog != null && mPDialog.isShowing())
					{
						mPDialog.dismiss();
					}
				}
			});
			
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Codes: 11 shows the blocking dialog, 22 dismisses it, 33 redraws list state, FAL_MESSAGE
	 * shows a text dialog, and MESSAGE closes it.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 11:
					if (mProgressDialog == null)
					{
						mProgressDialog = ProgressDialog.show(mContext, null, getString(R.string.dlg_process), true, true);

						// Cancelling is turned off, so only code 22 can close this dialog.
						mProgressDialog.setCancelable(false);
						mProgressDialog.setCanceledOnTouchOutside(false);

					}
					else
					{
						mProgressDialog.show();
					}
					break;
				case 22:
					if (mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}
					break;
				case 33:
					// The pull-up indicator is ended only in load-more mode.
					if (isLoadMore)
					{
						mCouponsListView.onRefreshComplete();
					}
					
					mAdapter.notifyDataSetChanged();
					// When rows exist, mNoCouponsLL is shown and the image hidden. With no rows it
					// is the reverse. The label shows total in both cases.
					if (mData.size() > 0)
					{
						mNoCouponsLL.setVisibility(View.VISIBLE);
						mNoCouponsImage.setVisibility(View.GONE);
						numberTV.setText(total + "");
					}
					else
					{
						mNoCouponsImage.setVisibility(View.VISIBLE);
						mNoCouponsLL.setVisibility(View.GONE);
						numberTV.setText(total + "");
					}
					
					break;
				case FAL_MESSAGE:
					mFalAlertDialog = new AlertDialog.Builder(mContext).create();
					mFalAlertDialog.setCancelable(false);
					mFalAlertDialog.show();
					Window falwindow = mFalAlertDialog.getWindow();
					// The dialog's content is replaced with a custom layout after show(), since
					// AlertDialog installs its own content when first shown.
					falwindow.setContentView(R.layout.dlg_login);
					TextView sucTv = (TextView) falwindow.findViewById(R.id.dlg_text);
					sucTv.setText((String)msg.obj);
					// MESSAGE closes mFalAlertDialog after 1500 ms. The field holds the latest
					// dialog, so that is the one closed.
					mHandler.sendEmptyMessageDelayed(MESSAGE, 1500);
					break;
				case MESSAGE:
					mFalAlertDialog.dismiss();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 *
	 * 功能：过期预约适配器
	 */
	public class OverdueAppointAdapter extends BaseAdapter
	{
		private Context mContext;
		private NetworkManager mNetworkManager;
		private Button cancleButton;
		
		/**
		 * The same list object as the fragment's mData.
		 */
		private ArrayList<Appointment> mData;

		public OverdueAppointAdapter(Context context, ArrayList<Appointment> data)
		{
			mContext = context;
			mData = data;
		}

		/**
		 * Appends and refreshes. Null or empty input does nothing.
		 */
		public void addData(ArrayList<Appointment> data)
		{
			if (data != null && data.size() > 0)
			{
				mData.addAll(data);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount()
		{
			return mData.size();
		}

		@Override
		public Object getItem(int pos)
		{
			return mData.get(pos);
		}

		@Override
		public long getItemId(int pos)
		{
			// The position doubles as the id, so ids shift when a row is deleted.
			return pos;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			ViewHolder vh = null;
			if (view == null)
			{
				view = View.inflate(mContext, R.layout.item_appoints_overdue, null);
				vh = new ViewHolder();
				vh.yyh = (TextView)view.findViewById(R.id.appoint_yyh);			//预约号
				vh.yyyy = (TextView)view.findViewById(R.id.appoint_yyyy);		//预约医院
				vh.ks = (TextView)view.findViewById(R.id.appoint_ks);			//预约科室
				vh.ys = (TextView)view.findViewById(R.id.appoint_ys);			//预约医生
				vh.yysj = (TextView)view.findViewById(R.id.appoint_yysj);		//预约时间
				vh.hzxm = (TextView)view.findViewById(R.id.patient_name);		//预约患者
				view.setTag(vh);
			}
			else
			{
				vh = (ViewHolder)view.getTag();
			}
			Appointment appoint = mData.get(position);	
			if(appoint != null)
			{
				vh.yyh.setText(appoint.getBespoke_id());
				vh.yyyy.setText(appoint.getHospital_name());
				vh.ks.setText(appoint.getDepartment_name());
				// Rendered as doctor name, then technical title and sex in parentheses, joined by
				// "、".
				vh.ys.setText(appoint.getDoctor_name() + "(" + appoint.getDoc_technical() + "、" + appoint.getDoc_sex() + ")");
				vh.yysj.setText(appoint.getBespoke_time() + "(" + getWeek(appoint.getBespoke_time()) + "、\n"
						+ appoint.getBespoke_time_quantum() + ")");
				vh.hzxm.setText(appoint.getPatient_name());
			}
			
			// The listener is bound again on every getView, so a recycled row's button always
			// carries its current position.
			Button cancleButton = (Button)view.findViewById(R.id.cancle_appoint);
			cancleButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					cancle(position);
				}
			});
			
			
			return view;
		}
		
		/**
		 * Parses the leading "yyyy-MM-dd" of pTime. Calendar.DAY_OF_WEEK runs from 1 for Sunday to
		 * 7 for Saturday, so 1 appends 日, 2 appends 一, up to 7 appending 六, after "星期".
		 */
		public String getWeek(String pTime)
		{       
            String week = "星期" ; 
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar c = Calendar.getInstance(); 
            try
            {            
            	c.setTime(format.parse(pTime));
            }
            catch (ParseException e)
            {            
            	e.printStackTrace();
            }             
            if(c.get(Calendar.DAY_OF_WEEK) == 1)
            {             	
            	week += "日";
            }             
            if(c.get(Calendar.DAY_OF_WEEK) == 2)
            {             
            	week += "一"; 
            }            
            if(c.get(Calendar.DAY_OF_WEEK) == 3)
            {             
            	week += "二"; 
            }            
            if(c.get(Calendar.DAY_OF_WEEK) == 4)
            {             
            	week += "三"; 
            }            
            if(c.get(Calendar.DAY_OF_WEEK) == 5)
            {             
            	week += "四"; 
            }            
            if(c.get(Calendar.DAY_OF_WEEK) == 6)
            {             
            	week += "五"; 
            }           
            if(c.get(Calendar.DAY_OF_WEEK) == 7)
            {             
            	week += "六"; 
            }           
            return week;              
		}
		
		/**
		 * Holds a row's text views through setTag, so rebinding a recycled row needs no
		 * findViewById lookups.
		 */
		private class ViewHolder
		{
			TextView yyh,yyyy,ks,ys,yysj,hzxm;
		}
	}
}
