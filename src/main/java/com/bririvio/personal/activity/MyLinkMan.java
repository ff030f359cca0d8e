/*
 * Shows the member's contact persons, fetched from the server with the stored member id in
 * onCreate and again in every onResume. Rows with status "2" are dropped and the sex code becomes
 * text before the adapter's list is replaced. Tapping a row opens MyLinkManDetail with opt "1" and
 * that row's values. The add button opens it with opt "0" only while total is below 4. A long
 * press asks for confirmation, then deletes by aid through DeleteJSON. Network callbacks post
 * runnables or codes to mHandler, so list and dialog changes happen on the main thread.
 */
package com.bririvio.personal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvio.personal.R;
import com.bririvio.personal.adapter.ContactPersonAdapter;
import com.bririvio.personal.bean.ContactPersonBean;
import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.personal.json.JSONUtils;
import com.bririvio.personal.protocol.NetworkManager;
import com.bririvio.personal.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLinkMan extends Activity implements View.OnClickListener {

	private ListView ListView_addlxr;
	private Button button_addlxr;
	private Button back_btn;
	private Button delete_btn;
	private UserInfoSharedPreferences mSPUtil;
	private NetworkManager mNetworkManager;
	private ArrayList<ContactPersonBean> mListData;
	private ContactPersonAdapter mAdapter;
	/**
	 * Assigned first thing in onCreate, because initData and setListener use it as the context,
	 * the adapter's context and the buttons' click listener.
	 */
	private static MyLinkMan mContext;
	private ProgressDialog mProgressDialog;

	private static final int FAL_MESSAGE = 1;
	private static final int MESSAGE = 2;
	private AlertDialog mFalAlertDialog;
	
	/**
	 * Index of the row confirmed for deletion; DeleteJSON removes this index from mListData when
	 * the server reports success.
	 */
	private int mPosition;
	/**
	 * Count reported by the server, used to limit adding to fewer than 4 contacts; it keeps its
	 * old value when a reply has no total.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mylinkman);
		initData();
		initView();
		setListener();
	}

	private void initData() {
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		mNetworkManager = NetworkManager.getInstance(mContext);
		mListData=new ArrayList<ContactPersonBean>();
		mAdapter=new ContactPersonAdapter(mContext, mListData);
		// onResume also calls getData, so opening the screen sends this request and then a second
		// one.
		getData();
	}

	private void getData(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberid", mSPUtil.getMemberId()));
		mNetworkManager.asyncPostRequest(APIProtocol.QUERY_LIST_CONTACT_PERSON, params, null,
				new JSONInterpret() {
			@Override
			public void interpret(String json) {
				try {
					JSONObject obj=new JSONObject(json);
					String result=obj.getString("result");
					// Any result other than "0" is parsed as a list; with "0" nothing changes and
					// no refresh is posted.
					if(!"0".equals(result)){
						JSONObject data=obj.getJSONObject("data");
						if(data.has("total")){
							mContext.total=data.getInt("total");
						}
						// Rows are collected in a separate list so that mListData, which the
						// adapter shows, only changes on the main thread.
						final ArrayList<ContactPersonBean> rows = new ArrayList<ContactPersonBean>();
						if (data.has("list")) {
							JSONArray list = data.getJSONArray("list");
							if (list != null && list.length() > 0) {
								for (int i = 0; i < list.length(); i++) {
									JSONObject item = list.optJSONObject(i);
									if("2".equals(JSONUtils.getString(item, "status"))){
										continue;
									}
									ContactPersonBean bean = new ContactPersonBean();
									bean.setAid(JSONUtils.getString(item, "aid"));
									bean.setName(JSONUtils.getString(item, "real_name"));
									String gender = JSONUtils.getString(item, "cutizen_sex");
									// "1" becomes 男, "2" becomes 女, any other non-empty code
									// becomes 未知; a null or empty value is stored as it is.
									if (gender != null && !"".equals(gender)) {
										if ("1".equals(gender)) {
											gender = "男";
										} else if ("2".equals(gender)) {
											gender = "女";
										} else {
											gender = "未知";
										}
									}
									bean.setGender(gender);
									bean.setCardid(JSONUtils.getString(item, "id_card"));
									rows.add(bean);
								}
							}
						}
						// 在主线程换上新列表（空列表也换），同时通知列表
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mListData.clear();
								mListData.addAll(rows);
								mAdapter.notifyDataSetChanged();
							}
						});
						// Code 33 calls notifyDataSetChanged once more after the posted swap.
						mHandler.sendEmptyMessage(33);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void launchProgress() {
				mHandler.sendEmptyMessage(11);
			}

			@Override
			public void cancelProgress() {
				mHandler.sendEmptyMessage(22);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		button_addlxr = (Button) findViewById(R.id.button_addlxr);
		ListView_addlxr = (ListView) findViewById(R.id.ListView_addlxr);
		delete_btn = (Button) findViewById(R.id.delete_btn);

	}

	private void setListener() {
		back_btn.setOnClickListener(mContext);
		button_addlxr.setOnClickListener(mContext);
		delete_btn.setOnClickListener(mContext);
		ListView_addlxr.setAdapter(mAdapter);
		ListView_addlxr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The detail values are read back from the tapped row's text views, not from
				// mListData, so the item layout must contain all four ids.
				TextView textView_aid=(TextView) view.findViewById(R.id.textView_aid);
				TextView textView_name=(TextView) view.findViewById(R.id.textView_name);
				TextView textView_sex=(TextView) view.findViewById(R.id.textView_sex);
				TextView textView_id=(TextView) view.findViewById(R.id.textView_id);
				String aid=textView_aid.getText().toString();
				String name=textView_name.getText().toString();
				String sex=textView_sex.getText().toString();
				String id=textView_id.getText().toString();
				Intent intent_details=new Intent(mContext, MyLinkManDetail.class);
				// opt "1" marks an existing contact opened with its values; the add button passes
				// "0" with no values.
				intent_details.putExtra("opt", "1");
				intent_details.putExtra("aid", aid);
				intent_details.putExtra("name", name);
				intent_details.putExtra("sex", sex);
				intent_details.putExtra("id", id);
				startActivity(intent_details);
			}
			
		});
		ListView_addlxr.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("删除").setMessage("你确定删除此联系人吗？")
				.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// position is the one captured when this dialog was built; it is stored
						// for DeleteJSON and used here to find the contact's aid.
						mPosition=position;
						ContactPersonBean contact=mListData.get(position);
						func_delete(contact);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
	}

	public void func_delete(ContactPersonBean contact) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("aid", contact.getAid()));
		params.add(new BasicNameValuePair("memberid", mSPUtil.getMemberId()));
		mNetworkManager = NetworkManager.getInstance(mContext);
		mNetworkManager.asyncPostRequest(APIProtocol.DELETE_CONTACT_PERSON, params, null,
				new DeleteJSON());
	}

	@Override
	public void onClick(View v) {
		if (back_btn == v) {// 返回
			finish();
		} else if (button_addlxr == v) {// 添加联系人
			// Example: with total 3 the detail screen opens; with total 4 or more only the limit
			// toast appears.
			if(total<4){
				Intent intent=new Intent(mContext,MyLinkManDetail.class);
				intent.putExtra("opt", "0");
				startActivity(intent);
			}else{
				ToastUtil.longToast(mContext, "常用联系人数量已达上限，请删除后再添加！");
			}
		} else if (delete_btn == v) {// 删除联系人
			// The delete button only shows a hint dialog; actual deletion happens through a long
			// press on a row.
			Message msg = new Message();
			msg.what = FAL_MESSAGE;
			msg.obj = "长按联系人选择删除！";
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Code 11 shows and code 22 hides the list-loading dialog, 33 refreshes the adapter,
	 * FAL_MESSAGE shows a text dialog, and MESSAGE closes that dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FAL_MESSAGE:
				// 弹出Dialog
				mFalAlertDialog = new AlertDialog.Builder(mContext).create();
				mFalAlertDialog.setCancelable(true);
				mFalAlertDialog.setCanceledOnTouchOutside(true);
				mFalAlertDialog.show();
				Window falwindow = mFalAlertDialog.getWindow();
				falwindow.setContentView(R.layout.dlg_login);
				TextView sucTv = (TextView) falwindow
						.findViewById(R.id.dlg_text);
				sucTv.setText((String) msg.obj);
				// The dialog closes itself after 10000 ms unless the user dismisses it first by
				// back or by touching outside.
				mHandler.sendEmptyMessageDelayed(MESSAGE, 10000);
				break;
			case MESSAGE:
				// Closes whichever dialog mFalAlertDialog currently refers to; a newer one
				// replaces the reference.
				mFalAlertDialog.dismiss();
				break;
			case 33:// 刷新列表
				mAdapter.notifyDataSetChanged();
				break;
			case 11:// 弹出加载框
				if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(mContext, null,
							getString(R.string.dlg_process), true, true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
				} else {
					mProgressDialog.show();
				}
				break;
			case 22:// 取消加载框
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles the delete reply and keeps its own progress dialog, mPDialog, shown and hidden
	 * through posted runnables rather than codes 11 and 22.
	 */
	private class DeleteJSON implements JSONInterpret {

		private ProgressDialog mPDialog;
		@Override
		public void interpret(String json) {
			try {
				JSONObject obj = new JSONObject(json);
				String result = obj.getString("result");
				if ("1".equals(result)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the main thread and removes the row at mPosition, which is
							// still the index chosen in the confirm dialog.
							mListData.remove(mPosition);
							mAdapter.notifyDataSetChanged();
						}
					});
					// Decremented straight away, so adding can be allowed again before the next
					// reload sets total from the server.
					total--;
					mHandler.sendEmptyMessage(33);
					Message msg=new Message();
					msg.what=FAL_MESSAGE;
					msg.obj="删除联系人成功";
					mHandler.sendMessage(msg);
				} else {
					Message msg=new Message();
					msg.what=FAL_MESSAGE;
					// A missing error_msg throws a JSONException, which is only logged, so no
					// dialog is shown.
					msg.obj=obj.getString("error_msg");
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void launchProgress() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 显示加载框
					if (mPDialog == null) {
						// Unlike mProgressDialog, this dialog is left cancelable by the last
						// argument.
						mPDialog = ProgressDialog.show(mContext, null,
								getString(R.string.dlg_process), true, true);
					} else {
						mPDialog.show();
					}
				}
			});
		}

		@Override
		public void cancelProgress() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mPDialog != null && mPDialog.isShowing()) {
						mPDialog.dismiss();
					}
				}
			});
		}
	}
}
