/*
 * Lets the user change their password. modifyPwd checks the three fields against the stored
 * password and the length rules, then posts the old and new values through NetworkManager, with
 * this activity as the JSONInterpret callback. interpret reads the reply, saves the new password
 * when it succeeds, and passes a message code to mHandler. mHandler runs the progress dialog, the
 * result dialogs and the move to LoginUI. The newPwd field carries the new password from modifyPwd
 * to interpret.
 */
package com.bririvio.personal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvio.personal.R;
import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.personal.protocol.NetworkManager;
import com.bririvio.weisheng.utils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：修改密码
 */
public class ModifyPwdUI extends Activity implements View.OnClickListener,JSONInterpret {
	/**
	 * Codes that mHandler switches on: LOGIN_FAILED closes the failure dialog, while SUC_MESSAGE
	 * and FAL_MESSAGE build the result dialogs.
	 */
	static final int LOGIN_FAILED=0;
	static final int LOGIN_SUCCESS=1;
	static final int SUC_MESSAGE=2;
	static final int FAL_MESSAGE=3;
	
	private Button mOkBtn,mCancelBtn,mBackBtn;
	private EditText mOldPwd,mNewPwd,mConfirmPwd;
	private Context mContext;
	private UserInfoSharedPreferences mSPUtil;
    private String appid=null;
    private ProgressDialog mProgressDialog;
    private AlertDialog mFailAlertDialog,mSucAlertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modify_password);
		// Null if the launching intent has no APPID extra; it is passed on unchanged to LoginUI
		// after a successful change.
		appid=getIntent().getStringExtra("APPID");
		mContext=this;
		mOkBtn=(Button)findViewById(R.id.ok_btn);
		mOkBtn.setOnClickListener(this);
		mCancelBtn=(Button)findViewById(R.id.cancel_btn);
		mCancelBtn.setOnClickListener(this);
		mBackBtn=(Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mOldPwd=(EditText)findViewById(R.id.old_pwd);
		mNewPwd=(EditText)findViewById(R.id.new_pwd);
		mConfirmPwd=(EditText)findViewById(R.id.confirm_pwd);
		mSPUtil=UserInfoSharedPreferences.getInstance(this);
	}

	@Override
	public void onClick(View v) {
		if(mCancelBtn==v){//取消按钮
			backAction();
		}else if(mOkBtn==v){//修改密码
			PublicUtils.hideSoftMethod(this);
			modifyPwd();
		}else if(mBackBtn==v){//后退
			backAction();
			this.finish();
		}

	}
	
	/**
	 * Used by the cancel button, the back button and the hardware back key, so the caller always
	 * gets RESULT_CANCELED when the user leaves without changing the password.
	 */
	private void backAction(){
		this.setResult(RESULT_CANCELED);
		this.finish();
	}
	
	@Override
	// 点击物理返回键时会执行此方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;
		// Returning true consumes the back key so the default handling never runs; every other key
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAction();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Filled in each time modifyPwd runs; interpret reads it after the server confirms the change,
	 * so it must still hold the value that was sent.
	 */
	private String newPwd;
	private void modifyPwd(){
		String oldPwd=mOldPwd.getText().toString().trim();
		newPwd=mNewPwd.getText().toString().trim();
		String confirmPwd=mConfirmPwd.getText().toString().trim();
		
		// Checks run in this order, and the first one that fails shows a toast and sends nothing:
		// any field empty, old password differs from the stored one, new equals old, new length
		// outside 6 to 20 inclusive, confirmation differs. For example, "abc12" (5 chars) is
		// rejected and "abc123" passes the length check.
		if(TextUtils.isEmpty(oldPwd)||TextUtils.isEmpty(newPwd)||TextUtils.isEmpty(confirmPwd)){
			Toast.makeText(this, R.string.msg_password_null, Toast.LENGTH_SHORT).show();
		}else if(!oldPwd.equals(mSPUtil.getPassword())){
			Toast.makeText(this, R.string.msg_old_pwd_error, Toast.LENGTH_SHORT).show();
		}else if(newPwd.equals(oldPwd)){
			Toast.makeText(this, R.string.msg_new_old_same, Toast.LENGTH_SHORT).show();
		}else if(newPwd.length()<6||newPwd.length()>20){
			Toast.makeText(this, R.string.msg_length_short_new, Toast.LENGTH_SHORT).show();
		}else if(!newPwd.equals(confirmPwd)){
			Toast.makeText(this, R.string.msg_new_old_pwd, Toast.LENGTH_SHORT).show();
		}else {
			// Reached only when every check passes; the server reply comes back through interpret,
			// launchProgress and cancelProgress on this activity.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oripassword", oldPwd));
			params.add(new BasicNameValuePair("password", newPwd));
			NetworkManager.getInstance(this).asyncPostRequest(APIProtocol.MODIFY_URL_FOR_HEALTH, params, null, this);
		}
	}
	
	@Override
	public void interpret(String json) {
		try {
			JSONObject obj=new JSONObject(json);
			// Only "1" counts as success. If result or error_msg is missing, a JSONException is
			// thrown and only logged, so no dialog appears.
			String result=obj.getString("result");
			if("1".equals(result)){
				// Keeps the account, wipes every other stored user item, then saves the new
				// password so the next old-password check compares against it.
				String account=mSPUtil.getAccount();
				mSPUtil.clearAllItem();
				mSPUtil.setAccount(account);
				mSPUtil.setPassword(newPwd);
				mHandler.sendEmptyMessage(SUC_MESSAGE);
			}else{
				Message message=new Message();
				message.obj=obj.get("error_msg");
				message.what=FAL_MESSAGE;
				mHandler.sendMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void launchProgress() {
		// Code 11 shows the progress dialog and code 22 hides it; both run on mHandler.
		mHandler.sendEmptyMessage(11);
	}

	@Override
	public void cancelProgress() {
		mHandler.sendEmptyMessage(22);
	}
	
    /**
     * Created together with the activity on the main thread, so all dialog and navigation work
     * runs there while the network callbacks only send codes.
     */
    private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOGIN_FAILED://关闭失败提示框
				mFailAlertDialog.dismiss();
				break;
			case 11:// 弹出加载框
				// Built once as non-cancelable and reused by later code-11 messages.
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
			case SUC_MESSAGE:
				// The success dialog is shown, then LoginUI starts with the same APPID and this
				// activity finishes straight away.
				mSucAlertDialog = new AlertDialog.Builder(mContext).create();
				mSucAlertDialog.setCancelable(false);
				mSucAlertDialog.show();
				Window sucwindow = mSucAlertDialog.getWindow();
				sucwindow.setContentView(R.layout.dlg_login);
				TextView sucTv = (TextView) sucwindow.findViewById(R.id.dlg_text);
				sucTv.setText(R.string.msg_modify_success);
				Intent intent=new Intent(ModifyPwdUI.this, LoginUI.class);
				intent.putExtra("APPID",appid);
				startActivity(intent);
				finish();
				break;
			case FAL_MESSAGE:
			    //弹出Dialog
				mFailAlertDialog = new AlertDialog.Builder(mContext).create();
				mFailAlertDialog.setCancelable(false);
				mFailAlertDialog.show();
				Window falwindow = mFailAlertDialog.getWindow();
				falwindow.setContentView(R.layout.dlg_login);
				TextView falTv = (TextView) falwindow
						.findViewById(R.id.dlg_text);
				falTv.setText((String)msg.obj);
				// The failure dialog closes itself 1500 ms later through LOGIN_FAILED; the user
				// can retry afterwards.
				mHandler.sendEmptyMessageDelayed(LOGIN_FAILED, 1500);
				break;
			}
			super.handleMessage(msg);
		}};
}
