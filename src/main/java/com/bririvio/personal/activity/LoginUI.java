/*
 * Login screen. login() checks that account and password are filled in, then posts them through
 * NetworkManager with this activity as the callback. The callbacks arrive on NetworkManager's
 * worker thread, so every dialog, toast and finish is posted to the UI thread. A result of "1"
 * stores the returned member fields through save() and finishes with RESULT_OK. The back button
 * finishes with RESULT_CANCELED, to which BaseCenterActivity responds by closing.
 */
package com.bririvio.personal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bririvio.personal.R;
import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.personal.json.JSONUtils;
import com.bririvio.personal.protocol.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：成功后保存会员信息，RESULT_OK 返回
 */
public class LoginUI extends Activity implements View.OnClickListener, JSONInterpret {

	private EditText mAccountEdit;
	private EditText mPasswordEdit;
	private Button mLoginBtn;
	private Button mBackBtn;
	private ProgressDialog mProgressDialog;
	private UserInfoSharedPreferences mSPUtil;
	/**
	 * These are set when the request is sent, so save() stores the credentials actually submitted
	 * even if the fields are edited in the meantime.
	 */
	private String mAccount;
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		mAccountEdit = (EditText) findViewById(R.id.account);
		mPasswordEdit = (EditText) findViewById(R.id.password);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mLoginBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		// Prefills the account, which logout in BaseCenterActivity keeps.
		mAccountEdit.setText(mSPUtil.getAccount());
	}

	@Override
	public void onClick(View v) {
		if (mLoginBtn == v) {
			login();
		} else if (mBackBtn == v) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void login() {
		// Only the account is trimmed; spaces in the password are sent as typed.
		String account = mAccountEdit.getText().toString().trim();
		String password = mPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, R.string.msg_account_null, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.msg_password_null, Toast.LENGTH_SHORT).show();
		} else {
			mAccount = account;
			mPassword = password;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("username", account));
			params.add(new BasicNameValuePair("password", password));
			// There are no file parameters, so the request goes as a plain form post.
			NetworkManager.getInstance(this).asyncPostRequest(APIProtocol.LOGIN_URL, params, null, this);
		}
	}

	@Override
	public void interpret(String json) {
		String msg;
		boolean success = false;
		// NetworkManager passes "" for every failure, so an empty body is shown as a network
		// error.
		if (TextUtils.isEmpty(json)) {
			msg = getString(R.string.msg_network_error);
		} else {
			try {
				JSONObject obj = new JSONObject(json);
				// The result is compared as a string, so both "1" and the number 1 mean success.
				if ("1".equals(JSONUtils.getString(obj, "result"))) {
					// A missing or non-object data throws before anything is saved and is reported
					// as a failed login.
					save(obj.getJSONObject("data"));
					success = true;
					msg = getString(R.string.msg_login_success);
				} else {
					// The server's error_msg is shown when present; otherwise a generic failure
					// text is used.
					msg = JSONUtils.getString(obj, "error_msg");
					if (TextUtils.isEmpty(msg)) {
						msg = getString(R.string.msg_login_failed);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg = getString(R.string.msg_login_failed);
			}
		}
		final String text = msg;
		final boolean ok = success;
		// This method runs on the worker thread, so the toast and finish are posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LoginUI.this, text, Toast.LENGTH_SHORT).show();
				if (ok) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	/** 与 PersonalInfoEditUI 读取相同的字段 */
	private void save(JSONObject data) {
		// Missing fields are stored as "" or 0, because JSONUtils never returns null.
		mSPUtil.setMemberId(JSONUtils.getString(data, "memberid"));
		mSPUtil.setAccount(mAccount);
		mSPUtil.setPassword(mPassword);
		mSPUtil.setNickName(JSONUtils.getString(data, "nick"));
		mSPUtil.setGender(JSONUtils.getInt(data, "gender"));
		mSPUtil.setBirthday(JSONUtils.getLong(data, "birthday"));
		mSPUtil.setHeadFace(JSONUtils.getString(data, "headface"));
		mSPUtil.setArea(JSONUtils.getInt(data, "area"));
		mSPUtil.setStreet(JSONUtils.getInt(data, "street"));
		mSPUtil.setCommunity(JSONUtils.getInt(data, "community"));
		mSPUtil.setAddress(JSONUtils.getString(data, "location"));
		mSPUtil.setRealName(JSONUtils.getString(data, "real_name"));
		mSPUtil.setIdCard(JSONUtils.getString(data, "id_card"));
		mSPUtil.setPhone(JSONUtils.getString(data, "phone"));
		mSPUtil.setBind_Flag(JSONUtils.getString(data, "bing_flag"));
		String introduce = JSONUtils.getString(data, "introduce");
		// An empty introduce removes the stored key instead of storing an empty value.
		if (!TextUtils.isEmpty(introduce)) {
			mSPUtil.setIntroduce(introduce);
		} else {
			mSPUtil.clearItem("introduce");
		}
		mSPUtil.setSchedule(JSONUtils.getInt(data, "schedule"));
		mSPUtil.setIntegral(JSONUtils.getInt(data, "integral"));
	}

	@Override
	public void launchProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog == null) {
					// Created once and reused; the final false makes it non-cancelable, so back
					// cannot hide it while the request runs.
					mProgressDialog = ProgressDialog.show(LoginUI.this, null, getString(R.string.dlg_login), true, false);
				} else {
					mProgressDialog.show();
				}
			}
		});
	}

	@Override
	public void cancelProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Guards against a cancel that comes before the dialog exists or after it was
				// dismissed.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}
}
