/*
 * Lets the user add a contact person or edit an existing one, entering a real name, a sex and an
 * ID card number typed twice. onCreate reads the launch extras into fields, fills the form from
 * them, then wires both buttons to onClick. Save validates the input and posts it with
 * NetworkManager. The JSONInterpret callbacks send codes to mHandler, which shows or hides a
 * progress dialog, shows a failure dialog, or toasts and closes on success.
 */
package com.bririvio.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bririvio.personal.R;
import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.personal.json.JSONUtils;
import com.bririvio.personal.protocol.NetworkManager;
import com.bririvio.personal.util.IdCard;
import com.bririvio.personal.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLinkManDetail extends Activity implements View.OnClickListener {

	/**
	 * Set at the start of onCreate and used as the Context and click listener for the rest of this
	 * activity.
	 */
	private static MyLinkManDetail mContext;

	/**
	 * Sent 10 seconds after a failure dialog appears; it reaches the handler's default case, which
	 * dismisses that dialog.
	 */
	private static final int MESSAGE = 3;
	private static final int SUCCESS_MESSAGE = 2;
	private static final int FALL_MESSAGE = 1;

	private UserInfoSharedPreferences mSPUtil;

	private NetworkManager mNetworkManager;

	/**
	 * These default to empty, so in add mode the form starts blank and an empty aid is posted.
	 */
	private String aid = "";
	private String real_name = "";
	private String id_card = "";
	private String cutizen_sex = "";

	/**
	 * Passed unchanged to the server as "flag"; "1" means edit mode.
	 */
	private String opt;

	private Button back_btn;
	private Button save_btn;

	// 个人认证信息
	private EditText editText_truename, editText_cardid,
			editText_confirm_cardid;
	private RadioButton radioButton_male, radioButton_female;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mylinkman_detail);

		initData();
		initView();
		setListener();

	}

	private void initData() {
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		mNetworkManager = NetworkManager.getInstance(mContext);

		// The launching intent must carry extras; without them bundle is null and getString
		// throws.
		Bundle bundle = mContext.getIntent().getExtras();
		opt = bundle.getString("opt");
		if ("1".equals(opt)) {
			aid = bundle.getString("aid");
			real_name = bundle.getString("name");
			id_card = bundle.getString("id");
			cutizen_sex = bundle.getString("sex");
		}
	}

	private void initView() {
		back_btn = (Button) this.findViewById(R.id.back_btn);
		save_btn = (Button) this.findViewById(R.id.save_btn);

		editText_truename = (EditText) this.findViewById(R.id.editText_truename);
		editText_cardid = (EditText) this.findViewById(R.id.editText_cardid);
		editText_confirm_cardid = (EditText) this
				.findViewById(R.id.editText_confirm_cardid);
		radioButton_male = (RadioButton) this
				.findViewById(R.id.radioButton_male);
		radioButton_female = (RadioButton) this
				.findViewById(R.id.radioButton_female);

		editText_truename.setText(real_name);
		editText_cardid.setText(id_card);
		editText_confirm_cardid.setText(id_card);
		// Any stored sex other than the male value, including the empty string in add mode, checks
		// the female button, so one button always starts selected.
		if("男".equals(cutizen_sex)){
			radioButton_male.setChecked(true);
			radioButton_female.setChecked(false);
		}else{
			radioButton_male.setChecked(false);
			radioButton_female.setChecked(true);
		}
		
	}

	private void setListener() {
		back_btn.setOnClickListener(mContext);
		save_btn.setOnClickListener(mContext);
	}

	@Override
	public void onClick(View v) {
		if (back_btn == v) {
			mContext.finish();
		} else if (save_btn == v) {
			String real_name = editText_truename.getText().toString();
			String id_card = editText_cardid.getText().toString();
			// Stays empty only if neither button is checked, which func_save rejects.
			String cutizen_sex = "";
			if (radioButton_male.isChecked()) {
				cutizen_sex = "1";
			} else if (radioButton_female.isChecked()) {
				cutizen_sex = "2";
			}

			String id_card_confirm = editText_confirm_cardid.getText()
					.toString();

			func_save(real_name, id_card, cutizen_sex, id_card_confirm, opt);
		}
	}

	private void func_save(String real_name, String id_card,
			String cutizen_sex, String id_card_sec, String opt) {
		// Upper-casing a trailing x in both fields lets "...123x" and "...123X" compare equal and
		// reach the IdCard check in one form.
		id_card = id_card.replace("x", "X");
		id_card_sec = id_card_sec.replace("x", "X");

		// Built before the checks, but its error message is used only after the cheaper empty and
		// match checks pass.
		IdCard idCard = new IdCard(id_card);
		String idcardErrMsg = idCard.getErrMsg();

		// Checks run in a fixed order and only the first failure is toasted; the request is sent
		// only when every check passes.
		if (real_name == null || "".equals(real_name)) {
			ToastUtil.shortToast(mContext, "真实姓名为空，请填写！");
			editText_truename.setFocusable(true);
		} else if (cutizen_sex == null || "".equals(cutizen_sex)) {
			ToastUtil.shortToast(mContext, "性别未选择，请选择！");
		} else if (id_card == null || "".equals(id_card)) {
			ToastUtil.shortToast(mContext, "身份证号为空，请填写！");
			editText_cardid.setFocusable(true);
		} else if (id_card_sec == null || "".equals(id_card_sec)) {
			ToastUtil.shortToast(mContext, "确认身份证号为空，请填写！");
			editText_confirm_cardid.setFocusable(true);
		} else if (!id_card.equals(id_card_sec)) {
			ToastUtil.shortToast(mContext, "身份证号不一致，请重新填写！");
		} else if (!IdCard.VALID.equals(idcardErrMsg)) {
			ToastUtil.shortToast(mContext, idcardErrMsg);
		} else {
			// These keys form the server request; memberid comes from the stored login, and aid is
			// empty when adding.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("memberid", mSPUtil.getMemberId()));
			params.add(new BasicNameValuePair("real_name", real_name));
			params.add(new BasicNameValuePair("id_card", id_card));
			params.add(new BasicNameValuePair("cutizen_sex", cutizen_sex));
			params.add(new BasicNameValuePair("aid", aid));
			params.add(new BasicNameValuePair("flag", opt));

			mNetworkManager.asyncPostRequest(APIProtocol.ADD_UPDATE_CONTACT_PERSON,
							params, null, new JSONInterpret() {

								// Code 11 is the handler case that shows the progress dialog.
								@Override
								public void launchProgress() {
									mHandler.sendEmptyMessage(11);
								}

								@Override
								public void interpret(String json) {
									try {
										JSONObject obj = new JSONObject(json);
										String result = JSONUtils.getString(obj, "result");
										String error_msg = JSONUtils.getString(obj, "error_msg");
										// A result of "0" is a failure and any other value counts
										// as success; an empty error_msg is replaced by a default
										// text for each case.
										if ("0".equals(result)) {
											if (error_msg == null || "".equals(error_msg)) {
												error_msg = "联系人添加失败";
											}
											Message msg = new Message();
											msg.what = FALL_MESSAGE;
											msg.obj = error_msg;
											mHandler.sendMessage(msg);
										} else {
											if (error_msg == null || "".equals(error_msg)) {
												error_msg = "联系人添加成功";
											}
											Message msg = new Message();
											msg.what = SUCCESS_MESSAGE;
											msg.obj = error_msg;
											mHandler.sendMessage(msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void cancelProgress() {
									// Code 22 hides the progress dialog if it is showing.
									mHandler.sendEmptyMessage(22);
								}

							});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FALL_MESSAGE:
				mFalAlertDialog = new AlertDialog.Builder(mContext).create();
				mFalAlertDialog.setCancelable(true);
				mFalAlertDialog.setCanceledOnTouchOutside(true);
				mFalAlertDialog.show();
				Window falwindow = mFalAlertDialog.getWindow();
				// The layout is set after show() so it replaces the dialog's default content.
				falwindow.setContentView(R.layout.dlg_login);
				TextView falTv = (TextView) falwindow.findViewById(R.id.dlg_text);
				falTv.setText((String) msg.obj);
				// Schedules the auto-dismiss; the user can also close the dialog earlier by
				// tapping outside it.
				mHandler.sendEmptyMessageDelayed(MESSAGE, 10000);
				break;

			case SUCCESS_MESSAGE:
				ToastUtil.shortToast(mContext, (String) msg.obj);

				// Closes this screen after a successful save.
				onBackPressed();

				break;

			// show progress
			case 11:
				// The dialog is created once and reused on later saves.
				if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(mContext, null,
							getString(R.string.dlg_process), true, true);
					// This overrides the cancelable true passed to show(), so the user cannot
					// dismiss it while the request runs.
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
				} else {
					mProgressDialog.show();
				}
				break;

			// hide progress
			case 22:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {

					mProgressDialog.dismiss();
				}
				break;

			// Only MESSAGE is sent with a code not matched above.
			default:
				mFalAlertDialog.dismiss();
				break;
			}
		}
	};
	/**
	 * Both dialogs are created by mHandler the first time they are needed.
	 */
	private ProgressDialog mProgressDialog;
	private AlertDialog mFalAlertDialog;
}
