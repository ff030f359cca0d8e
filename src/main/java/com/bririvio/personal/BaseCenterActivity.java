/*
 * Base for personal-center screens. onCreate installs the shared frame, inflates the subclass
 * layout into center_body and wires the back, personal-info, change-password and logout rows. It
 * then calls the subclass hooks findViewById, initData and setListener, in that order. When no
 * member is stored, it starts LoginUI for a result: success refreshes the header and calls
 * onLoginSuccess, and any other result finishes this screen. The avatar and name are re-read from
 * UserInfoSharedPreferences on every resume.
 */
package com.bririvio.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvio.personal.activity.LoginUI;
import com.bririvio.personal.activity.ModifyPwdUI;
import com.bririvio.personal.activity.PersonalInfoUI;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.util.AsyncImageLoader;

/**
 * 个人中心基类：公共头部（头像、昵称）、个人信息、修改密码、退出登录，子类布局放在 center_body 中。
 * 子类在 super.onCreate 之前调用 setLayou。
 */
public abstract class BaseCenterActivity extends Activity {

	/**
	 * Request code that onActivityResult uses to recognise the LoginUI result.
	 */
	private static final int REQUEST_LOGIN = 0x31;

	private int mLayoutId;
	private ImageView mUserPhoto;
	private TextView mAccountText;
	private View mBackBtn;
	private View mPersonalInfo;
	private View mModifyPwd;
	private View mLogoutBtn;
	protected UserInfoSharedPreferences mSPUtil;

	protected void setLayou(int layoutResId) {
		mLayoutId = layoutResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_person_center);
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		// A layout id of 0, the default when setLayou was not called, leaves center_body empty.
		if (mLayoutId != 0) {
			// The layout is attached immediately so the subclass views exist when the findViewById
			// hook runs.
			getLayoutInflater().inflate(mLayoutId, (ViewGroup) findViewById(R.id.center_body), true);
		}
		mUserPhoto = (ImageView) findViewById(R.id.cover_user_photo);
		mAccountText = (TextView) findViewById(R.id.center_account);
		mBackBtn = findViewById(R.id.back_btn);
		mPersonalInfo = findViewById(R.id.center_personal_info);
		mModifyPwd = findViewById(R.id.modify_password);
		mLogoutBtn = findViewById(R.id.logout_btn);
		mBackBtn.setOnClickListener(mClickListener);
		mPersonalInfo.setOnClickListener(mClickListener);
		mModifyPwd.setOnClickListener(mClickListener);
		mLogoutBtn.setOnClickListener(mClickListener);

		// The hooks run before the login check, so they also run while no member is logged in.
		findViewById();
		initData();
		setListener();

		if (!isLogin()) {
			Intent intent = new Intent(this, LoginUI.class);
			// APPID is passed through from this activity's own intent.
			intent.putExtra("APPID", getIntent().getStringExtra("APPID"));
			startActivityForResult(intent, REQUEST_LOGIN);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshHeader();
	}

	private boolean isLogin() {
		String memberId = mSPUtil.getMemberId();
		// An empty id and "0" both mean logged out.
		return !TextUtils.isEmpty(memberId) && !"0".equals(memberId);
	}

	private void refreshHeader() {
		String headFace = mSPUtil.getHeadFace();
		// With no stored avatar URL, the current image is left as it is.
		if (!TextUtils.isEmpty(headFace)) {
			AsyncImageLoader.getInstance().getAvatarImage(this, headFace, mUserPhoto);
		}
		String nick = mSPUtil.getNickName();
		// Falls back to the account name when no nickname is stored.
		mAccountText.setText(TextUtils.isEmpty(nick) ? mSPUtil.getAccount() : nick);
	}

	// 子类自己实现 onClick，公共行用单独的监听
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onCommonClick(v);
		}
	};

	private void onCommonClick(View v) {
		if (mBackBtn == v) {
			finish();
		} else if (mPersonalInfo == v) {
			startActivity(new Intent(this, PersonalInfoUI.class));
		} else if (mModifyPwd == v) {
			Intent intent = new Intent(this, ModifyPwdUI.class);
			intent.putExtra("APPID", getIntent().getStringExtra("APPID"));
			startActivity(intent);
		} else if (mLogoutBtn == v) {
			new AlertDialog.Builder(this).setTitle(R.string.msg_logout_title)
					.setMessage(R.string.msg_logout_content)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout();
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	/** 清除登录信息，保留账号 */
	private void logout() {
		// The account is read before clearing and written back, so LoginUI can prefill it next
		// time.
		String account = mSPUtil.getAccount();
		mSPUtil.clearAllItem();
		mSPUtil.setAccount(account);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == RESULT_OK) {
				refreshHeader();
				onLoginSuccess();
			} else {
				// Any other result, such as leaving LoginUI with back (RESULT_CANCELED), closes
				// the center.
				finish();
			}
		}
	}

	public abstract void findViewById();

	public abstract void initData();

	public abstract void setListener();

	/** 在个人中心内登录成功后调用 */
	public abstract void onLoginSuccess();
}
