/*
 * Shows the signed-in user's profile, read field by field from UserInfoSharedPreferences. The
 * profile reloads on every resume and after a successful edit. The edit button opens
 * PersonalInfoEditUI for a result. An OK result sets isChange, and leaving through the back button
 * or back key then passes RESULT_OK to this screen's caller. Empty stored values display
 * msg_unkown, except for the account and the avatar.
 */
package com.bririvio.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvio.personal.R;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.util.AsyncImageLoader;

/**
 * 类名: PersonalInfoUI.java.
 * 功能: 个人信息界面
 */
public class PersonalInfoUI extends Activity implements View.OnClickListener
{

	private Context mContext;
	private Button mBackBtn;
	private Button mEditBtn;

	private TextView mTxtAcountNum;
	private TextView mTxtNickName;
	private TextView mTxtGender;
	private TextView mTxtAge;
	private TextView mTxtAddress;
	private TextView mTxtDomain;
	private TextView mTxtRealName;
	private TextView mTxtPhone;
	private TextView mTxtIdCardNum;
	private ImageView mIVHeadface;

	private UserInfoSharedPreferences mSPUtil;

	private AsyncImageLoader mImageLoader;

	/**
	 * Request code for the edit screen. onActivityResult matches it.
	 */
	private static final short TO_EDTET = 0x0021;
	private static final int EDIT = 1;

	/**
	 * Set once an edit returns OK. backAction reads it to choose the result.
	 */
	private boolean isChange;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_personal_info);

		mContext = this;
		mImageLoader = AsyncImageLoader.getInstance();
		mSPUtil = UserInfoSharedPreferences.getInstance(this);

		initView();
		setListener();
	}

	@Override
	protected void onResume()
	{
		// Reloads on every resume, so values changed in preferences while this screen was hidden
		// are shown.
		initData();
		super.onResume();
	}

	private void initView()
	{
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mEditBtn = (Button) findViewById(R.id.edit_btn);
		mTxtAcountNum = (TextView) findViewById(R.id.account_number);
		mTxtNickName = (TextView) findViewById(R.id.nickname);
		mTxtGender = (TextView) findViewById(R.id.gender);
		mTxtAge = (TextView) findViewById(R.id.age);
		mTxtAddress = (TextView) findViewById(R.id.address);
		mTxtDomain = (TextView) findViewById(R.id.domain);
		mIVHeadface = (ImageView) findViewById(R.id.headface_image);
		mTxtRealName = (TextView) findViewById(R.id.realname);
		mTxtIdCardNum = (TextView) findViewById(R.id.idcardnum);
		mTxtPhone = (TextView) findViewById(R.id.phone);
	}

	private void setListener()
	{
		mBackBtn.setOnClickListener(this);
		mEditBtn.setOnClickListener(this);
	}

	private void initData()
	{
		String headFace = mSPUtil.getHeadFace();
		// Empty is tested by comparing with "". The avatar loads asynchronously into the image
		// view only when a value is stored.
		if (!"".equals(headFace))
		{
			mImageLoader.getAvatarImage(mContext, headFace, mIVHeadface);
		}
		String accountNum = mSPUtil.getAccount();
		// The account has no fallback: an empty value leaves the layout's text in place.
		if (!"".equals(accountNum))
		{
			mTxtAcountNum.setText(accountNum);
		}

		String nickName = mSPUtil.getNickName();
		if (!"".equals(nickName))
		{
			mTxtNickName.setText(nickName);
		}
		else
			mTxtNickName.setText(R.string.msg_unkown);

		// 1 shows man, 2 shows woman, and any other value shows unknown.
		int gender = mSPUtil.getGender();
		if (gender == 1)
		{
			mTxtGender.setText(R.string.txt_man);
		}
		else if (gender == 2)
		{
			mTxtGender.setText(R.string.txt_woman);
		}
		else
			mTxtGender.setText(R.string.msg_unkown);

		long birthday = mSPUtil.getBirthday();
		if (birthday != 0)
		{
			// birthday is stored in seconds: ×1000 gives milliseconds, and dividing by the
			// milliseconds in a 365-day year gives whole years, truncated. For example, a
			// difference of 946,080,000,000 ms yields 30.
			int age = (int) ((System.currentTimeMillis() - birthday * 1000) / 1000 / 60 / 60 / 24 / 365);
			mTxtAge.setText(age + "");
		}
		else
			mTxtAge.setText(R.string.msg_unkown);

		String address = mSPUtil.getAddress();
		if (!"".equals(address))
		{
			mTxtAddress.setText(address);
		}
		else
			mTxtAddress.setText(R.string.msg_unkown);

		String introduce = mSPUtil.getIntroduce();
		// A blank intro or "0" counts as none and shows a gray placeholder.
		if (TextUtils.isEmpty(introduce) || "0".equals(introduce.trim()))
		{
			mTxtDomain.setTextColor(Color.GRAY);
			mTxtDomain.setText("自我介绍一下吧~");
		}
		else
		{
			mTxtDomain.setTextColor(Color.BLACK);
			mTxtDomain.setText(introduce);
		}

		String realname = mSPUtil.getRealName();
		if (!"".equals(realname))
		{
			mTxtRealName.setText(realname);
		}
		else
			mTxtRealName.setText(R.string.msg_unkown);

		String phone = mSPUtil.getPhone();
		if (!"".equals(phone))
		{
			mTxtPhone.setText(phone);
		}
		else
			mTxtPhone.setText(R.string.msg_unkown);

		String idcardnum = mSPUtil.getIdCard();
		if (!"".equals(idcardnum))
		{
			mTxtIdCardNum.setText(idcardnum);
		}
		else
			mTxtIdCardNum.setText(R.string.msg_unkown);
	}

	@Override
	public void onClick(View v)
	{
		if (mBackBtn == v)
		{
			backAction();
		}
		else if (mEditBtn == v)
		{
			Intent editIntent = new Intent(this, PersonalInfoEditUI.class);
			startActivityForResult(editIntent,TO_EDTET);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than OK from the edit screen leaves the display and isChange untouched.
		if(resultCode == RESULT_OK)
		{
			// the edit screen is started with TO_EDTET
			if(requestCode == TO_EDTET)
			{
				initData();
				isChange = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) // 返回键
		{
			// The back key goes through backAction so the result is set. Returning true stops the
			// default back handling.
			backAction();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backAction()
	{
		// RESULT_OK is passed on only after at least one successful edit. Otherwise the activity
		// finishes without setting a result.
		if(isChange)
		{
			setResult(RESULT_OK);
		}
		finish();
	}
}
