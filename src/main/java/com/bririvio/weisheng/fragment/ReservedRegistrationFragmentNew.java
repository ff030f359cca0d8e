/*
 * Runs a six-step appointment-booking wizard inside a ViewFlipper: account, hospital, department,
 * doctor, time slot and confirmation. When a list item is tapped, the chosen item goes into a
 * field and a JSON request is sent through ReqJsonTask. Each RequestInterface callback parses its
 * response with Gson, stores the resulting list in a field and posts a message code to mHandler,
 * which refills the matching adapter on the handler's thread. sole_int holds the index of the step
 * now shown, and setCurrentChild and setSelector keep the flipper page, the highlighted step tab
 * and the title's right button in step with it. Login and registration go through
 * ReqWebServiceTask instead, and the parsed result fills the user info panel. setListener uses the
 * dialogs and adapters that initData creates, so it needs initData to have run first.
 */
package com.bririvio.weisheng.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.adapter.ChoiceDoctorAdapter;
import com.bririvio.weisheng.adapter.ChoiceHospitalAdapter;
import com.bririvio.weisheng.adapter.ChoiceOfficeAdapter;
import com.bririvio.weisheng.adapter.ChoiceTimeAdapter;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.LinkManBean;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeJKDACX_LOGINReqBean;
import com.bririvio.weisheng.bean.YYGHConfirmResultBean;
import com.bririvio.weisheng.bean.YYGHDateItem;
import com.bririvio.weisheng.bean.YYGHDoctorItem;
import com.bririvio.weisheng.bean.YYGHHospitalItem;
import com.bririvio.weisheng.bean.YYGHOfficeItem;
import com.bririvio.weisheng.bean.YYGHPBBaseDataBean;
import com.bririvio.weisheng.bean.YYGHPBHaoYuanItem;
import com.bririvio.weisheng.bean.YYGHPBItemsDataBean;
import com.bririvio.weisheng.bean.YYGHPBSchsDataBean;
import com.bririvio.weisheng.bean.YYGH_LOGINResBean;
import com.bririvio.weisheng.bean.YYGH_RegistReqBean;
import com.bririvio.weisheng.interfaces.ToggleLeftMenu;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.network2.ReqWSeInterface;
import com.bririvio.weisheng.network2.ReqWebServiceTask;
import com.bririvio.weisheng.network2.WSeStyle;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.LogoutYyghDialog;
import com.bririvio.weisheng.view.MyHorizListView;
import com.bririvio.weisheng.view.TitleLayout;
import com.bririvio.weisheng.view.VerifyRegistDialog;
import com.bririvio.weisheng.view.WarnYyghDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能：网上预约挂号
 */

public class ReservedRegistrationFragmentNew extends ItotemBaseFragment implements
		View.OnTouchListener {
	/**
	 * Message codes that the network callbacks post to mHandler. Each success/fail pair tells
	 * handleMessage which adapter or view to update, so the values only need to be distinct from
	 * one another.
	 */
	private static final int LOGIN_SUCCESS = 0x00;
	private static final int LOGIN_FAIL = 0x01;
	private static final int REGIST_SUCCESS = 0x02;
	private static final int REGIST_FAIL = 0x03;
	private static final int CHOICE_HOSPITAL_SUCCESS = 0x04;
	private static final int CHOICE_HOSPITAL_FAIL = 0x05;
	private static final int CHOICE_OFFICE_SUCCESS = 0x06;
	private static final int CHOICE_OFFICE_FAIL = 0x07;
	private static final int CHOICE_DOCTOR_SUCCESS = 0x08;
	private static final int CHOICE_DOCTOR_FAIL = 0x09;
	private static final int FIX_DATE_SUCCESS = 0x0A;
	private static final int FIX_DATE_FAIL = 0x0B;
	private static final int CHOICE_DATE_SUCCESS = 0x0C;
	private static final int CHOICE_DATE_FAIL = 0x0D;
	private static final int SHOW_WARN_DIALOG = 0x0F;
	private static final int SAVE_SUCCESS = 0x10;
	private static final int SAVE_FAILD = 0x11;
	private static final int CHOICE_LINKMAN_SUCCESS = 0x12;
	private static final int CHOICE_LINKMAN_FAIL = 0x13;
	// 是否已从注册界面点击返回
	private boolean isUnclickback = false;
	// 定义当前的item
	private int currentItem = 0;
	// 性别标识
	private String gender = "1";
	// 声明组建变量
	private View regist_layout, login_layout, logined_infos_layout;
	/**
	 * Scrolled by setSelector so that the highlighted step tab stays in view.
	 */
	private MyHorizListView horizontalScrollView;
	/**
	 * Holds the step pages. The child index equals the step number passed to setCurrentChild: 0
	 * account, 1 hospital, 2 department, 3 doctor, 4 time, 5 result.
	 */
	private ViewFlipper reserve_flipper;
	private TitleLayout reserved_title;
	private RadioGroup sex_group;
	private Button btnBack;
	private EditText username, text_password, edit_search, regist_user_name,
			regist_password, regist_verify_password, true_username,
			person_card_num, id_num, phone_num, email_num;
	private Button regist_btn, login_btn, regist, logout_btn, regist_begin_btn;
	private TextView text_regist_login, text_choice_hospital,
			text_choice_office, text_choice_doctor, text_fixed_time,
			text_successed;
	private ListView hospital_listview, office_listview, doctor_listview,
			time_listview;
	private ImageButton choice_people;
	/**
	 * Step tabs in step order, indexes 0 to 5, filled in initData. setSelector indexes this list
	 * directly by step number, so the order must match the flipper's children.
	 */
	private ArrayList<TextView> textViews;
	/**
	 * After initData this list holds exactly one element, the index of the step now displayed. The
	 * click handlers call contains(n) to ignore a tap on the step already showing.
	 */
	private ArrayList<Integer> sole_int;
	private LogoutYyghDialog logoutDialog;
	private TextView info_username, info_true_name, info_gender, info_id_num,
			info_telphone_num;
	private TextView text_yy_num, text_yy_hospital, text_yy_office,
			text_yy_doctor, text_yy_time, text_yy_patientName;
	private ScrollView regist_scrollview;
	// 网上挂号实体类
	private YYGH_LOGINResBean loginResBean = null;
	/**
	 * Lists from the most recent request of each step. The item click listeners use the tapped
	 * list position as an index into these lists, so each list must match what its adapter shows.
	 */
	private ArrayList<YYGHHospitalItem> hospitals = null;
	private ArrayList<YYGHOfficeItem> offices = null;
	private ArrayList<YYGHDoctorItem> doctors = null;
	private ArrayList<YYGHDateItem> dates = null;
	/**
	 * Choices made at each step. Later requests read the earlier choices: getDatesReserved needs
	 * hospital, office and doctor, and getConfirmReserved needs doctor and date. resetLayout nulls
	 * all four.
	 */
	private YYGHHospitalItem hospitalItem = null;
	private YYGHOfficeItem officeItem = null;
	private YYGHDoctorItem doctorItem = null;
	private YYGHDateItem dateItem = null;
	// 声明适配器
	private ChoiceHospitalAdapter hospitalAdapter;
	private ChoiceOfficeAdapter officeAdapter;
	private ChoiceDoctorAdapter doctorAdapter;
	private ChoiceTimeAdapter timeAdapter;

	// 搜索
	private String searcheDoctor = "";
	// 声明各种变量
	private String regist_username, regist_password1, true_name,
			citizen_cardnum, id_card, tel_num, emai_address, verify_password;
	/**
	 * Confirmation dialog that opens when a time slot is tapped. Its OK action submits the order
	 * through getConfirmReserved.
	 */
	private VerifyRegistDialog vrDialog;
	/**
	 * Created in initData. Its OK action resets the wizard through resetLayout.
	 */
	private WarnYyghDialog warnDialog;
	private SimpleAdapter choice_peo_adapter;
	/**
	 * Row maps for the contact popup's SimpleAdapter. The adapter is built over this same list
	 * instance, so the list is cleared and refilled in place and never reassigned.
	 */
	private List<Map<String, Object>> linkmanDataList = new ArrayList<Map<String, Object>>();
	private PopupWindow popupWindow;
	private ListView lv_group;
	private ArrayList<LinkManBean> linkmen = null;
	/**
	 * Chosen contact as {name, gender label, ID number}. A non-null element 0 means a contact was
	 * picked, and the order and the result page then use that patient instead of the profile in
	 * userSpUtil.
	 */
	String[] arrLinkMan = new String[3];
	/**
	 * Called after a completed booking and on SAVE_SUCCESS, with no null check, so setOKAction
	 * must be called before either of those messages is handled.
	 */
	private SuccessAction mAction;
	private ToggleLeftMenu toggleLeftMenu;

	/**
	 * Returns this so the callback can be set in the same expression that creates the fragment.
	 */
	public ReservedRegistrationFragmentNew setOKAction(SuccessAction mAction) {
		this.mAction = mAction;

		return this;
	}

	/**
	 * Callback for the host, run by mHandler once a booking is confirmed (FIX_DATE_SUCCESS) and on
	 * SAVE_SUCCESS.
	 */
	public interface SuccessAction {
		void doAction();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the host and requires it to implement ToggleLeftMenu. A failed cast is rethrown
		// with a message that names the host activity.
		try {
			this.activity = activity;
			toggleLeftMenu = (ToggleLeftMenu) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ToggleLeftMenu");
		}

	}

	/**
	 * Host activity captured in onAttach. It is used as the context for toasts, dialogs and hiding
	 * the keyboard.
	 */
	private Activity activity;
	/**
	 * Trimmed credentials captured by checkLogin and read by loginReserved.
	 */
	private String login_username, login_text_password;

	/**
	 * 初始化view
	 * 
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container. The root gets this fragment as its touch
		// listener, so touching blank space hides the soft keyboard through onTouch.
		View rootView = inflater
				.inflate(R.layout.reserved_registration, null, false);
		/** 触摸时隐藏软键盘 */
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Shows the warning dialog only when the stored booking account id is the empty string. The
	 * dialog is posted to mHandler with a 200 ms delay instead of being shown at once.
	 */
	public void showWarnDialog() {
		// spUtil may not be set yet when this public method is called, so it is fetched here
		// before use.
		if (spUtil == null) {
			spUtil = SharedPreferencesUtil.getinstance(getActivity());
		}
		LogUtil.i("cxm", "spUtil.getCurrentYyghId()=" + spUtil.getCurrentYyghId());
		if ("".equals(spUtil.getCurrentYyghId())) {
			mHandler.sendEmptyMessageDelayed(SHOW_WARN_DIALOG, 200);
		}
	}

	@Override
	protected void initView() {
		// Every lookup goes through getView(), so this must run after onCreateView has returned
		// the root view.
		username = (EditText) getView().findViewById(R.id.username);
		text_password = (EditText) getView().findViewById(R.id.password);
		regist_user_name = (EditText) getView().findViewById(
				R.id.regist_user_name);
		regist_password = (EditText) getView()
				.findViewById(R.id.regist_password);
		regist_verify_password = (EditText) getView().findViewById(
				R.id.regist_verify_password);
		true_username = (EditText) getView().findViewById(R.id.true_username);
		person_card_num = (EditText) getView().findViewById(
				R.id.person_card_num);
		id_num = (EditText) getView().findViewById(R.id.id_num);
		phone_num = (EditText) getView().findViewById(R.id.phone_num);
		email_num = (EditText) getView().findViewById(R.id.email_num);

		sex_group = (RadioGroup) getView().findViewById(R.id.sex_group);
		reserved_title = (TitleLayout) getView().findViewById(
				R.id.reserved_title);
		reserve_flipper = (ViewFlipper) getView().findViewById(
				R.id.reserve_flipper);
		horizontalScrollView = (MyHorizListView) getView().findViewById(
				R.id.horizontalScrollView);
		text_regist_login = (TextView) getView().findViewById(
				R.id.text_regist_login);
		text_choice_hospital = (TextView) getView().findViewById(
				R.id.text_choice_hospital);
		text_choice_office = (TextView) getView().findViewById(
				R.id.text_choice_office);
		text_choice_doctor = (TextView) getView().findViewById(
				R.id.text_choice_doctor);
		text_fixed_time = (TextView) getView().findViewById(
				R.id.text_fixed_time);
		text_successed = (TextView) getView().findViewById(R.id.text_successed);
		regist_btn = (Button) getView().findViewById(R.id.regist_btn);
		login_btn = (Button) getView().findViewById(R.id.login_btn);
		regist = (Button) getView().findViewById(R.id.regist);
		btnBack = (Button) getView().findViewById(R.id.btnBack);
		logout_btn = (Button) getView().findViewById(R.id.logout_btn);
		regist_begin_btn = (Button) getView().findViewById(R.id.regist_begin_btn);
		regist_layout = getView().findViewById(R.id.regist_layout);
		login_layout = getView().findViewById(R.id.login_layout);
		// These views get the same touch listener as the root, so touches that land on them also
		// hide the keyboard.
		login_layout.setOnTouchListener(this);
		regist_scrollview = (ScrollView) regist_layout
				.findViewById(R.id.regist_scrollview);
		regist_scrollview.setOnTouchListener(this);

		logined_infos_layout = getView()
				.findViewById(R.id.logined_infos_layout);
		edit_search = (EditText) getView().findViewById(R.id.edit_search);
		hospital_listview = (ListView) getView().findViewById(
				R.id.hospital_listview);
		office_listview = (ListView) getView().findViewById(
				R.id.office_listview);
		doctor_listview = (ListView) getView()
				.findViewById(R.id.doctor_listview);
		doctor_listview.setOnTouchListener(this);
		time_listview = (ListView) getView().findViewById(R.id.time_listview);
		info_username = (TextView) getView().findViewById(R.id.info_username);
		info_true_name = (TextView) getView()
				.findViewById(R.id.info_true_name);
		info_gender = (TextView) getView().findViewById(R.id.info_gender);
		info_id_num = (TextView) getView().findViewById(R.id.info_id_num);
		info_telphone_num = (TextView) getView().findViewById(
				R.id.info_telphone_num);
		text_yy_num = (TextView) getView().findViewById(R.id.text_yy_num);
		text_yy_hospital = (TextView) getView().findViewById(
				R.id.text_yy_hospital);
		text_yy_office = (TextView) getView().findViewById(R.id.text_yy_office);
		text_yy_doctor = (TextView) getView().findViewById(R.id.text_yy_doctor);
		text_yy_time = (TextView) getView().findViewById(R.id.text_yy_time);
		text_yy_patientName = (TextView) getView().findViewById(
				R.id.text_yy_patientName);
		// All step tabs and the action buttons share one listener that dispatches on the view id.
		logout_btn.setOnClickListener(listener);
		regist_begin_btn.setOnClickListener(listener);
		text_regist_login.setOnClickListener(listener);
		text_choice_hospital.setOnClickListener(listener);
		text_choice_office.setOnClickListener(listener);
		text_choice_doctor.setOnClickListener(listener);
		text_fixed_time.setOnClickListener(listener);
		// The result tab takes no clicks. The only way to reach step 5 is a confirmed order.
		text_successed.setClickable(false);

		login_btn.setOnClickListener(listener);
		regist.setOnClickListener(listener);

		choice_people = (ImageButton) getView().findViewById(
				R.id.choice_people);
		choice_people.setOnClickListener(listener);

		// The wizard starts with the app user's stored profile shown and the login and
		// registration forms hidden.
		initUserInfo();
	}

	/**
	 * 获取医院数据
	 */
	private void getHospitalReserved() {
		// Takes no query parameters. ParamThree names the endpoint, and the response goes to
		// getInfoInterfaceHospital's receiveData and then its reciveMessage.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health", "api",
				"online_hospital_list");
		new ReqJsonTask(getInfoInterfaceHospital, getActivity(), true).execute(
				mp, params);

	}

	private void showToast(String cljg) {

		// Every toast from this helper uses the long duration.
		ToastAlone.showToast(
				activity,
				cljg,
				Toast.LENGTH_LONG);
	}

	/**
	 * 注册功能 如果注册成功则返回注册信息，失败则返沪提示信息
	 */
	private void registReserved() {
		// Builds a web-service envelope whose head TYPE selects registration. The body carries the
		// fields that checkRegist copied from the form, plus gender from the radio group listener.
		WSeBaseBean<WSeDefaultHeadBean, YYGH_RegistReqBean> baseWebserviceBean = new WSeBaseBean<WSeDefaultHeadBean, YYGH_RegistReqBean>();
		WSeDefaultHeadBean headBean = new WSeDefaultHeadBean();
		headBean.setTYPE("YYGH_REGIST");
		headBean.setKEY("");
		headBean.setUSERNAME("");

		YYGH_RegistReqBean bodyBean = new YYGH_RegistReqBean();

		bodyBean.setUSERNAME(regist_username);
		bodyBean.setPASSWORD(regist_password1);
		bodyBean.setREPASSWORD(verify_password);
		bodyBean.setREALNAME(true_name);
		bodyBean.setSMK(citizen_cardnum);
		bodyBean.setXB(gender);
		bodyBean.setSFZ(id_card);
		bodyBean.setPHONE(tel_num);
		bodyBean.setMAIL(emai_address);
		baseWebserviceBean.setHEAD(headBean);
		baseWebserviceBean.setBODY(bodyBean);
		// The reply is parsed as a login result. A CLBZ value of "0" means success, and CLJG is
		// the message toasted in either case.
		new ReqWebServiceTask(activity, baseWebserviceBean,
				WSeStyle.Y, new ReqWSeInterface() {

					@Override
					public void result(String json) {
						LogUtil.i("cxm", "login-josn-" + json);

						Gson gson = new Gson();
						WSeBaseBean<WSeDefaultHeadBean, YYGH_LOGINResBean> result = null;

						Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, YYGH_LOGINResBean>>() {
						}.getType();
						try {
							result = gson.fromJson(json, cvbType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

						// A JSON syntax error leaves result null, so loginResBean becomes null and
						// no handler message is sent.
						loginResBean = result != null ? result.getBODY() : null;

						if (loginResBean != null) {
							String clbz = loginResBean.getCLBZ();
							if ("0".equals(clbz)) {
								// 注册成功
								showToast(loginResBean.getCLJG());
								mHandler.sendEmptyMessage(REGIST_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(REGIST_FAIL);
								showToast(loginResBean.getCLJG());
							}

						}

					}

					@Override
					public void exception(String ex) {

					}
				}, true).execute("");
	}

	/**
	 * 登录功能 如果登录成功则返回登录信息，失败则返沪提示信息
	 */
	private void loginReserved() {

		// Same envelope shape as registration, with the login TYPE and a body built from the
		// trimmed credentials that checkLogin stored.
		WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_LOGINReqBean> baseWebserviceBean = new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_LOGINReqBean>();
		WSeDefaultHeadBean headBean = new WSeDefaultHeadBean();
		headBean.setTYPE("YYGH_LOGIN");
		headBean.setKEY("");
		headBean.setUSERNAME("");

		WSeJKDACX_LOGINReqBean bodyBean = new WSeJKDACX_LOGINReqBean(
				login_username, login_text_password);

		baseWebserviceBean.setHEAD(headBean);
		baseWebserviceBean.setBODY(bodyBean);
		new ReqWebServiceTask(activity, baseWebserviceBean,
				WSeStyle.Y, new ReqWSeInterface() {

					@Override
					public void result(String json) {
						LogUtil.i("cxm", "login-josn-" + json);

						Gson gson = new Gson();
						WSeBaseBean<WSeDefaultHeadBean, YYGH_LOGINResBean> result = null;

						Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, YYGH_LOGINResBean>>() {
						}.getType();
						try {
							result = gson.fromJson(json, cvbType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}

						// On a parse failure, or a reply without a body, nothing is posted and the
						// login form stays as it is.
						loginResBean = result != null ? result.getBODY() : null;

						if (loginResBean != null) {
							String clbz = loginResBean.getCLBZ();
							if ("0".equals(clbz)) {
								// 登录成功
								showToast(loginResBean.getCLJG());
								mHandler.sendEmptyMessage(LOGIN_SUCCESS);
							} else {
								showToast(loginResBean.getCLJG());
								mHandler.sendEmptyMessage(LOGIN_FAIL);
							}

						}

					}

					@Override
					public void exception(String ex) {

					}
				}, true).execute("");

	}

	/**
	 * Switches to the user info panel, hides both forms and also hides the keyboard.
	 */
	private void hideLoginView() {
		PublicUtils.hideSoftMethod(activity);
		logined_infos_layout.setVisibility(View.VISIBLE);
		login_layout.setVisibility(View.GONE);
		regist_layout.setVisibility(View.GONE);
	}

	/**
	 * 注册数据验证
	 * 
	 * @return
	 */
	protected boolean checkRegist() {
		// 获取注册信息
		boolean valid = false;
		// Copies every form field into the fields that registReserved reads later. The checks
		// below stop at the first failure and toast it.
		regist_username = regist_user_name.getText().toString();
		regist_password1 = regist_password.getText().toString();
		verify_password = regist_verify_password.getText().toString();
		true_name = true_username.getText().toString();
		citizen_cardnum = person_card_num.getText().toString();
		id_card = id_num.getText().toString();
		tel_num = phone_num.getText().toString();
		emai_address = email_num.getText().toString();

		// The checks run in this order on purpose: charAt(0) is reached only after the empty and
		// minimum-length checks pass, so the name then has at least six characters.
		if ("".equals(regist_username)) {
			ToastAlone.showToast(activity, "用户名不能为空",
					Toast.LENGTH_SHORT);
		} else if (regist_username.length() < 6) {// 如果用户名长度小于六位
			ToastAlone.showToast(activity, "用户名长度不能小于6位",
					Toast.LENGTH_SHORT);
		} else if (!isLetter(regist_username.charAt(0))) {// 用户名要求以字母开头
			ToastAlone.showToast(activity, "用户名必须以字母开头",
					Toast.LENGTH_SHORT);
		} else if ("".equals(regist_password1)) {
			ToastAlone.showToast(activity, "密码不能为空", Toast.LENGTH_SHORT);
		} else if (regist_password1.length() < 6) {// 如果密码长度小于六位
			ToastAlone.showToast(activity, "密码长度不能小于6位",
					Toast.LENGTH_SHORT);
		} else if ("".equals(verify_password)) {
			ToastAlone.showToast(activity, "二次密码不能为空", Toast.LENGTH_SHORT);
		} else if (!regist_password1.equals(verify_password)) {
			ToastAlone.showToast(activity, "两次输入密码必须得一致",
					Toast.LENGTH_SHORT);
		} else if ("".equals(true_name)) {
			ToastAlone.showToast(activity, "真实姓名不能为空", Toast.LENGTH_SHORT);
		} else if ("".equals(id_card)) {
			ToastAlone.showToast(activity, "身份证号不能为空", Toast.LENGTH_SHORT);
		} else {
			// Upper-cases a lowercase x in the ID number, e.g. "12345x" becomes "12345X".
			// registReserved sends this normalised value.
			if (id_card != null && id_card.contains("x")) {
				id_card = id_card.replace("x", "X");
			}
			// The phone number is the last required field. The citizen card number and the email
			// may be empty.
			if ("".equals(tel_num)) {
				ToastAlone.showToast(activity, "手机号码不能为空",
						Toast.LENGTH_SHORT);
			} else {
				valid = true;
			}
		}

		return valid;
	}

	/**
	 * 判断字符是否是英文字母
	 * 
	 * @param c
	 * @return
	 */
	private boolean isLetter(char c) {
		// Character.isLetter alone accepts letters from any script. The range test narrows it to
		// ASCII, so 'b' passes and a CJK character fails.
		if (Character.isLetter(c)) {
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 登录数据验证
	 * 
	 * @return
	 */
	protected boolean checkLogin() {
		// Both values are trimmed first, so input made only of spaces counts as empty and is
		// rejected.
		boolean valid = false;
		Editable userText = username.getText();
		Editable passText = text_password.getText();
		login_username = userText.toString().trim();
		login_text_password = passText.toString().trim();
		if ("".equals(login_username)) {
			ToastAlone.showToast(activity, "用户名不能为空",
					Toast.LENGTH_SHORT);
		} else if ("".equals(login_text_password)) {
			ToastAlone.showToast(activity, "密码不能为空", Toast.LENGTH_SHORT);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 各种动画设置
	 */
	private void inFromLeft() {
		// Sets up the flipper for moving back: the new page slides in from the left while the old
		// one leaves to the right.
		reserve_flipper.setInAnimation(inFromLeftAnimation());
		reserve_flipper.setOutAnimation(outToRightAnimation());
	}

	/**
	 * Sets up the flipper for moving forward: the new page enters from the right and the old one
	 * leaves to the left.
	 */
	private void inFromRight() {
		reserve_flipper.setInAnimation(inFromRightAnimation());
		reserve_flipper.setOutAnimation(outToLeftAnimation());
	}

	public static Animation inFromRightAnimation() {

		// X offsets are fractions of the parent's width. The page moves from +1.0 (one full width
		// to the right) to 0 over 350 ms and speeds up as it goes.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(350);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public static Animation outToLeftAnimation() {
		// Moves from 0 to -1.0 parent widths, which carries the old page fully off the left edge.
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(350);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	public static Animation inFromLeftAnimation() {
		// Starts one full width to the left (-1.0) and ends in place.
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(350);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	public static Animation outToRightAnimation() {
		// Moves the old page from 0 to +1.0 parent widths, off the right edge.
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				+1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(350);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	/**
	 * 监听事件
	 */
	android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			// 重置为本人信息
			case R.id.logout_btn:
				// Refills the info panel from the stored app user profile, replacing any contact
				// details shown from the popup.
				initUserInfo();
				showToast("重置为本人最新信息！");
				break;
			// 登录
			case R.id.login_btn:
				if (checkLogin()) {
					loginReserved();
				}
				break;
			// 注册
			case R.id.regist:
				if (checkRegist()) {
					registReserved();
				}
				break;
			case R.id.choice_people:
				getLinkMan();
				break;
			case R.id.regist_begin_btn :
				// Starting the booking fetches hospitals and moves forward to step 1, unless step
				// 1 is already showing.
				if (!sole_int.contains(1)) {
					getHospitalReserved();
					setCurrentChild(1, false, false);
				}
				break;
			case R.id.text_regist_login:
				// Tab taps pass isFromText=true. setCurrentChild then acts only if the tapped step
				// is the current one or the one just before it.
				if (!sole_int.contains(0)) {
					setCurrentChild(0, true, false);
				}
				break;
			case R.id.text_choice_hospital:
				if (!sole_int.contains(1)) {
					setCurrentChild(1, true, false);

				}
				break;
			case R.id.text_choice_office:
				if (!sole_int.contains(2)) {
					setCurrentChild(2, true, false);
				}
				break;
			case R.id.text_choice_doctor:
				if (!sole_int.contains(3)) {
					setCurrentChild(3, true, false);
				}
				break;
			case R.id.text_fixed_time:
				if (!sole_int.contains(4)) {
					setCurrentChild(4, true, false);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取医院信息
	 */
	RequestInterface getInfoInterfaceHospital = new RequestInterface() {

		@Override
		public void reciveMessage(String requestURL, Object resultBean, String flag) {
			// resultBean is whatever receiveData returned, and null means the JSON could not be
			// parsed. For these list endpoints a result of "1" means success.
			if (resultBean == null) {
				showToast("获取数据失败，请稍后重试！");
			} else {
				@SuppressWarnings("unchecked")
				
				BaseDataBean<BaseListDataBean<YYGHHospitalItem>> jr = (BaseDataBean<BaseListDataBean<YYGHHospitalItem>>) resultBean;
				if ("1".equals(jr.getResult())) {
					// The list is stored before the message is posted so that the handler fills
					// the adapter with the new data.
					hospitals = jr.getData().getList();
					mHandler.sendEmptyMessage(CHOICE_HOSPITAL_SUCCESS);
				} else {
					showToast("获取数据失败，请稍后重试！");
					mHandler.sendEmptyMessage(CHOICE_HOSPITAL_FAIL);
				}
			}
		}

		@Override
		public Object receiveData(String requestURL, String jsonString,
				String flag) {
			// Returns null on malformed JSON, which reciveMessage treats as failure.
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<YYGHHospitalItem>> result = null;
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<YYGHHospitalItem>>>() {
			}.getType();
			try {
				result = gson.fromJson(jsonString, cvbType);

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		public void appearException(Exception e, String exception, String flag) {

		}
	};

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the fragment. Every view update from the network callbacks goes through here.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// 登录成功
			case LOGIN_SUCCESS:
			case REGIST_SUCCESS:// 注册成功
				// Login and registration share this path. It fills the panel from loginResBean and
				// stores its ID and username in spUtil, which stops showWarnDialog from firing
				// because the ID is no longer empty.
				hideLoginView();
				info_username.setText(loginResBean.getUSERNAME());
				info_true_name.setText(loginResBean.getREALNAME());
				info_gender.setText("1".equals(loginResBean.getXB()) ? "男"
						: "女");
				info_id_num.setText(loginResBean.getSFZ());
				info_telphone_num.setText(loginResBean.getPHONE());
				spUtil.setCurrentYyghId(loginResBean.getID());
				spUtil.setCurrentYyghName(loginResBean.getUSERNAME());
				reserved_title.setRight1ResId(R.drawable.logout_selector);

				break;

			case CHOICE_HOSPITAL_SUCCESS:
				// An empty or null list leaves the adapter's earlier rows in place.
				if (hospitals != null && !hospitals.isEmpty()) {
					hospitalAdapter.clearItem();
					hospitalAdapter.addItem(hospitals);
				}
			
				break;
			case CHOICE_HOSPITAL_FAIL:
				hospitalAdapter.clearItem();
				break;
			case CHOICE_OFFICE_SUCCESS:
				if (offices != null && !offices.isEmpty()) {
					officeAdapter.clearItem();
					officeAdapter.addItem(offices);
				}
				break;
			case CHOICE_OFFICE_FAIL:
				officeAdapter.clearItem();
				break;
			case CHOICE_DOCTOR_SUCCESS:
				// Unlike the other list steps, the doctor list is cleared first, so an empty
				// search result shows an empty list and a "no results" toast.
				doctorAdapter.clearItem();
				if (doctors != null && !doctors.isEmpty()) {
					doctorAdapter.addItem(doctors);
				}else {
					ToastAlone.showToast(activity, "无查询结果", Toast.LENGTH_SHORT);
				}
				break;
			case CHOICE_DOCTOR_FAIL:
				doctorAdapter.clearItem();
				break;
			case FIX_DATE_SUCCESS:
				// The bundle comes from getInfoInterfaceconfirm: "pbId" is the clinic number,
				// which is only logged, and "yyh" is the order id shown on the result page.
				Bundle bundle = msg.getData();
				String pbId = bundle.getString("pbId");
				LogUtil.i("cxm", "yyh==" + pbId);
				String yyh = bundle.getString("yyh");
				text_yy_num.setText(yyh);
				// The patient name comes from the contact chosen in the popup if there is one,
				// otherwise from the stored profile.
				if (arrLinkMan[0] != null) {
					text_yy_patientName.setText("患者姓名："+arrLinkMan[0]);
				}else {
					text_yy_patientName.setText("患者姓名："+userSpUtil.getRealName());
				}
				text_yy_hospital.setText("预约医院："+hospitalItem.getTitle());
				text_yy_office.setText("科        室："+officeItem.getTitle());
				text_yy_doctor.setText("医        生："+doctorItem.getDoc_name()+"("+doctorItem.getDuties()+")");
				// Builds text such as "<date> (<weekday>、" then a new line and "<time>)", with the
				// weekday derived from the schedule date by PublicUtils.getWeek.
				String date = dateItem.getSchDate();
				String weekday = PublicUtils.getWeek(date);
				String morning = dateItem.getTime();
				text_yy_time.setText(date + " (" + weekday + "、\n" + morning + ")");
				mAction.doAction();
				break;
			case FIX_DATE_FAIL:
				break;
			case CHOICE_DATE_SUCCESS:
				// An empty slot list keeps the old rows and tells the user the doctor is fully
				// booked.
				if (dates != null && !dates.isEmpty()) {
					timeAdapter.clearItem();
					timeAdapter.addItem(dates);
				} else {
					ToastAlone.showToast(activity, "此医生预约已满，换个医生试试吧！", Toast.LENGTH_SHORT);
				}
				break;
			case CHOICE_DATE_FAIL:
				// The date callback cleared dates before sending this code, so nothing new is
				// added here.
				timeAdapter.addItem(dates);
				break;
			case SHOW_WARN_DIALOG:
				// Created again only if it is missing; initData normally creates it first.
				if (warnDialog == null) {
					warnDialog = new WarnYyghDialog(activity);
				}
				warnDialog.show();
				break;
			case SAVE_SUCCESS:
				// The text to toast is read from the bundle's "message" key.
				Bundle successData = msg.getData();
				String successMessage = successData.getString("message");
				ToastAlone.showToast(activity, successMessage,
						Toast.LENGTH_SHORT);
				mAction.doAction();
				break;
			case SAVE_FAILD:
				Bundle failData = msg.getData();
				String failMessage = failData.getString("message");
				ToastAlone.showToast(activity, failMessage,
						Toast.LENGTH_SHORT);
				break;
				
			case CHOICE_LINKMAN_SUCCESS:
				// linkmen was just replaced by the server's list. The popup opens only when that
				// list has entries.
				if (linkmen.size() != 0) {
					func_pop_choice_people();
				} else {
					ToastAlone.showToast(activity, "没有添加的联系人", Toast.LENGTH_LONG);
				}
				break;
			case CHOICE_LINKMAN_FAIL:
				linkmen.clear();
				break;
			default:
				break;
			}
			// Passes every message on to Handler's default handling after the switch.
			super.handleMessage(msg);
		}

	};

	/**
	 * 获取科室信息
	 */
	RequestInterface getInfoInterfaceOffices = new RequestInterface() {

		@Override
		public void reciveMessage(String requestURL, Object resultBean, String flag) {
			// The department step treats a null parse result as having no departments.
			if (resultBean == null) {
				showToast("暂无科室信息！");
			} else {

				BaseDataBean<BaseListDataBean<YYGHOfficeItem>> jr = (BaseDataBean<BaseListDataBean<YYGHOfficeItem>>) resultBean;

				if ("1".equals(jr.getResult())) {
					offices = jr.getData().getList();
					mHandler.sendEmptyMessage(CHOICE_OFFICE_SUCCESS);
				} else {
					showToast("获取数据失败，请少后重试！");
					mHandler.sendEmptyMessage(CHOICE_OFFICE_FAIL);
				}

			}

		}

		// Unlike the hospital parser, this one catches every exception type and returns null in
		// each case.
		@Override
		public Object receiveData(String requestURL, String jsonString,
				String flag) {
			Gson gson = new Gson();
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<YYGHOfficeItem>>>() {
			}.getType();
			BaseDataBean<BaseListDataBean<YYGHOfficeItem>> result = null;
			try {
				result = gson.fromJson(jsonString, cvbType);

			} catch (Exception e) {

			}

			return result;
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {

		}
	};

	/**
	 * 获取医生信息
	 */
	RequestInterface getInfoInterfaceDoctor = new RequestInterface() {

		@Override
		public void reciveMessage(String requestURL, Object resultBean, String flag) {
			if (resultBean == null) {
				showToast("暂无医生信息！");
			} else {
				
				// A result of "1" means success. Otherwise the department list keeps its old
				// contents and the doctor adapter is cleared.
				BaseDataBean<BaseListDataBean<YYGHDoctorItem>> jr = (BaseDataBean<BaseListDataBean<YYGHDoctorItem>>) resultBean;
				if ("1".equals(jr.getResult())) {
					doctors = jr.getData().getList();
					mHandler.sendEmptyMessage(CHOICE_DOCTOR_SUCCESS);
				} else {
					showToast("获取数据失败，请稍后重试！");
					mHandler.sendEmptyMessage(CHOICE_DOCTOR_FAIL);
				}
			}
		}

		@Override
		public Object receiveData(String requestURL, String jsonString,
				String flag) {
			// Any parse exception returns null, which reciveMessage reports as having no doctor
			// data.
			Gson gson = new Gson();
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<YYGHDoctorItem>>>() {
			}.getType();
			BaseDataBean<BaseListDataBean<YYGHDoctorItem>> result = null;
			try {
				result = gson.fromJson(jsonString, cvbType);

			} catch (Exception e) {
			}

			return result;
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {

		}
	};
	/**
	 * 获取时间
	 */
	RequestInterface getInfoInterfaceDate = new RequestInterface() {

		@Override
		public void reciveMessage(String requestURL, Object resultBean, String flag) {
			// For the schedule endpoint success is "0", not the "1" used by the list endpoints,
			// and a null result is reported as fully booked.
			if (resultBean == null) {
				showToast("此医生预约已满，换个医生试试吧！");
			} else {
				// Cleared before flattening so that list positions line up with the rows the time
				// adapter will show.
				dates.clear();
				YYGHPBBaseDataBean<YYGHPBItemsDataBean<YYGHPBSchsDataBean<YYGHPBHaoYuanItem>>> jr = (YYGHPBBaseDataBean<YYGHPBItemsDataBean<YYGHPBSchsDataBean<YYGHPBHaoYuanItem>>>) resultBean;
				if ("0".equals(jr.getResult())) {

					// Only the first items entry is read. Each of its schedules contains a list of
					// slots.
					YYGHPBItemsDataBean<YYGHPBSchsDataBean<YYGHPBHaoYuanItem>> itemsData = jr
							.getItems().get(0);
					List<YYGHPBSchsDataBean<YYGHPBHaoYuanItem>> schList = itemsData
							.getSchs();
					// 遍历所有的 schs
					for (int i = 0; i < schList.size(); i++) {
						// 找出它的日期
						YYGHPBSchsDataBean<YYGHPBHaoYuanItem> sch = schList.get(i);
						// Flattens schedules into one row per slot. Each row copies the schedule's
						// ID and date plus the slot's time, total and clinic number, so two
						// schedules with 3 and 1 slots give 4 rows.
						List<YYGHPBHaoYuanItem> haoYuanList = sch.getHaoyuan();
						// 遍历号源
						for (int j = 0; j < haoYuanList.size(); j++) {
							YYGHDateItem newItem = new YYGHDateItem();
							newItem.setSchID(sch.getSchID());
							newItem.setSchDate(sch.getSchDate());

							YYGHPBHaoYuanItem haoYuan = haoYuanList.get(j);
							newItem.setTime(haoYuan.getTime());
							newItem.setTotal(haoYuan.getTotal());
							newItem.setClinicNo(haoYuan.getClinicNo());
							dates.add(newItem);
						}
					}
					mHandler.sendEmptyMessage(CHOICE_DATE_SUCCESS);
				} else {
					showToast("此医生预约已满，换个医生试试吧！");
					mHandler.sendEmptyMessage(CHOICE_DATE_FAIL);
				}

			}

		}

		@Override
		public Object receiveData(String requestURL, String jsonString, String flag) {
			Gson gson = new Gson();
			Type cvbType = new TypeToken<YYGHPBBaseDataBean<YYGHPBItemsDataBean<YYGHPBSchsDataBean<YYGHPBHaoYuanItem>>>>() {
			}.getType();
			YYGHPBBaseDataBean<YYGHPBItemsDataBean<YYGHPBSchsDataBean<YYGHPBHaoYuanItem>>> result = null;
			try {
				result = gson.fromJson(jsonString, cvbType);

			} catch (Exception e) {
			}

			return result;
		}

		@Override
		public void appearException(Exception e, String exception,
				String flag) {

		}
	};
	/**
	 * 获取确认信息
	 */
	RequestInterface getInfoInterfaceconfirm = new RequestInterface() {

		@Override
		public void reciveMessage(String requestURL, Object resultBean, String flag) {
			// For the order endpoint a result of "1" means the booking succeeded.
			if (resultBean == null) {
				showToast("预约失败！");
			}else {
				YYGHConfirmResultBean jr = (YYGHConfirmResultBean) resultBean;
				
				if ("1".equals(jr.getResult())) {
					// The verify dialog is closed and the flipper moves forward to the result page
					// before the message that fills that page is posted.
					vrDialog.dismiss();
					setCurrentChild(5, false, false);
					Bundle bdl = new Bundle();
					Message msg = new Message();
					msg.what = FIX_DATE_SUCCESS;
					bdl.putString("pbId", dateItem.getClinicNo());
					bdl.putString("yyh", jr.getExtOrderId());
					msg.setData(bdl);
					mHandler.sendMessage(msg);
				}else {
					// On failure the server's err_msg is shown. Pressing OK also closes the verify
					// dialog and posts FIX_DATE_FAIL, which the handler ignores.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("预约挂号失败");
					builder.setMessage(jr.getErr_msg());
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							vrDialog.dismiss();
							mHandler.sendEmptyMessage(FIX_DATE_FAIL);
							
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}

		}

		@Override
		public Object receiveData(String requestURL, String jsonString,
				String flag) {
			Gson gson = new Gson();
			Type cvbType = new TypeToken<YYGHConfirmResultBean>() {
			}.getType();
			YYGHConfirmResultBean result = null;
			try {
				result = gson.fromJson(jsonString, cvbType);

			} catch (Exception e) {
			}

			return result;
		}

		@Override
		public void appearException(Exception e, String exception,
				String flag) {

		}
	};

	/**
	 * 获取科室数据
	 */
	private void getOfficesReserved() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Needs hospitalItem, which the hospital list click sets just before calling this.
		params.add(new BasicNameValuePair("hosID", hospitalItem.getHosID()));
		ParamThree mp = new ParamThree("health", "api",
				"online_department_list");
		new ReqJsonTask(getInfoInterfaceOffices, getActivity(), true).execute(
				mp, params);

	}

	/**
	 * 获取医生数据
	 */
	private void getDoctorsReserved() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hosID", hospitalItem.getHosID()));
		params.add(new BasicNameValuePair("deptID", officeItem.getDepID()));
		// An empty keyword is sent on the first load after a department is chosen; search sends
		// the typed text.
		params.add(new BasicNameValuePair("keywords", searcheDoctor));
		ParamThree mp = new ParamThree("health", "api", "online_doctor_list");
		new ReqJsonTask(getInfoInterfaceDoctor, getActivity(), true).execute(
				mp, params);

	}

	/**
	 * 获取排班时间数据
	 */
	private void getDatesReserved() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("hosID", hospitalItem.getHosID()));
		params.add(new BasicNameValuePair("deptID", officeItem.getDepID()));
		params.add(new BasicNameValuePair("doctorID", doctorItem.getDoc_id()));
		// Asks the scheduling endpoint for the doctor's slots. The response is flattened in
		// getInfoInterfaceDate.
		params.add(new BasicNameValuePair("type", "3"));
		ParamThree mp = new ParamThree("health", "api", "query_schedule");
		new ReqJsonTask(getInfoInterfaceDate, getActivity(), true).execute(mp,
				params);

	}

	/**
	 * 提交预约订单
	 */
	private void getConfirmReserved() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Combines the app account from userSpUtil with the chosen slot's schedule ID, date, time
		// and clinic number. The certificate, card and return flags are fixed constants.
		params.add(new BasicNameValuePair("memberid", userSpUtil.getMemberId()));
		params.add(new BasicNameValuePair("phone", userSpUtil.getPhone()));
		params.add(new BasicNameValuePair("username", userSpUtil.getAccount()));
		params.add(new BasicNameValuePair("password", userSpUtil.getPassword()));
		params.add(new BasicNameValuePair("doc_id", doctorItem.getDoc_id()));
		params.add(new BasicNameValuePair("schID", dateItem.getSchID()));
		params.add(new BasicNameValuePair("timeDate", dateItem.getSchDate()));
		params.add(new BasicNameValuePair("timeSection", dateItem.getTime()));
		params.add(new BasicNameValuePair("clinicNo", dateItem.getClinicNo()));
		params.add(new BasicNameValuePair("certificateType", "1"));
		params.add(new BasicNameValuePair("medicalCardType", "0"));
		params.add(new BasicNameValuePair("medicalCard", "0"));
		params.add(new BasicNameValuePair("address", userSpUtil.getAddress()));
		params.add(new BasicNameValuePair("returnFlag", "0"));
		if (arrLinkMan[0] != null) {
			params.add(new BasicNameValuePair("patientName", arrLinkMan[0]));
			// The popup's gender label is mapped back to a code: the male label gives "1" and
			// anything else gives "2".
			params.add(new BasicNameValuePair("sex", "男".equals(arrLinkMan[1]) ? "1" : "2"));
			params.add(new BasicNameValuePair("certificateNo", arrLinkMan[2]));
		}else {
			params.add(new BasicNameValuePair("patientName", userSpUtil.getRealName()));
			// With no contact chosen, the profile's numeric gender is sent as text.
			params.add(new BasicNameValuePair("sex", userSpUtil.getGender()+""));
			params.add(new BasicNameValuePair("certificateNo", userSpUtil.getIdCard()));
		}
		
		ParamThree mp = new ParamThree("health", "api", "complete_order");
		new ReqJsonTask(getInfoInterfaceconfirm, getActivity(), true).execute(mp,
				params);

	}

	/**
	 * 初始化监听事件
	 */
	@SuppressLint({ "ClickableViewAccessibility", "ClickableViewAccessibility" })
	@Override
	protected void setListener() {

		sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Keeps the value sent at registration: the men button gives "1" and the
						// women button gives "2". If the user never changes the selection it stays
						// "1".
						switch (checkedId) {
						case R.id.men:
							gender = "1";
							break;
						case R.id.women:
							gender = "2";
							break;
						}
					}
				});
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any editor action searches with the current text. The action counts as handled
				// only when the network is available, so otherwise the default handling still
				// runs.
				boolean handled = false;
				if (!PublicUtils.isNetworkAvailable(activity)) {
					ToastAlone.showToast(activity, R.string.network_exception, Toast.LENGTH_SHORT);
				} else {
					Editable editable = edit_search.getText();
					if (editable != null) {
						PublicUtils.hideSoftMethod(activity);
						searcheDoctor = editable.toString();
						getDoctorsReserved();
					} else {
						ToastAlone.showToast(activity, "搜索内容不能为空", Toast.LENGTH_SHORT);
					}
					handled = true;
				}

				return handled;
			}
		});

		hospital_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The flipper moves to step 2 first. Then the tapped hospital is recorded and the
				// office adapter cleared, so old departments do not show while the request is in
				// flight.
				if (!PublicUtils.isNetworkAvailable(activity)) {
					ToastAlone.showToast(activity, R.string.network_exception, Toast.LENGTH_SHORT);
				} else {
					setCurrentChild(2, false, false);
					hospitalItem = hospitals.get(position);
					officeAdapter.clearItem();
					getOfficesReserved();
				}
			}
		});
		office_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Resets the search box and keyword so the doctor request for the new department
				// is not filtered by an earlier search.
				if (!PublicUtils.isNetworkAvailable(activity)) {
					ToastAlone.showToast(activity, R.string.network_exception, Toast.LENGTH_SHORT);
				} else {
					setCurrentChild(3, false, false);
					edit_search.setText("");
					officeItem = offices.get(position);
					doctorAdapter.clearItem();
					searcheDoctor = "";
					getDoctorsReserved();
				}
			}
		});

		doctor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tapped doctor and clears the time adapter before asking for that
				// doctor's schedule.
				if (!PublicUtils.isNetworkAvailable(activity)) {
					ToastAlone.showToast(activity, R.string.network_exception, Toast.LENGTH_SHORT);
				} else {
					setCurrentChild(4, false, false);
					doctorItem = doctors.get(position);
					timeAdapter.clearItem();
					getDatesReserved();
				}
			}
		});

		time_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only fills the verify dialog with a summary of hospital, department, doctor and
				// date. The order is sent when the dialog's OK is pressed.
				if (!PublicUtils.isNetworkAvailable(activity)) {
					ToastAlone.showToast(activity, R.string.network_exception, Toast.LENGTH_SHORT);
				} else {
					dateItem = dates.get(position);
					vrDialog.setHospital(hospitalItem.getTitle());
					vrDialog.setOffice(officeItem.getTitle());
					vrDialog.setDoctor(doctorItem.getDoc_name());
					String date_date = dateItem.getSchDate();
					String week = PublicUtils.getWeek(date_date);
					String morning = dateItem.getTime();
					vrDialog.setDate(date_date + "(" + week + "、" + morning
							+ ")");
					vrDialog.show();
				}
			}
		});

		vrDialog.setOKAction(new VerifyRegistDialog.OKAction() {

			@Override
			public void doAction() {
				// Checks the network again at confirmation time, because time may have passed
				// since the slot was tapped.
				if (!PublicUtils.isNetworkAvailable(activity)) {
					ToastAlone.showToast(activity, R.string.network_exception, Toast.LENGTH_SHORT);
				} else {
					getConfirmReserved();
				}
			}

		});

		regist_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The back handler is set only when the registration form opens. It returns to the
				// login form, marks isUnclickback and rebinds the title's right button to the
				// logout dialog.
				btnBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reserved_title.setRight1Show(false);
						login_layout.setVisibility(View.VISIBLE);
						isUnclickback = true;
						regist_layout.setVisibility(View.GONE);
						// 点击返回键后回到登录界面
						reserved_title
								.setRight1Listener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										logoutDialog.show();
									}
								});
					}
				});
				// Shows the registration form alone, with the login form and info panel hidden.
				login_layout.setVisibility(View.GONE);
				regist_layout.setVisibility(View.VISIBLE);
				logined_infos_layout.setVisibility(View.GONE);
			}
		});

		// isUnclickback is read once, while listeners are set, so later changes to it have no
		// effect on this check.
		if (!isUnclickback) {
			reserved_title
					.setRight1Listener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							logoutDialog.show();
						}
					});
		}

		// Hides the keyboard before opening the side menu so it does not stay over the menu.
		reserved_title
				.setLeft1Listener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PublicUtils.hideSoftMethod(activity);
						toggleLeftMenu.toggleLeftMenu();
					}
				});

		// Confirming logout clears the stored booking account and every choice, and returns to
		// step 0.
		logoutDialog.setOKAction(new LogoutYyghDialog.OKAction() {

			@Override
			public void doAction() {
				// 在此处返回第一步，清空登录信息
				resetLayout();
			}
		});

		// The warning dialog's OK also resets the wizard, so the user starts again at step 0.
		warnDialog.setOKAction(new WarnYyghDialog.OKAction() {

			@Override
			public void doAction() {
				resetLayout();
			}
		});

	}

	/**
	 * 获取联系人
	 */
	RequestInterface getInfoInterfaceLinkMan = new RequestInterface() {

		@Override
		public void reciveMessage(String requestURL, Object resultBean, String flag) {

			// On failure the server's error_msg is toasted and the handler clears linkmen.
			if (resultBean == null) {
				showToast("获取联系人失败！");
			} else {
				
				BaseDataBean<BaseListDataBean<LinkManBean>> jr = (BaseDataBean<BaseListDataBean<LinkManBean>>) resultBean;

				if ("1".equals(jr.getResult())) {
					linkmen = jr.getData().getList();
					mHandler.sendEmptyMessage(CHOICE_LINKMAN_SUCCESS);
				} else {
					showToast(jr.getError_msg());
					mHandler.sendEmptyMessage(CHOICE_LINKMAN_FAIL);
				}
			}
		}

		@Override
		public Object receiveData(String requestURL, String jsonString, String flag) {
			Gson gson = new Gson();
			// 解析响应的json 串，得到BaseDataBean<BaseListDataBean<LinkManBean>>
			Type cvbType = new TypeToken<BaseDataBean<BaseListDataBean<LinkManBean>>>() {
			}.getType();
			// Set to null on a JSON syntax error so reciveMessage reports the failure.
			BaseDataBean<BaseListDataBean<LinkManBean>> result;
			try {
				result = gson.fromJson(jsonString, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				result = null;
			}
			return result;

		}

		@Override
		public void appearException(Exception e, String exception, String flag) {

		}
	};

	/**
	 * 获取联系人
	 */
	protected void getLinkMan() {
		// Contacts are queried by the member id stored in userSpUtil.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		ParamThree mp = new ParamThree("health", "api", "query_my_contacts");
		params.add(new BasicNameValuePair("memberid", userSpUtil.getMemberId()));
		new ReqJsonTask(getInfoInterfaceLinkMan, getActivity(), true).execute(
				mp, params);
	}

	/**
	 * Builds one row per contact from linkmen. The popup, its list and its adapter are created on
	 * first use and reused, and since the adapter wraps linkmanDataList, refilling that list is
	 * what changes the rows.
	 */
	@SuppressWarnings("deprecation")
	public void func_pop_choice_people() {

		linkmanDataList.clear();
		for (int i = 0; i < linkmen.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("realname", linkmen.get(i).getReal_name());
			// The code "1" shows the male label and any other value shows the female label. The
			// order later maps the label back to a code.
			item.put("gender",
					"1".equals(linkmen.get(i).getCutizen_sex()) ? "男" : "女");
			item.put("idcard", linkmen.get(i).getId_card());
			linkmanDataList.add(item);
		}
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popview = layoutInflater.inflate(
					R.layout.popup_bm_list, null);
			lv_group = (ListView) popview.findViewById(R.id.lvGroup);
			choice_peo_adapter = new SimpleAdapter(activity,
					linkmanDataList, R.layout.popup_list_item,
					new String[] { "realname", "gender", "idcard" },
					new int[] { R.id.real_name, R.id.gender, R.id.idcard });
			lv_group.setAdapter(choice_peo_adapter);
			popupWindow = new PopupWindow(popview,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, with outside touch enabled, tapping outside the
		// popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(logined_infos_layout, Gravity.CENTER, 0, 0);

		// The item listener is set again on every show. Each time it replaces the previous one, so
		// it never stacks.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Reads the values back from the tapped row's text views, so they are the
				// displayed labels, not the raw codes.
				TextView realnameTV = (TextView) view
						.findViewById(R.id.real_name);
				TextView genderTV = (TextView) view.findViewById(R.id.gender);
				TextView idcardTV = (TextView) view.findViewById(R.id.idcard);

				String realname = realnameTV.getText().toString().trim();
				String gender = genderTV.getText().toString().trim();
				String idcard = idcardTV.getText().toString().trim();

				arrLinkMan[0] = realname;
				arrLinkMan[1] = gender;
				arrLinkMan[2] = idcard;

				// Both lists are emptied after a choice, so the next tap on the contact button
				// fetches contacts again.
				linkmanDataList.clear();
				linkmen.clear();
				info_true_name.setText(realname);
				info_gender.setText(gender);
				info_id_num.setText(idcard);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		// The gender code 1 shows male, 2 shows female, and any other value shows unknown.
		hideLoginView();
		info_username.setText(userSpUtil.getAccount());
		info_true_name.setText(userSpUtil.getRealName());
		if (userSpUtil.getGender() == 1) {
			info_gender.setText("男");
		}else if (userSpUtil.getGender() == 2) {
			info_gender.setText("女");
		}else {
			info_gender.setText("未知");
		}
		info_id_num.setText(userSpUtil.getIdCard());
		info_telphone_num.setText(userSpUtil.getPhone());
		reserved_title.setRight1ResId(R.drawable.logout_selector);
	}

	/**
	 * 初始化布局
	 */
	public void resetLayout() {
		// Clearing the stored booking id to "" lets showWarnDialog show again.
		if (spUtil == null) {
			spUtil = SharedPreferencesUtil.getinstance(getActivity());
		}
		spUtil.setCurrentYyghId("");
		spUtil.setCurrentYyghName("");
		loginResBean = null;
		// initData creates the four lists together, so checking hospitals alone covers all four.
		if (hospitals != null) {
			hospitals.clear();
			offices.clear();
			doctors.clear();
			dates.clear();
		}
		hospitalItem = null;
		officeItem = null;
		doctorItem = null;
		dateItem = null;
		searcheDoctor = "";
		// A new empty array means no contact is chosen, and the order falls back to the stored
		// profile.
		arrLinkMan = new String[3];
		// The adapters exist only after initData. Going to step 0 with isLogout true shows the
		// info panel and slides back from the left.
		if (hospitalAdapter != null) {
			hospitalAdapter.clearItem();
			officeAdapter.clearItem();
			doctorAdapter.clearItem();
			timeAdapter.clearItem();
			setCurrentChild(0, false, true);
		}

	}

	@Override
	protected void initData() {
		// Creates the dialogs that setListener later calls setOKAction on.
		warnDialog = new WarnYyghDialog(activity);
		reserved_title.setTitleName("预约挂号");
		reserved_title.setRight1Show(false);
		// Tabs are added in step order so that index n matches flipper child n.
		textViews = new ArrayList<TextView>();
		textViews.clear();
		textViews.add(0, text_regist_login);
		textViews.add(1, text_choice_hospital);
		textViews.add(2, text_choice_office);
		textViews.add(3, text_choice_doctor);
		textViews.add(4, text_fixed_time);
		textViews.add(5, text_successed);
		sole_int = new ArrayList<Integer>();
		// The wizard begins at step 0.
		sole_int.add(0);
		hospitals = new ArrayList<YYGHHospitalItem>();
		offices = new ArrayList<YYGHOfficeItem>();
		doctors = new ArrayList<YYGHDoctorItem>();
		dates = new ArrayList<YYGHDateItem>();
		hospitalAdapter = new ChoiceHospitalAdapter(getActivity());
		hospital_listview.setAdapter(hospitalAdapter);
		officeAdapter = new ChoiceOfficeAdapter(getActivity());
		office_listview.setAdapter(officeAdapter);
		doctorAdapter = new ChoiceDoctorAdapter(getActivity());
		doctor_listview.setAdapter(doctorAdapter);
		timeAdapter = new ChoiceTimeAdapter(getActivity());
		time_listview.setAdapter(timeAdapter);

		vrDialog = new VerifyRegistDialog(getActivity());
		logoutDialog = new LogoutYyghDialog(getActivity());
		linkmen = new ArrayList<LinkManBean>();
	}

	/**
	 * 功能：设置预约流程当前显示的界面 参数：current 当前的界面 isFromText ：是否是从标题部分跳转过来的
	 * isLogout ：是否是注销后返回
	 */
	private void setCurrentChild(int current, boolean isFromText,
			boolean isLogout) {
		// currentItem is the step shown before this call. Example: from step 3, tapping tab 2
		// moves back (3>=2 and 3-2=1). Tab 1 is ignored (3-1=2), and tab 4 is ignored (3>=4 is
		// false).
		currentItem = sole_int.get(0);
		// Step 0 never shows the title's right button. After a logout it also brings back the info
		// panel in place of the forms.
		if (current == 0) {
			reserved_title.setRight1Show(false);

			if (isLogout) {
				// 显示用户信息界面
				login_layout.setVisibility(View.GONE);
				regist_layout.setVisibility(View.GONE);
				logined_infos_layout.setVisibility(View.VISIBLE);
			}
		}
		// Tab navigation can only stay put or go one step back, and it always slides in from the
		// left.
		if (isFromText) {
			// 从标题部分只能退回到上一步
			if (currentItem >= current && currentItem - current <= 1) {
				sole_int.clear();
				sole_int.add(current);
				setSelector(current);
				inFromLeft();
				reserve_flipper.setDisplayedChild(current);
				reserved_title.setRight1Show(current != 0);
			}
		} else {
			// Programmatic navigation always goes to the step given. It slides in from the left
			// for a logout and from the right otherwise.
			sole_int.clear();
			sole_int.add(current);
			setSelector(current);
			if (isLogout) {
				inFromLeft();
			} else {
				inFromRight();
			}
			reserve_flipper.setDisplayedChild(current);
			reserved_title.setRight1Show(current != 0);
		}
	}

	/**
	 * 功能：根据当前点击的项设置部分点亮，部分不亮 参数：currentI 当前点击的项
	 */
	public void setSelector(int currentI) {
		// Walks all six tabs. The current tab gets a pressed background (left, middle or right
		// shape by position) and the pressed text colour; every other tab gets the normal ones.
		for (int i = 0; i < 6; i++) {
			if (currentI == i) {
				TextView textView = textViews.get(currentI);
				switch (currentI) {
				case 0:
					textView.setBackgroundResource(R.drawable.left_press);
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					textView.setBackgroundResource(R.drawable.middle_press);
					break;
				case 5:
					textView.setBackgroundResource(R.drawable.right_press);
				default:
					break;
				}
				textView.setTextColor(getActivity().getResources().getColor(
						R.color.color_title_press));
				if (i > 1) {
					// Scrolls the tab strip so later tabs stay visible. With tabs 120 px wide,
					// step 3 scrolls to 120*3-90 = 270 px. Steps 0 and 1 scroll back to the start.
					horizontalScrollView.smoothScrollTo(
							textViews.get(i).getWidth() * i - 90, 0);
				} else {
					horizontalScrollView.smoothScrollTo(0, 0);
				}
			} else {
				TextView textV = textViews.get(i);
				switch (i) {
				case 0:
					textV.setBackgroundResource(R.drawable.left_normal);
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					textV.setBackgroundResource(R.drawable.middle_normal);
					break;
				case 5:
					textV.setBackgroundResource(R.drawable.right_normal);
				default:
					break;
				}
				textV.setTextColor(getActivity().getResources().getColor(
						R.color.color_regist_text));
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch still reaches the view's normal handling after the keyboard
		// is hidden.
		PublicUtils.hideSoftMethod(getActivity());
		return false;
	}

}
