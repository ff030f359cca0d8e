/*
 * Edits the signed-in user's profile. The form is filled from UserInfoSharedPreferences, and the
 * user can pick a birthday, gender, area/street/community and an avatar; the changes are posted
 * through NetworkManager. Each request has a JSONInterpret callback: the activity itself for
 * saving, and inner classes for area data, avatar upload, code sending and phone unbinding. These
 * callbacks never touch views directly; they send codes to mHandler, which does the UI work. On a
 * successful save, the server's copy of the profile is written back to preferences and the screen
 * closes. Phone binding is a two-step flow driven by the stored bind flag and the label of
 * getValidateCodeBT.
 */
package com.bririvio.personal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvio.personal.R;
import com.bririvio.personal.bean.Linkage;
import com.bririvio.personal.bean.WheelInfo;
import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.common.ContentCondition;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.personal.json.JSONParser;
import com.bririvio.personal.json.JSONUtils;
import com.bririvio.personal.protocol.NetworkManager;
import com.bririvio.personal.util.AsyncImageLoader;
import com.bririvio.personal.util.FileTools;
import com.bririvio.personal.util.IdCard;
import com.bririvio.personal.util.MediaTools;
import com.bririvio.personal.widget.WheelViewDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息编辑
 */
public class PersonalInfoEditUI extends Activity implements View.OnClickListener, JSONInterpret
, WheelViewDialog.ConfirmAction {
	
	/**
	 * Message codes handled by mHandler; the values 11 and 22 are used alongside these to show and
	 * dismiss the shared progress dialog.
	 */
	static final int HANDLER_MSG = 0;
	static final int COMMIT_SUCCESS = 1;
	static final int INIT_LINKAGE = 2;
	static final int TO_TOASH_MSG = 3;
	static final int AFTER_UNBIND_PHONE_SUCSESS = 4;
	static final int GET_VALIDATE_SUCSESS= 5;
	
	private UserInfoSharedPreferences mSPUtil;
	private AsyncImageLoader mImageLoader;
	private ImageView mAvatarImage;
	private EditText mNickEdit;
	private EditText mDomainEdit;
	private CheckBox mManCheck;
	private CheckBox mWoManCheck;
	private TextView mAge;
	private TextView mAccount;
	
	private Button mAreaChoose;
	private Button mStreetChoose;
	private Button mCommunityChoose;
	
	private EditText realnameET;
	private EditText idcardnumET;
	private EditText sec_idcardnumET;
	private EditText yzmET;
	private EditText phonenumET;
	private LinearLayout yzmLL;
	private LinearLayout secIdCardLL;
	private Button getValidateCodeBT;
	private Button mBackBtn;
	private Button mSaveBtn;
	private ProgressDialog mProgressDialog;
	private Context mContext;
	private InputMethodManager mImm;
	private NetworkManager mNetworkManager;
	private Calendar mCalendar;
	/**
	 * Birthday in milliseconds, 0 when unset; preferences and the server use seconds, so initData
	 * multiplies by 1000 and save divides by 1000.
	 */
	private long mBirthMillis;
	private WheelViewDialog mWheelViewDialog;
	/**
	 * Indices chosen in the wheel dialog; they are seeded from preferences, replaced by doAction,
	 * and sent by save as area, street and community.
	 */
	private int mAreaIdx;
	private int mStreetIdx;
	private int mCommunityIdx;
	private String mAvatarUrl;
	private boolean isUpdateAvatar;//判断用户是否修改了头像
	/**
	 * Countdown started after a code is sent; it keeps getValidateCodeBT unclickable until it
	 * ends.
	 */
	private TimeCount time;
	
	/**
	 * Receives messages posted by network callbacks and runs the matching UI work on the thread it
	 * was created on, which is the main thread since the activity is built there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG:
				// HANDLER_MSG is shared by avatar upload results and failed saves; only when an
				// upload succeeded is the new URL stored and the image reloaded before the toast.
				if (isUpdateAvatar) {
					mSPUtil.setHeadFace(mAvatarUrl);
					mImageLoader.getAvatarImage(mContext, mAvatarUrl,
							mAvatarImage);
				}
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case COMMIT_SUCCESS:
				mImm.hideSoftInputFromWindow(mNickEdit.getWindowToken(), 0);
				mImm.hideSoftInputFromWindow(mDomainEdit.getWindowToken(), 0);
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
				// Closing here relies on interpret having already written the server's profile to
				// preferences.
				finish();
				break;
			case INIT_LINKAGE:
				initLinkage();
				break;
			case TO_TOASH_MSG:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case AFTER_UNBIND_PHONE_SUCSESS:
				// After unbinding, the phone is cleared and the flag becomes "2". The button label
				// also changes away from the change-phone text, so the next tap in bindPhone
				// requests a code instead of unbinding again.
				mSPUtil.clearItem("phone");
				mSPUtil.setBind_Flag("2");
				getValidateCodeBT.setText("获取验证码");
				yzmLL.setVisibility(View.VISIBLE);
				phonenumET.setText("");
				phonenumET.setEnabled(true);
				Toast.makeText(mContext, "请输入新的手机号！", Toast.LENGTH_SHORT).show();
				break;
			case GET_VALIDATE_SUCSESS:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
				// 60秒倒计时后才能重新获取验证码
				time = new TimeCount(60000, 1000);
				time.start();
				break;
			case 11:
				// One progress dialog is reused across requests; it cannot be dismissed by back or
				// an outside touch, so it stays until code 22 arrives.
				if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(mContext, null,
							getString(R.string.dlg_process), true, true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
				} else {
					mProgressDialog.show();
				}
				break;
			case 22:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_info_edit);
		
		mContext = this;
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		mBackBtn = (Button) this.findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mSaveBtn = (Button) this.findViewById(R.id.save_btn);
		mSaveBtn.setOnClickListener(this);
		mAvatarImage = (ImageView) findViewById(R.id.personal_edit_headface_image);
		mAvatarImage.setOnClickListener(this);
		mNickEdit = (EditText) findViewById(R.id.nickname);
		mDomainEdit = (EditText) findViewById(R.id.domain);
		mManCheck = (CheckBox) findViewById(R.id.gender_man);
		mManCheck.setOnClickListener(this);
		mWoManCheck = (CheckBox) findViewById(R.id.gender_woman);
		mWoManCheck.setOnClickListener(this);
		mAge = (TextView) findViewById(R.id.age);
		mAccount = (TextView) findViewById(R.id.account);
		mAccount.setText(mSPUtil.getAccount());
		mAge.setOnClickListener(this);
		mAreaChoose = (Button) findViewById(R.id.area_choose);
		// Area, street and community stay disabled until the linkage list is available, because
		// the wheel dialog has no data before initData or initLinkage seeds it.
		mAreaChoose.setEnabled(false);
		mAreaChoose.setOnClickListener(this);
		mStreetChoose = (Button) findViewById(R.id.street_choose);
		mStreetChoose.setEnabled(false);
		mStreetChoose.setOnClickListener(this);
		mCommunityChoose = (Button) findViewById(R.id.community_choose);
		mCommunityChoose.setEnabled(false);
		mCommunityChoose.setOnClickListener(this);
		mNetworkManager = NetworkManager.getInstance(PersonalInfoEditUI.this);
		mImageLoader = AsyncImageLoader.getInstance();
		mCalendar = Calendar.getInstance();
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mWheelViewDialog = new WheelViewDialog(this);
		mWheelViewDialog.setConfirmAction(this);
		
		realnameET = (EditText) findViewById(R.id.realname);
		idcardnumET = (EditText) findViewById(R.id.idcardnum);
		phonenumET = (EditText) findViewById(R.id.phonenum);
		yzmET = (EditText) findViewById(R.id.yzm);
		getValidateCodeBT = (Button) findViewById(R.id.getValidateCode);
		getValidateCodeBT.setOnClickListener(this);
		yzmLL = (LinearLayout) findViewById(R.id.yzm_info_edit_ll);
		//再次输入身份证
		secIdCardLL = (LinearLayout) findViewById(R.id.sec_idcardnum);
		sec_idcardnumET = (EditText) findViewById(R.id.sec_idcardnumET);
		// Bind flag "1" means the phone is bound: the code row and the second ID field are hidden,
		// phone, real name and ID become read-only, and the button becomes the change-phone
		// trigger. Flag "2" only locks real name and ID; any other flag leaves everything
		// editable.
		if ("1".equals(mSPUtil.getBind_Flag())) {
			yzmLL.setVisibility(View.GONE);
			//隐藏再次输入身份证的布局
			secIdCardLL.setVisibility(View.GONE);
			//手机号不可编辑
			phonenumET.setEnabled(false);
			realnameET.setEnabled(false);
			idcardnumET.setEnabled(false);	
			
			//按钮文字“更换手机号”
			getValidateCodeBT.setText("更换手机号");
		}else if ("2".equals(mSPUtil.getBind_Flag())) {
			//隐藏再次输入身份证的布局
			secIdCardLL.setVisibility(View.GONE);
			realnameET.setEnabled(false);
			idcardnumET.setEnabled(false);
		}
		// Must run after all views are found, since it writes into them.
		initData();
	}
	
	/**
	 * Copies stored profile values into the form; empty strings and zero values leave the widgets
	 * untouched.
	 */
	private void initData() {
		
		String userHeadUrl = mSPUtil.getHeadFace();
		if (!"".equals(userHeadUrl)) {
			mImageLoader.getAvatarImage(mContext, userHeadUrl,
					mAvatarImage);
		}
		String nick = mSPUtil.getNickName();
		if (!"".equals(nick)) {
			mNickEdit.setText(nick);
			mNickEdit.setSelection(nick.length());
		}
		int gender = mSPUtil.getGender();
		if (gender == 1) {
			mManCheck.setChecked(true);
		} else if (gender == 2) {
			mWoManCheck.setChecked(true);
		}
		long birthday = mSPUtil.getBirthday();
		if (birthday != 0) {
			// The stored birthday is in seconds, e.g. 946684800 becomes 946684800000 ms, which is
			// used both for the date text and later for the picker.
			mBirthMillis = birthday * 1000;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			mAge.setText(sdf.format(new Date(birthday * 1000)));
		}
		mAreaIdx = mSPUtil.getArea();
		mStreetIdx = mSPUtil.getStreet();
		mCommunityIdx = mSPUtil.getCommunity();
		String introduce = mSPUtil.getIntroduce();
		// An introduce of "0" is treated like no introduction and shows an empty grey field.
		if (!TextUtils.isEmpty(introduce) && !"0".equals(introduce.trim())) {
			mDomainEdit.setTextColor(Color.BLACK);
			mDomainEdit.setText(introduce);
		} else {
			mDomainEdit.setTextColor(Color.GRAY);
			mDomainEdit.setText("");
		}
		
		// The linkage list is cached in ContentCondition.linkage. Only when it is missing is it
		// fetched with linkageid -1, after which GetAreaJSON triggers initLinkage.
		if (ContentCondition.linkage == null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("linkageid", "-1"));
			mNetworkManager.asyncPostRequest(APIProtocol.GET_AREA_URL,
					params, null, new GetAreaJSON());
		} else {
			mWheelViewDialog.initData(ContentCondition.linkage, mAreaIdx,
					mStreetIdx, mCommunityIdx);
			mWheelViewDialog.getData();
			mAreaChoose.setEnabled(true);
			mStreetChoose.setEnabled(true);
			mCommunityChoose.setEnabled(true);
		}
		
		String realName = mSPUtil.getRealName();
		if (!"".equals(realName)) {
			realnameET.setText(realName);
		}
		
		String phone = mSPUtil.getPhone();
		if (!"".equals(phone)) {
			phonenumET.setText(phone);
		}
		
		String idCard = mSPUtil.getIdCard();
		if (!"".equals(idCard)) {
			idcardnumET.setText(idCard);
			// The confirmation field is prefilled too, so an unchanged ID passes the match check
			// in save.
			sec_idcardnumET.setText(idCard);
		}
	}
	
	/**
	 * Runs on INIT_LINKAGE after the area request; if the fetch failed and the cache is still
	 * null, the three buttons stay disabled.
	 */
	private void initLinkage() {
		if (ContentCondition.linkage != null) {
			mAreaIdx = mSPUtil.getArea();
			mStreetIdx = mSPUtil.getStreet();
			mCommunityIdx = mSPUtil.getCommunity();
			mWheelViewDialog.initData(ContentCondition.linkage, mAreaIdx,
					mStreetIdx, mCommunityIdx);
			mWheelViewDialog.getData();
			mAreaChoose.setEnabled(true);
			mStreetChoose.setEnabled(true);
			mCommunityChoose.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (mBackBtn == v) {
			this.finish();
		} else if (mSaveBtn == v) {
			save();
		} else if (mAge == v) {
			// The picker opens on the saved birthday when there is one, otherwise on whatever
			// mCalendar last held (initially today).
			if (mBirthMillis != 0) {
				mCalendar.setTimeInMillis(mBirthMillis);
			}
			chooseDate();
		} else if (mManCheck == v) {
			mWoManCheck.setChecked(false);
		} else if (mWoManCheck == v) {
			mManCheck.setChecked(false);
		} else if (mAvatarImage == v) {
			new AlertDialog.Builder(this).setTitle(R.string.choose_picture_dlg_title)
			.setItems(R.array.choose_picture, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The item order in R.array.choose_picture decides the action: index 0 opens
					// the camera, index 1 the album with crop; results come back in
					// onActivityResult.
					switch(which){
					case 0:
						MediaTools.chooseCamera(PersonalInfoEditUI.this);
						break;
					case 1:
						MediaTools.chooseAlbumCrop(PersonalInfoEditUI.this);
						break;
					}
				}
			}).show();
		} else if (mAreaChoose == v || mStreetChoose == v
				|| mCommunityChoose == v) {
			// The keyboard is hidden first so it does not cover the wheel dialog.
			mImm.hideSoftInputFromWindow(mNickEdit.getWindowToken(), 0);
			mImm.hideSoftInputFromWindow(mDomainEdit.getWindowToken(), 0);
			mWheelViewDialog.show();
		}else if (getValidateCodeBT == v) {//获取验证码
			bindPhone();
		}
	}

	/**
	 * Validates the form and posts the full profile; the activity itself handles the reply in
	 * interpret, launchProgress and cancelProgress.
	 */
	private void save() {
		String nick = mNickEdit.getText().toString().trim();
		String introduce = mDomainEdit.getText().toString().trim();
		// Lower-case x is normalised to X before the compare and the IdCard check, so "...123x"
		// and "...123X" count as equal.
		String idcardnum=idcardnumET.getText().toString().trim().replace("x", "X");
		//再次输入的身份证号码
		String sec_idcardnum=sec_idcardnumET.getText().toString().trim().replace("x", "X");
		// Nickname is the only required field; an empty ID skips ID validation entirely and is
		// sent empty.
		if ("".equals(nick)) {
			Toast.makeText(this, R.string.msg_nickname_null, Toast.LENGTH_SHORT).show();
		} else {
			if(!"".equals(idcardnum)){
				//如果身份证号不为空，先判断两次输入的身份证号是否一致
				if(!idcardnum.equals(sec_idcardnum)){
					Toast.makeText(this, "您输入的两次身份证号不一致哦~", Toast.LENGTH_SHORT).show();
					return;
				}else{
					IdCard idcard=new IdCard(idcardnum);
					String errmessage=idcard.getErrMsg();
					// IdCard reports problems through getErrMsg; anything other than IdCard.VALID
					// is shown to the user and stops the save.
					if(!IdCard.VALID.equals(errmessage)){
						Toast.makeText(this, errmessage, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// Gender code: 1 for man, 2 for woman, 3 when neither box is checked.
			int gender = 0;
			if (mManCheck.isChecked()) {
				gender = 1;
			} else if (mWoManCheck.isChecked()) {
				gender = 2;
			}else{
				gender=3;//不填写性别
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("nick", nick));
			params.add(new BasicNameValuePair("gender", gender + ""));
			// Sent as seconds since epoch, truncated to int, e.g. 946684800000 ms is sent as
			// 946684800.
			params.add(new BasicNameValuePair("birthday", (int)(mBirthMillis / 1000) + ""));
			params.add(new BasicNameValuePair("area", mAreaIdx + ""));
			params.add(new BasicNameValuePair("street", mStreetIdx + ""));
			params.add(new BasicNameValuePair("community", mCommunityIdx + ""));
			// The display names on the three buttons are joined without separators to form
			// location, sent alongside the numeric indices.
			String location=mAreaChoose.getText().toString()+mStreetChoose.getText().toString()+mCommunityChoose.getText().toString();
			params.add(new BasicNameValuePair("location", location));
			params.add(new BasicNameValuePair("introduce", introduce));
			// Account, member id and password come from preferences to identify the user on this
			// request.
			params.add(new BasicNameValuePair("username", mSPUtil.getAccount()));
			params.add(new BasicNameValuePair("memberid", mSPUtil.getMemberId()));
			params.add(new BasicNameValuePair("password", mSPUtil.getPassword()));
			params.add(new BasicNameValuePair("realName", realnameET.getText().toString().trim()));
			params.add(new BasicNameValuePair("idCard", idcardnum));
			params.add(new BasicNameValuePair("phone", phonenumET.getText().toString().trim()));
			params.add(new BasicNameValuePair("yzm", yzmET.getText().toString().trim()));
			mNetworkManager.asyncPostRequest(APIProtocol.EDIT_INFO_URL_NEW, params, null, this);
		}
	}
	
	/**
	 * The button label selects the branch. The change-phone text asks for confirmation and then
	 * unbinds the current number; any other label validates the typed number and requests a
	 * verification code.
	 */
	private void bindPhone(){
		//按钮为 更换手机按钮
		final String phoneNum=phonenumET.getText().toString().trim();
		if ("更换手机号".equals(getValidateCodeBT.getText())) {
			AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
			builder.setTitle("更换手机号");
			builder.setMessage("您确定更换手机号吗？");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					List<NameValuePair> params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("memberid", mSPUtil.getMemberId()));
					params.add(new BasicNameValuePair("phonenum", phoneNum));
					mNetworkManager.asyncPostRequest(APIProtocol.EDIT_INFO_UNBIND_PHONE, params, null, new AfterUnbindPhone());
				}
			});

			builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			// Only numbers accepted by isPhoneNum are sent; the nickname is included with the code
			// request.
			if (!isPhoneNum(phoneNum)) {
				Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("nick", mNickEdit.getText().toString().trim()));
				params.add(new BasicNameValuePair("memberid", mSPUtil.getMemberId()));
				params.add(new BasicNameValuePair("phonenum", phoneNum));
				mNetworkManager.asyncPostRequest(APIProtocol.EDIT_INFO_GETVALIDATE, params, null, new AfterGetValidateCode());
			}
		}
		
	}
	
	/**
	 * Handles the code-sending reply. Result "1" starts the 60-second countdown via
	 * GET_VALIDATE_SUCSESS, anything else toasts error_msg, and an empty reply shows a network
	 * hint. Malformed JSON is only logged, so no message is shown.
	 */
	private class AfterGetValidateCode implements JSONInterpret{

		@Override
		public void launchProgress() {
			mHandler.sendEmptyMessage(11);
		}

		@Override
		public void interpret(String json) {
			if (!"".equals(json)&&json!=null) {
				Message msg=new Message();
				try {
					JSONObject obj=new JSONObject(json);
					String result=obj.getString("result");
					if ("1".equals(result)) {
						msg.what=GET_VALIDATE_SUCSESS;
						msg.obj=obj.getString("error_msg");
						mHandler.sendMessage(msg);
					}else {
						msg.what=TO_TOASH_MSG;
						msg.obj=obj.getString("error_msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				Message msg=new Message();
				msg.what=TO_TOASH_MSG;
				msg.obj="验证码发送失败，请检查您的网络！";
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void cancelProgress() {
			mHandler.sendEmptyMessage(22);
		}
		
	}
	
	/**
	 * Handles the unbind reply; on result "1" the handler clears the stored phone and reopens the
	 * phone field for a new number.
	 */
	private class AfterUnbindPhone implements JSONInterpret{

		@Override
		public void interpret(String json) {
			if (!"".equals(json)&&json!=null) {
				Message msg=new Message();
				try {
					JSONObject obj=new JSONObject(json);
					String result=obj.getString("result");
					if ("1".equals(result)) {
						msg.what=AFTER_UNBIND_PHONE_SUCSESS;
						mHandler.sendMessage(msg);
					}else {
						msg.what=TO_TOASH_MSG;
						msg.obj=obj.getString("error_msg");
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				Message msg=new Message();
				msg.what=TO_TOASH_MSG;
				msg.obj="更换手机号失败！";
				mHandler.sendMessage(msg);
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
		
	}
	
    /**
     * Whole-string match: an optional plus and digits, then 1, then one of 3, 4, 5, 7 or 8, then
     * nine digits. So "13812345678" and "+8613812345678" pass, while "12812345678" does not.
     */
    private static boolean isPhoneNum(String mobiles) {
    	String regex = "(\\+\\d+)?1[34578]\\d{9}$";    	
    	return Pattern.matches(regex, mobiles);
    }
    
	/**
	 * Only non-cancelled results are handled. Each image branch breaks to super.onActivityResult
	 * after starting an upload, and returns early when there is no image.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			Bitmap logo = null;
			switch(requestCode){
			case MediaTools.REQUEST_CAMERA:
				// The camera branch needs mounted external storage; without it nothing is saved or
				// uploaded.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					String filePath = Environment.getExternalStorageDirectory().getPath()+"/kunshanfood/";
					File file = new File(filePath);
					if(!file.exists()){
						file.mkdirs();
					}
					Bundle bundle = data == null ? null : data.getExtras();
					// The camera returns its bitmap under the "data" extra; a missing intent or
					// extra ends the handling.
					Bitmap image = bundle == null ? null : (Bitmap) bundle.get("data");
					if(image!=null){
						FileOutputStream out = null;
						filePath += "titlesImages";
						try{
							out = new FileOutputStream(filePath);
							image.compress(Bitmap.CompressFormat.JPEG, 100, out);
						}catch (FileNotFoundException e) {
							e.printStackTrace();
						}finally{
							if (out != null) {
								try {
									out.flush();
									out.close();
								}catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// The JPEG just written is read back and set as the image view's
						// background, as a preview before the upload finishes.
						Drawable drawable=Drawable.createFromPath(filePath);
						mAvatarImage.setBackgroundDrawable(drawable);
						
						// Both branches write the bitmap to crop_logo.png in the internal files
						// directory and upload that path as the "headface" file part, with no
						// other form fields.
						FileTools.writeBitmap(getFilesDir().getAbsolutePath(), "/crop_logo.png", image);
						
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						List<NameValuePair> fileparams = new ArrayList<NameValuePair>();
						fileparams.add(new BasicNameValuePair("headface",
								getFilesDir().getAbsolutePath() +
								"/crop_logo.png"));
						mNetworkManager.asyncPostRequest(APIProtocol.UPDATE_AVATAR_URL,
								params, fileparams, new UpdateAvatarJSON());
						break;
					}
				}
				return;
			case MediaTools.REQUEST_ALBUM_CROP:
				if (data == null) {
					return;
				}
				// The crop result carries the bitmap as a parcelable "data" extra. Unlike the
				// camera branch there is no local preview; the view updates only after
				// UpdateAvatarJSON succeeds.
				logo = data.getParcelableExtra("data");
				if(logo!=null){
					FileTools.writeBitmap(PersonalInfoEditUI.this.getFilesDir().getAbsolutePath(), "/crop_logo.png", logo);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					List<NameValuePair> fileparams = new ArrayList<NameValuePair>();
					fileparams.add(new BasicNameValuePair("headface",
							PersonalInfoEditUI.this.getFilesDir().getAbsolutePath() +
							"/crop_logo.png"));
					mNetworkManager.asyncPostRequest(APIProtocol.UPDATE_AVATAR_URL,
							params, fileparams, new UpdateAvatarJSON());
					break;
				}
				return;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	//1.压缩图片
	public byte[] getBitmapByte(Bitmap bitmap){
		// Encodes the bitmap as JPEG at quality 100 and returns the bytes; closing a
		// ByteArrayOutputStream does not affect toByteArray.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
	
	
	/**
	 * mCalendar keeps its time of day and only year, month and day are replaced, so mBirthMillis
	 * carries that time too.
	 */
	private void chooseDate() {
		new DatePickerDialog(this, new  DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mCalendar.set(Calendar.YEAR, year);
				mCalendar.set(Calendar.MONTH, monthOfYear);
				mCalendar.set(Calendar.DATE, dayOfMonth);
				mBirthMillis = mCalendar.getTimeInMillis();
				long now = System.currentTimeMillis();
				// A future date is clamped to now, e.g. picking a day next year stores the current
				// moment.
				if (mBirthMillis > now) {
					mBirthMillis = now;
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				mAge.setText(sdf.format(new Date(mBirthMillis)));
			}
		}, 
        mCalendar.get(Calendar.YEAR),
        mCalendar.get(Calendar.MONTH),
        mCalendar.get(Calendar.DAY_OF_MONTH))
        .show();
	}

	/**
	 * Reply to save(). On result "1", every field returned in data overwrites preferences before
	 * COMMIT_SUCCESS closes the screen; otherwise error_msg goes out as HANDLER_MSG. A
	 * JSONException, including a missing key, toasts the network error string.
	 */
	@Override
	public void interpret(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.getString("result");
			Message msg = new Message();
			if ("1".equals(result)) {
				JSONObject data = obj.getJSONObject("data");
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
				// The bind flag is read from the "bing_flag" key of the reply.
				mSPUtil.setBind_Flag(JSONUtils.getString(data, "bing_flag"));
				
				// An empty introduce removes the stored value, so initData shows the grey empty
				// field next time.
				if (!TextUtils.isEmpty(JSONUtils.getString(data, "introduce"))) {
					mSPUtil.setIntroduce(JSONUtils.getString(data, "introduce"));
				}else {
					mSPUtil.clearItem("introduce");
				}
				mSPUtil.setSchedule(JSONUtils.getInt(data, "schedule"));
				
				msg.obj = obj.getString("desc");
				msg.what = COMMIT_SUCCESS;
				
			} else {
				msg.what = HANDLER_MSG;
				msg.obj = obj.getString("error_msg");
			}
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.obtainMessage(TO_TOASH_MSG, getString(R.string.msg_network_error)).sendToTarget();
		}
	}
	
	/**
	 * Avatar upload reply. On success it sets isUpdateAvatar and mAvatarUrl so that HANDLER_MSG
	 * stores and loads the new image; it keeps its own progress dialog, separate from the shared
	 * one.
	 */
	private class UpdateAvatarJSON implements JSONInterpret {
		
		private ProgressDialog mPDialog;

		@Override
		public void interpret(String json) {
			try {
				JSONObject obj = new JSONObject(json);
				String result = obj.getString("result");
				Message msg = new Message();
				msg.what = HANDLER_MSG;
				if ("1".equals(result)) {
					isUpdateAvatar = true;
					JSONObject data = obj.getJSONObject("data");
					mAvatarUrl = data.getString("headface");
					msg.obj = getString(R.string.msg_update_avatar_success);
				} else {
					msg.obj = getString(R.string.msg_update_avatar_failed);
				}
				mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		

		@Override
		public void launchProgress() {
			// Dialog work is posted to mHandler so it runs on the handler's thread, whichever
			// thread calls this.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mPDialog == null) {
						mPDialog = ProgressDialog.show(mContext, null,
								getString(R.string.msg_uploading), true, true);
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
						try {
							mPDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Area list reply. A parsed list replaces the shared cache, and INIT_LINKAGE is sent whatever
	 * the result, so initLinkage decides by whether the cache is now set.
	 */
	private class GetAreaJSON implements JSONInterpret {
		
		private ProgressDialog mPDialog;

		@Override
		public void interpret(String json) {
			try {
				JSONObject obj = new JSONObject(json);
				String result = obj.getString("result");
				if ("1".equals(result)) {
					JSONObject data = obj.getJSONObject("data");
					JSONArray list = data.getJSONArray("list");
					ArrayList<Linkage> tempList = JSONParser
							.parserLinkageList(list);
					if (tempList != null) {
						ContentCondition.linkage = tempList;
					}
				}
				mHandler.sendEmptyMessage(INIT_LINKAGE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void launchProgress() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mPDialog == null) {
						mPDialog = ProgressDialog.show(mContext, null,
								getString(R.string.dlg_loading), true, true);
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
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
	}

	@Override
	public void launchProgress() {
		mHandler.sendEmptyMessage(11);
	}

	/**
	 * Ends the save request: clears isUpdateAvatar, which the HANDLER_MSG branch checks, and
	 * dismisses the shared dialog.
	 */
	@Override
	public void cancelProgress() {
		isUpdateAvatar = false;
		mHandler.sendEmptyMessage(22);
	}

	/**
	 * Called by WheelViewDialog when the user confirms; it stores each index and shows its name on
	 * the matching button for save to send.
	 */
	@Override
	public void doAction(WheelInfo area, WheelInfo street,
			WheelInfo community) {
		mAreaIdx = area.getIndex();
		mAreaChoose.setText(area.getName());
		mStreetIdx = street.getIndex();
		mStreetChoose.setText(street.getName());
		mCommunityIdx = community.getIndex();
		mCommunityChoose.setText(community.getName());
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
    /**
     * Countdown for the code button. Each tick shows whole seconds left (e.g. 59000 ms shows 59)
     * and keeps the button unclickable; at the end the label changes and clicks are allowed again.
     */
    class TimeCount extends CountDownTimer {   
    	public TimeCount(long millisInFuture, long countDownInterval) {   
    		super(millisInFuture, countDownInterval);
    	}   
    	
    	@Override   
    	public void onFinish() {
    		getValidateCodeBT.setText("重新验证");   
    		getValidateCodeBT.setClickable(true);   
    	}  
    	@Override   
    	public void onTick(long millisUntilFinished) {   
    		getValidateCodeBT.setClickable(false);   
    		getValidateCodeBT.setText("重新验证(" + millisUntilFinished / 1000+ ")");   
    	}   
    	
    } 
	 
}
