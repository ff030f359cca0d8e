/*
 * Runs an appointment booking flow as a six-step wizard inside a ViewFlipper: log in or register,
 * pick a hospital, a department, a doctor and a time slot, then show the confirmed booking. Each
 * pick stores the chosen item and sends a web-service request whose HEAD TYPE names the step and
 * whose BODY carries the stored account id plus the codes picked so far, so the steps must run in
 * order. Replies are parsed with Gson, a CLBZ of "0" counts as success, and the callbacks post
 * message codes to mHandler, which updates the views. Once a booking is confirmed, its details are
 * also posted to a separate JSON API through ReqJsonTask, and a success reply there runs the
 * SuccessAction passed to setOKAction. Logging out clears the stored account, the lists and the
 * selections, and returns to step 0.
 */
package com.bririvio.weisheng.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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
import com.bririvio.weisheng.bean.DateItem;
import com.bririvio.weisheng.bean.DoctorItem;
import com.bririvio.weisheng.bean.FixSuccessBean;
import com.bririvio.weisheng.bean.GetHospital_ResBean;
import com.bririvio.weisheng.bean.HospitalItem;
import com.bririvio.weisheng.bean.OfficeItem;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.bean.SimpleBean;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeJKDACX_LOGINReqBean;
import com.bririvio.weisheng.bean.YYGH_LOGINResBean;
import com.bririvio.weisheng.bean.YYGH_MainReqBean;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReservedRegistrationFragment extends ItotemBaseFragment implements View.OnTouchListener  {

	/**
	 * Message codes handled by mHandler; each network callback posts one of these instead of
	 * changing views itself. Pairs belong to one step: 0-1 login, 2-3 registration, 4-5 hospitals,
	 * 6-7 departments, 8-9 doctors, 10-11 booking confirmation, 12-13 time slots; 15-17 cover the
	 * warning dialog and the save-booking reply.
	 */
	private static final int LOGIN_SUCCESS=0,LOGIN_FAIL=1,
				REGIST_SUCCESS=2,REGIST_FAIL=3,
				CHOICE_HOSPITAL_SUCCESS=4,CHOICE_HOSPITAL_FAIL=5,
				CHOICE_OFFICE_SUCCESS=6,CHOICE_OFFICE_FAIL=7,
					CHOICE_DOCTOR_SUCCESS=8,CHOICE_DOCTOR_FAIL=9,
					FIX_DATE_SUCCESS=10,FIX_DATE_FAIL=11,CHOICE_DATE_SUCCESS=12,CHOICE_DATE_FAIL=13,
					SHOW_WARN_DIALOG=15,SAVE_SUCCESS=16,SAVE_FAILD=17;
	private String login_username;// 预约挂号登录 用户名
	private String login_text_password; // 预约挂号登录 密码

	private String regist_username; // 预约挂号 注册用户名
	private String regist_password1; // 预约挂号 注册密码
	private String verify_password; // 预约挂号注册二次确认密码
	private String true_name; // 预约挂号注册真实姓名
	private String citizen_cardnum; // 预约挂号注册公民卡号
	private String id_card; // 预约挂号注册身份证号码
	private String tel_num; // 预约挂号注册手机号码
	private String emai_address; // 预约挂号注册电子邮箱地址

	// 输入框
	private EditText username,text_password,regist_user_name,regist_password,person_card_num,
			regist_verify_password,true_username;
	private EditText id_num,phone_num,email_num;
	private RadioGroup sex_group;
	/**
	 * Set to true by the back button on the registration form; setListener reads it only once,
	 * when it decides whether to install the title's right-button listener.
	 */
	private boolean isUnclickback=false;

	// 切换界面的控件
	private TitleLayout reserved_title;
	/**
	 * Children are addressed by step index 0 to 5, the same indices used by textViews and
	 * sole_int.
	 */
	private ViewFlipper reserve_flipper;
	/**
	 * Scrolled by setSelector so the selected step label stays in view.
	 */
	private MyHorizListView horizontalScrollView;

	/**
	 * Step tab labels for indices 0 to 5; text_successed gets no click listener.
	 */
	private TextView text_regist_login, text_choice_hospital, text_choice_office,
			text_choice_doctor, text_fixed_time, text_successed;
	/**
	 * login_layout, regist_layout and logined_infos_layout all live on step 0, and the code makes
	 * only one of them visible at a time.
	 */
	private View regist_layout, login_layout;
	private ScrollView regist_scrollview;

	private View logined_infos_layout;//登录成功后信息界面
	private TextView info_username,info_true_name,info_gender,info_id_num,info_telphone_num;
	private TextView text_yy_num,text_yy_hospital,text_yy_office,text_yy_doctor,text_yy_time;

	/**
	 * Step that was showing when setCurrentChild was last called; read to decide whether a tab tap
	 * may go back.
	 */
	private int currentItem = 0;

	private ToggleLeftMenu toggleLeftMenu;

	private String gender="1";//默认为 男  1为男  2为女

	/**
	 * Body of the latest login or registration reply, or null after a reply that does not parse or
	 * after logout; mHandler reads it for LOGIN_SUCCESS and REGIST_SUCCESS.
	 */
	private YYGH_LOGINResBean loginResBean=null;
	/**
	 * Created empty in initData and replaced by the reply LIST on a successful fetch; list item
	 * clicks use the row position as an index into these lists.
	 */
	private ArrayList<HospitalItem>hospitals=null;
	private ArrayList<OfficeItem>offices=null;
	private ArrayList<DoctorItem>doctors=null;
	private ArrayList<DateItem> dates = null;

	/**
	 * Selections made so far; each later request reads the earlier ones, so the department, doctor
	 * and date requests need hospitalItem, officeItem and doctorItem set first. resetLayout sets
	 * all four back to null.
	 */
	private HospitalItem hospitalItem=null;
	private OfficeItem officeItem=null;
	private DoctorItem doctorItem=null;
	private DateItem dateItem=null;

	/**
	 * Doctor name filter sent as YSMC after trimming; it is reset to empty when a department is
	 * chosen, so the first doctor request is unfiltered.
	 */
	private String searcheDoctor="";

	private ChoiceHospitalAdapter hospitalAdapter;
	private ChoiceOfficeAdapter officeAdapter;
	private ChoiceDoctorAdapter doctorAdapter;
	private ChoiceTimeAdapter timeAdapter;

	/**
	 * Tab labels in step order, filled in initData; index i is the label for flipper child i.
	 */
	private ArrayList<TextView>textViews;
	/**
	 * After initData it always holds exactly one value, the index of the step now shown;
	 * setCurrentChild clears it and adds the new index, and the click listener uses contains() to
	 * ignore taps on the current step.
	 */
	private ArrayList<Integer> sole_int;

	/**
	 * regist_btn opens the registration form, regist submits it, and btnBack returns from that
	 * form to login.
	 */
	private Button regist_begin_btn,regist_btn,login_btn,regist,btnBack,logout_btn;
	private EditText edit_search;
	private ListView hospital_listview,office_listview,doctor_listview,time_listview;

	/**
	 * Booking confirmation dialog; its OK action sends the YYGH_GH request.
	 */
	private VerifyRegistDialog vrDialog;
	private LogoutYyghDialog logoutDialog;
	/**
	 * Host activity saved in onAttach; used as the context for toasts, dialogs and requests.
	 */
	private Activity activity;

	/**
	 * Created in initData, and created again on demand in mHandler if still null.
	 */
	private WarnYyghDialog warnDialog;

	/**
	 * Run after the booking details are saved; it is dereferenced without a null check, so
	 * setOKAction must be called before a booking completes.
	 */
	private SuccessAction mAction;

	/**
	 * Lets a caller react once a confirmed booking has also been saved by the JSON API.
	 */
	public static interface SuccessAction{
		public void doAction();
	}

	/**
	 * Stores the callback and returns this fragment so the call can be chained after construction.
	 */
	public ReservedRegistrationFragment setOKAction(SuccessAction action){
		this.mAction=action;
		return this;
	}

	/**
	 * Applies view updates for the message codes above; new Handler() binds to the looper of the
	 * thread that constructs the fragment, so the work runs there whichever thread posts the
	 * message.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_WARN_DIALOG:

					if(warnDialog==null){
						warnDialog=new WarnYyghDialog(activity);
					}

					warnDialog.show();
					break;

				// Shows the API's message, then runs the caller's SuccessAction.
				case SAVE_SUCCESS:{
					Bundle bdl=msg.getData();
					String message=bdl.getString("message");
					ToastAlone.showToast(activity, message, Toast.LENGTH_SHORT);
					mAction.doAction();
					break;
				}
				// Shows the API's message only; the SuccessAction is not run.
				case SAVE_FAILD:{
					Bundle bdl=msg.getData();
					String message=bdl.getString("message");
					ToastAlone.showToast(activity, message, Toast.LENGTH_SHORT);
					break;
				}

				case CHOICE_HOSPITAL_SUCCESS:
					if(hospitals!=null&&!hospitals.isEmpty()){
						hospitalAdapter.clearItem();
					}
					break;

				// Registration replies are parsed into the same login reply type, so a successful
				// registration shows the account exactly as a login does.
				case LOGIN_SUCCESS:
				case REGIST_SUCCESS:
					hideLoginView();
					info_username.setText(loginResBean.getUSERNAME());
					info_true_name.setText(loginResBean.getREALNAME());
					// An XB of "1" shows 男; any other value, null included, shows 女.
					info_gender.setText("1".equals(loginResBean.getXB())?"男":"女");
					info_id_num.setText(loginResBean.getSFZ());
					info_telphone_num.setText(loginResBean.getPHONE());

					// Stores the account id and name; every later request sends this id as BODY
					// ID, and showWarnDialog and sendYyghInfo read these values back.
					spUtil.setCurrentYyghId(loginResBean.getID());
					spUtil.setCurrentYyghName(loginResBean.getUSERNAME());

					// Gives the title's right button the logout icon; the listener installed in
					// setListener opens logoutDialog.
					reserved_title.setRight1ResId(R.drawable.logout_selector);
					break;

				case CHOICE_OFFICE_SUCCESS:
					if(offices!=null&&!offices.isEmpty()){
						officeAdapter.clearItem();
					}
					break;

				case CHOICE_DOCTOR_SUCCESS:
					if(doctors!=null&&!doctors.isEmpty()){
						doctorAdapter.clearItem();
					}
					break;

				// Fills the success page from the stored selections, so hospitalItem, officeItem,
				// doctorItem and dateItem must all be non-null when this message arrives.
				case FIX_DATE_SUCCESS:
					Bundle data=msg.getData();
					String xsyyh=data.getString("xsyyh");
					LogUtil.i("reserve", "xsyyh=="+xsyyh);
					String yyh=data.getString("yyh");
					text_yy_num.setText("预约号："+xsyyh);
					text_yy_hospital.setText("预约医院："+hospitalItem.getYYMC());
					text_yy_office.setText("科室："+officeItem.getKSMC());
					text_yy_doctor.setText("医生："+doctorItem.getYSMC());
					// TIMESTAMP is formatted as yyyy-MM-dd and the week day is derived from that
					// string; an SD of "1" is shown as 上午 and any other value, such as "2", as 下午.
					String date_date=PublicUtils.TimeStamp2Date(dateItem.getTIMESTAMP(),"yyyy-MM-dd");
					String date_week=PublicUtils.getWeek(date_date);
					String date_time="1".equals(dateItem.getSD())?"上午":"下午";
					text_yy_time.setText("预约时间："+date_date+" ("+date_week+"、"+date_time+")");

					// Forwards the booking to the JSON API after the page is filled, reusing the
					// same selections plus both booking numbers.
					sendYyghInfo(yyh,xsyyh);

					break;

				case CHOICE_HOSPITAL_FAIL:
					hospitalAdapter.clearItem();
					break;
				case LOGIN_FAIL:
					break;
				case REGIST_FAIL:
					break;
				case CHOICE_OFFICE_FAIL:
					officeAdapter.clearItem();
					break;
				case CHOICE_DOCTOR_FAIL:
					doctorAdapter.clearItem();
					break;
				case FIX_DATE_FAIL:
					break;
				case CHOICE_DATE_SUCCESS:
					if(dates!=null&&!dates.isEmpty()){
						timeAdapter.clearItem();
					}
					break;
				case CHOICE_DATE_FAIL:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles the save-booking JSON reply: receiveData parses the raw text into a SimpleBean, and
	 * reciveMessage turns it into SAVE_SUCCESS or SAVE_FAILD.
	 */
	RequestInterface getAddRequest = new RequestInterface() {

		@Override
		public Object receiveData(String url, String result, String type) {

			LogUtil.i("reserve", "result="+result);
			Gson gson =new Gson();
			SimpleBean jr = null;
			Type cvbType = new TypeToken<SimpleBean>(){}.getType();
			try {
			 // Text that is not valid JSON is logged and leaves jr null, which reciveMessage then
			 // only logs.
			 jr = gson.fromJson(result, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();

			}
			return jr;
		}
		@Override
		public void reciveMessage(String url, Object result, String type){

			if (result == null) {
				LogUtil.i("test", "result is null");
			}else{
				SimpleBean jr = (SimpleBean) result;
				// Only a result of exactly "1" counts as saved; any other value, null included, is
				// handled as a failure.
				if("1".equals(jr.getResult())){
					// Both outcomes are posted with a 400 ms delay and carry the server message in
					// the Bundle under "message", which mHandler toasts.
					Message msg=new Message();
					msg.what=SAVE_SUCCESS;
					Bundle bdl=new Bundle();
					bdl.putString("message", jr.getMessage());
					msg.setData(bdl);
					mHandler.sendMessageDelayed(msg, 400L);
				}else{
					Message msg=new Message();
					msg.what=SAVE_FAILD;
					Bundle bdl=new Bundle();
					bdl.putString("message", jr.getMessage());
					msg.setData(bdl);
					mHandler.sendMessageDelayed(msg, 400L);
				}
			}
		}

		// Request errors are ignored here, so neither a toast nor the SuccessAction follows them.
		@Override
		public void appearException(Exception e, String url, String type) {

		}
	};

	/**
	 * Shared click handler for the logout, login, register-submit and step-tab controls.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
				// Only asks for confirmation; the logout itself happens in the dialog's OK action,
				// which calls resetLayout.
				case R.id.logout_btn:
					logoutDialog.show();

					break;
				case R.id.login_btn:
					// 登录
					if (checkLogin()) {
						// checkLogin fills login_username and login_text_password, which
						// loginReserved then sends, so the check must run first.
						loginReserved();
					}
					break;
				case R.id.regist:
					// 注册
					if (checkRegist()) {
						// checkRegist copies the form into the regist_* fields and upper-cases an
						// x in the ID number before registReserved reads them.
						registReserved();
					}
					break;
				case R.id.regist_begin_btn:
					// Starts the wizard: fetches hospitals and slides forward to step 1, unless
					// step 1 is already showing.
					if(!sole_int.contains(1)){
						getHospitalReserved();
						setCurrentChild(1, false,false);
					}

					break;
				case R.id.text_regist_login:
					// Tab taps pass isFromText true, so setCurrentChild honors them only when they
					// go back by at most one step.
					if(!sole_int.contains(0))
						setCurrentChild(0, true,false);
					break;
				case R.id.text_choice_hospital:
					if(!sole_int.contains(1))
						setCurrentChild(1, true,false);
					break;
				case R.id.text_choice_office:
					if(!sole_int.contains(2))
						setCurrentChild(2, true,false);
					break;
				case R.id.text_choice_doctor:
					if(!sole_int.contains(3))
						setCurrentChild(3, true, false);
					break;
				case R.id.text_fixed_time:
					if(!sole_int.contains(4))
						setCurrentChild(4, true,false);
					break;
			}

		}
	};

	/**
	 * Builds form pairs for the save_bespoke_infor action: member id from userSpUtil, the stored
	 * account name and id, the two booking numbers from the hospital reply, and the schedule id,
	 * names, title, timestamp and period from the stored selections. All four selections must be
	 * set.
	 */
	private void sendYyghInfo(String yyh,String xsyyh){
		ArrayList<NameValuePair> mparam=new ArrayList<NameValuePair>();
		ParamThree mp=new ParamThree("health", "api", "save_bespoke_infor");
		mparam.add(new BasicNameValuePair("memberid", userSpUtil.getMemberId()));
		mparam.add(new BasicNameValuePair("bespoke_account", spUtil.getCurrentYyghName()));
		mparam.add(new BasicNameValuePair("hosbesid", yyh));
		mparam.add(new BasicNameValuePair("showbesid", xsyyh));
		mparam.add(new BasicNameValuePair("scheid", dateItem.getYYPBID()));
		mparam.add(new BasicNameValuePair("hospital_name", hospitalItem.getYYMC()));
		mparam.add(new BasicNameValuePair("hospital_department", officeItem.getKSMC()));
		mparam.add(new BasicNameValuePair("doc_technical", doctorItem.getZC()));
		mparam.add(new BasicNameValuePair("bespoke_time", dateItem.getTIMESTAMP()));
		mparam.add(new BasicNameValuePair("doc_name", doctorItem.getYSMC()));
		mparam.add(new BasicNameValuePair("time_quantum", dateItem.getSD() ));
		mparam.add(new BasicNameValuePair("bespoke_id", spUtil.getCurrentYyghId() ));


		// Sends with a loading message; the reply goes to getAddRequest.
		new ReqJsonTask(getAddRequest, getActivity(), true)
				.setLoadText("正在上传预约挂号信息，请稍等").execute(mp,mparam);
	}

	/**
	 * Keeps the activity for later use and requires it to implement ToggleLeftMenu, rethrowing the
	 * cast failure with a message naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.activity=activity;
			toggleLeftMenu = (ToggleLeftMenu) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ToggleLeftMenu");
		}
	}

	/**
	 * Inflates the layout without attaching it to container, and hides the soft keyboard on any
	 * touch of the root through onTouch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.reserved_registration, null,
				false);
		rootView.setOnTouchListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Shows the warning dialog 200 ms later only when the stored account id equals the empty
	 * string that resetLayout writes; spUtil is created here if still null, so the method does not
	 * rely on it being set elsewhere.
	 */
	public void showWarnDialog(){
		if(spUtil==null)spUtil=SharedPreferencesUtil.getinstance(getActivity());
		LogUtil.i("reserve", "spUtil.getCurrentYyghId()="+spUtil.getCurrentYyghId());
		if("".equals(spUtil.getCurrentYyghId()))
			mHandler.sendEmptyMessageDelayed(SHOW_WARN_DIALOG, 200L);
	}

	/**
	 * init view
	 */
	@Override
	protected void initView() {
		// Looks up views through getView(), so it needs the root returned by onCreateView to be in
		// place.
		username = (EditText) getView().findViewById(R.id.username);
		text_password = (EditText) getView().findViewById(R.id.password);

		regist_user_name = (EditText) getView()
				.findViewById(R.id.regist_user_name);
		regist_password = (EditText) getView().findViewById(R.id.regist_password);
		regist_verify_password = (EditText) getView()
				.findViewById(R.id.regist_verify_password);
		true_username = (EditText) getView().findViewById(R.id.true_username);
		person_card_num = (EditText) getView().findViewById(R.id.person_card_num);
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
		text_fixed_time = (TextView) getView()
				.findViewById(R.id.text_fixed_time);
		text_successed = (TextView) getView().findViewById(R.id.text_successed);
		regist_btn = (Button) getView().findViewById(R.id.regist_btn);
		login_btn = (Button) getView().findViewById(R.id.login_btn);
		regist = (Button) getView().findViewById(R.id.regist);
		btnBack= (Button) getView().findViewById(R.id.btnBack);
		logout_btn=(Button) getView().findViewById(R.id.logout_btn);

		regist_begin_btn = (Button) getView().findViewById(
				R.id.regist_begin_btn);

		regist_layout = getView().findViewById(R.id.regist_layout);
		login_layout = getView().findViewById(R.id.login_layout);
		// The login form, the registration scroll view and the doctor list also hide the keyboard
		// on touch; their own touch handling still runs because onTouch returns false.
		login_layout.setOnTouchListener(this);

		regist_scrollview = (ScrollView) regist_layout
				.findViewById(R.id.regist_scrollview);
		regist_scrollview.setOnTouchListener(this);

		logined_infos_layout=getView().findViewById(R.id.logined_infos_layout);
		//编辑框
		edit_search=(EditText) getView().findViewById(R.id.edit_search);
		//列表
		hospital_listview=(ListView) getView().findViewById(R.id.hospital_listview);
		office_listview=(ListView) getView().findViewById(R.id.office_listview);
		doctor_listview=(ListView) getView().findViewById(R.id.doctor_listview);
		doctor_listview.setOnTouchListener(this);
		time_listview=(ListView) getView().findViewById(R.id.time_listview);
		//text

		info_username=(TextView) getView().findViewById(R.id.info_username);
		info_true_name=(TextView) getView().findViewById(R.id.info_true_name);
		info_gender=(TextView) getView().findViewById(R.id.info_gender);
		info_id_num=(TextView) getView().findViewById(R.id.info_id_num);
		info_telphone_num=(TextView) getView().findViewById(R.id.info_telphone_num);

		text_yy_num=(TextView) getView().findViewById(R.id.text_yy_num);
		text_yy_hospital=(TextView) getView().findViewById(R.id.text_yy_hospital);
		text_yy_office=(TextView) getView().findViewById(R.id.text_yy_office);
		text_yy_doctor=(TextView) getView().findViewById(R.id.text_yy_doctor);
		text_yy_time=(TextView) getView().findViewById(R.id.text_yy_time);



		logout_btn.setOnClickListener(listener);
		regist_begin_btn.setOnClickListener(listener);
		text_regist_login.setOnClickListener(listener);
		text_choice_hospital.setOnClickListener(listener);
		text_choice_office.setOnClickListener(listener);
		text_choice_doctor.setOnClickListener(listener);
		text_fixed_time.setOnClickListener(listener);
		// text_successed gets no listener and is marked non-clickable, so step 5 is reached only
		// through a confirmed booking in getConfirmReserved.
		text_successed.setClickable(false);

		login_btn.setOnClickListener(listener);
		regist.setOnClickListener(listener);
	}

	/**
	 * Requests the hospital list for the current account. A CLBZ of "0" replaces hospitals with
	 * the returned LIST; otherwise the old list is cleared and CLJG is shown. A reply that does not
	 * parse, or a null BODY, leaves everything unchanged.
	 */
	private void getHospitalReserved(){

		WSeBaseBean<WSeDefaultHeadBean,YYGH_MainReqBean>
				baseWebserviceBean=new WSeBaseBean<WSeDefaultHeadBean, YYGH_MainReqBean>();
		// The HEAD carries only the request TYPE, with empty KEY and USERNAME; the account is
		// identified by the stored id in BODY.
		WSeDefaultHeadBean headBean=new WSeDefaultHeadBean();
		headBean.setTYPE("YYGH_CHOOSE_HOSPITAL");
		headBean.setKEY("");
		headBean.setUSERNAME("");

		YYGH_MainReqBean bodyBean=new YYGH_MainReqBean();
		bodyBean.setID(spUtil.getCurrentYyghId());

		baseWebserviceBean.setHEAD(headBean);
		baseWebserviceBean.setBODY(bodyBean);

		ReqWebServiceTask task=new ReqWebServiceTask(activity, baseWebserviceBean, WSeStyle.Y, new ReqWSeInterface() {

			@Override
			public void result(String json) {
				LogUtil.i("reserve", "login-josn-"+json);
				Gson gson=new Gson();
				WSeBaseBean<WSeDefaultHeadBean, GetHospital_ResBean<HospitalItem>>
					 result=null;
				Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, GetHospital_ResBean<HospitalItem>>>(){}.getType();
				try {
					result = gson.fromJson(json, cvbType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				GetHospital_ResBean<HospitalItem> body=result != null ? result.getBODY() : null;
				if(body!=null){
					String clbz=body.getCLBZ();
					hospitals.clear();
					if("0".equals(clbz)){

						hospitals=body.getLIST();
						mHandler.sendEmptyMessage(CHOICE_HOSPITAL_SUCCESS);
						showToast(body.getCLJG());
					}else{
						showToast(body.getCLJG());
						mHandler.sendEmptyMessage(CHOICE_HOSPITAL_FAIL);
					}
				}
			}

			// Request failures are ignored, leaving the list and the current step unchanged.
			@Override
			public void exception(String exMsg) {
			}
		},true);

		task.execute("");
	}

	private void showToast(String message){
		ToastAlone.showToast(activity, message, Toast.LENGTH_SHORT);
	}

	/**
	 * Sends YYGH_REGIST with the values checkRegist copied from the form plus the gender from
	 * sex_group, which stays "1" unless the women button is chosen; the reply body is kept in
	 * loginResBean so REGIST_SUCCESS can show the new account.
	 */
	private void registReserved(){

		WSeBaseBean<WSeDefaultHeadBean,YYGH_RegistReqBean>
		baseWebserviceBean=new WSeBaseBean<WSeDefaultHeadBean, YYGH_RegistReqBean>();
		WSeDefaultHeadBean headBean=new WSeDefaultHeadBean();
		headBean.setTYPE("YYGH_REGIST");
		headBean.setKEY("");
		headBean.setUSERNAME("");

		YYGH_RegistReqBean bodyBean=new YYGH_RegistReqBean();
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
		ReqWebServiceTask task=new ReqWebServiceTask(activity, baseWebserviceBean, WSeStyle.Y, new ReqWSeInterface() {

			@Override
			public void result(String json) {
				LogUtil.i("reserve", "login-josn-"+json);
				Gson gson=new Gson();
				WSeBaseBean<WSeDefaultHeadBean, YYGH_LOGINResBean>
						result=null;
				Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, YYGH_LOGINResBean>>(){}.getType();
				try {
					result = gson.fromJson(json, cvbType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();

				}
				// loginResBean is overwritten even when the reply does not parse or lacks a BODY,
				// becoming null; in that case no message is sent.
				loginResBean=result != null ? result.getBODY() : null;
				if(loginResBean!=null){
					String clbz=loginResBean.getCLBZ();
					if("0".equals(clbz)){
						showToast(loginResBean.getCLJG());
						mHandler.sendEmptyMessage(REGIST_SUCCESS);
					} else{
						mHandler.sendEmptyMessage(REGIST_FAIL);
						showToast(loginResBean.getCLJG());
					}
				}
			}

			@Override
			public void exception(String exMsg) {
			}
		},true);

		task.execute("");
	}



	/**
	 * Sends YYGH_LOGIN with the trimmed name and password from checkLogin; on CLBZ "0",
	 * LOGIN_SUCCESS swaps step 0 to the account info view.
	 */
	private void loginReserved(){
		WSeBaseBean<WSeDefaultHeadBean,WSeJKDACX_LOGINReqBean>
		baseWebserviceBean=new WSeBaseBean<WSeDefaultHeadBean, WSeJKDACX_LOGINReqBean>();
		WSeDefaultHeadBean headBean=new WSeDefaultHeadBean();
		headBean.setTYPE("YYGH_LOGIN");
		headBean.setKEY("");
		headBean.setUSERNAME("");

		WSeJKDACX_LOGINReqBean bodyBean=new WSeJKDACX_LOGINReqBean(
				login_username	, login_text_password);

		baseWebserviceBean.setHEAD(headBean);
		baseWebserviceBean.setBODY(bodyBean);
		ReqWebServiceTask task=new ReqWebServiceTask(activity, baseWebserviceBean, WSeStyle.Y, new ReqWSeInterface() {

			@Override
			public void result(String json) {
				LogUtil.i("reserve", "login-josn-"+json);
				Gson gson=new Gson();
				WSeBaseBean<WSeDefaultHeadBean, YYGH_LOGINResBean>
					 result=null;
				Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, YYGH_LOGINResBean>>(){}.getType();
				try {
					result = gson.fromJson(json, cvbType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();

				}
				loginResBean=result != null ? result.getBODY() : null;
				if(loginResBean!=null){
					String clbz=loginResBean.getCLBZ();
					if("0".equals(clbz)){
						showToast(loginResBean.getCLJG());
						mHandler.sendEmptyMessage(LOGIN_SUCCESS);
					} else{
						showToast(loginResBean.getCLJG());
						mHandler.sendEmptyMessage(LOGIN_FAIL);
					}
				}
			}

			@Override
			public void exception(String exMsg) {
			}
		},true);

		task.execute("");
	}

	/**
	 * Hides the keyboard and swaps step 0 from the login and registration forms to the logged-in
	 * account info.
	 */
	private void hideLoginView() {

		PublicUtils.hideSoftMethod(activity);
		logined_infos_layout.setVisibility(View.VISIBLE);
		login_layout.setVisibility(View.GONE);
		regist_layout.setVisibility(View.GONE);

	}

	/**
	 * Copies every form field into the regist_* fields, then checks them in order and toasts only
	 * the first problem. Name: non-empty, at least 6 characters, starting with an ASCII letter;
	 * password: at least 6 characters and equal to the confirmation; real name, ID number and
	 * phone: non-empty. Citizen card and email are not checked. Example: name "ab1234", password
	 * "123456" twice, other required fields filled, returns true.
	 */
	protected boolean checkRegist() {
		boolean isRight = false;
		regist_username = regist_user_name.getText().toString();
		regist_password1 = regist_password.getText().toString();
		verify_password = regist_verify_password.getText().toString();
		true_name = true_username.getText().toString();
		citizen_cardnum = person_card_num.getText().toString();
		id_card = id_num.getText().toString();
		tel_num = phone_num.getText().toString();
		emai_address = email_num.getText().toString();

		if ("".equals(regist_username)) {
			ToastAlone.showToast(activity, "用户名不能为空", Toast.LENGTH_SHORT);
		} else if (regist_username.length() < 6) {
			ToastAlone.showToast(activity, "用户名长度不能小于6位", Toast.LENGTH_SHORT);
		} else if (!this.isLetter(regist_username.charAt(0))) {
			ToastAlone.showToast(activity, "用户名必须以字母开头", Toast.LENGTH_SHORT);
		} else if ("".equals(regist_password1)) {
			ToastAlone.showToast(activity, "密码不能为空", Toast.LENGTH_SHORT);
		} else if (regist_password1.length() < 6) {
			ToastAlone.showToast(activity, "密码长度不能小于6位", Toast.LENGTH_SHORT);
		} else if ("".equals(verify_password)) {
			ToastAlone.showToast(activity, "二次密码不能为空", Toast.LENGTH_SHORT);
		} else if (!regist_password1.equals(verify_password)) {
			ToastAlone.showToast(activity, "两次输入密码必须得一致", Toast.LENGTH_SHORT);
		} else if ("".equals(true_name)) {
			ToastAlone.showToast(activity, "真实姓名不能为空", Toast.LENGTH_SHORT);
		} else if("".equals(id_card)){
			ToastAlone.showToast(activity, "身份证号不能为空", Toast.LENGTH_SHORT);
		} else {
			// Reached only after every earlier check passed; every lower-case x in the ID number
			// becomes X, so "12345x" is sent as "12345X", and the phone check comes after this.
			if(id_card!=null&&id_card.contains("x")){
				id_card = id_card.replace("x", "X");
			}
			if("".equals(tel_num)){
				ToastAlone.showToast(activity, "手机号码不能为空", Toast.LENGTH_SHORT);
			}else
				isRight=true;
		}
		return isRight;
	}
		// only ASCII letters A-Z and a-z count
		private boolean isLetter(char c) {
			if (Character.isLetter(c)) {
				int i = c;
				// For example 'k' (107) passes, while 'é' (233) passes Character.isLetter but
				// fails the range test, and a digit fails the first test.
				if (i > 64 && i < 91 || i > 96 && i < 123) {
					return true;
				}
			}
			return false;
        }

	/**
	 * Trims both inputs, unlike checkRegist, and stores them in login_username and
	 * login_text_password; toasts the first empty field and returns false in that case.
	 */
	protected boolean checkLogin() {
		boolean isRight = false;
		Editable userText = username.getText();
		Editable passText = text_password.getText();

		login_username = userText.toString().trim();
		login_text_password = passText.toString().trim();

		if ("".equals(login_username)) {
			ToastAlone.showToast(activity, "用户名不能为空", Toast.LENGTH_SHORT);
		} else if ("".equals(login_text_password)) {
			ToastAlone.showToast(activity, "密码不能为空", Toast.LENGTH_SHORT);
		} else
			isRight = true;
		return isRight;
	}

	/**
	 * Pair used when going back: the new page slides in from the left while the old one leaves to
	 * the right.
	 */
	private void inFromLeft() {
		reserve_flipper.setInAnimation(inFromLeftAnimation());
		reserve_flipper.setOutAnimation(outToRightAnimation());
	}

	/**
	 * Pair used when moving forward to a later step.
	 */
	private void inFromRight() {
		reserve_flipper.setInAnimation(inFromRightAnimation());
		reserve_flipper.setOutAnimation(outToLeftAnimation());
	}

	/**
	 * in from right
	 */
	public static Animation inFromRightAnimation() {
		// X moves from one full parent width to the right (1.0) to its resting place (0) over 350
		// ms on an accelerating curve; Y stays fixed.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
				+0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(350);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * out to left
	 */
	public static Animation outToLeftAnimation() {
		// Moves from rest to one parent width to the left (-1.0) over the same 350 ms curve,
		// pairing with inFromRightAnimation.
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(350);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * Mirror of inFromRightAnimation: starts one parent width to the left (-1.0) and ends in place
	 * over 350 ms.
	 */
	public static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				+0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(350);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	/**
	 * out to right
	 */
	public static Animation outToRightAnimation() {
		// Ends one parent width to the right, pairing with inFromLeftAnimation.
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				+1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(350);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}


	/**
	 * Gives label id the pressed background for its position (left end, middle or right end) and
	 * the pressed text color, and resets the other five to normal; an id outside 0 to 5 leaves all
	 * six normal.
	 */
	public void setSelector(int id) {

		for (int i = 0; i < 6; i++) {

			if (id == i) {
				TextView textView = textViews.get(id);
				switch (id) {
					case 0:
						textView
								.setBackgroundResource(R.drawable.left_press);
						break;
					case 1:
					case 2:
					case 3:
					case 4:
						textView
								.setBackgroundResource(R.drawable.middle_press);
						break;
					case 5:
						textView
								.setBackgroundResource(R.drawable.right_press);
						break;

				}
				textView.setTextColor(getActivity().getResources().getColor(
						R.color.color_title_press));
				// For steps above 1 it scrolls to label width times index minus 90 pixels, so a
				// 120-pixel label at step 3 scrolls to 360 - 90 = 270; steps 0 and 1 scroll back
				// to the start.
				if (i > 1)
					horizontalScrollView.smoothScrollTo(textViews.get(i)
							.getWidth()
							* (i) - 90, 0);
				else
					horizontalScrollView.smoothScrollTo(0, 0);
			} else {
				TextView textV = textViews.get(i);
				switch (i) {
					case 0:
						textV
								.setBackgroundResource(R.drawable.left_normal);
						break;
					case 1:
					case 2:
					case 3:
					case 4:
						textV
								.setBackgroundResource(R.drawable.middle_normal);
						break;
					case 5:
						textV
								.setBackgroundResource(R.drawable.right_normal);
						break;

				}
				textV.setTextColor(getActivity().getResources().getColor(
						R.color.color_regist_text));
			}
		}
	}

	/**
	 * init data
	 */
	@Override
	protected void initData() {
		// Builds the state later steps rely on: step labels, starting step, the four empty lists
		// with their adapters, and the dialogs; setListener calls setOKAction on vrDialog and
		// logoutDialog, so they must exist before it runs.
		warnDialog=new WarnYyghDialog(activity);
		reserved_title.setTitleName("预约挂号");
		// Hidden on step 0; setCurrentChild shows it on every later step.
		reserved_title.setRight1Show(false);

		//水平的listview
		textViews = new ArrayList<TextView>();
		textViews.clear();
		textViews.add(0, text_regist_login);
		textViews.add(1, text_choice_hospital);
		textViews.add(2, text_choice_office);
		textViews.add(3, text_choice_doctor);
		textViews.add(4, text_fixed_time);
		textViews.add(5, text_successed);

		// Step 0, login or registration, is the starting step.
		sole_int = new ArrayList<Integer>();
		sole_int.add(0);

		hospitals=new ArrayList<HospitalItem>();
		offices=new ArrayList<OfficeItem>();
		doctors=new ArrayList<DoctorItem>();
		dates=new ArrayList<DateItem>();
		hospitalAdapter=new ChoiceHospitalAdapter(getActivity());
		hospital_listview.setAdapter(hospitalAdapter);
		officeAdapter=new ChoiceOfficeAdapter(getActivity());
		office_listview.setAdapter(officeAdapter);
		doctorAdapter=new ChoiceDoctorAdapter(getActivity());
		doctor_listview.setAdapter(doctorAdapter);
		timeAdapter=new ChoiceTimeAdapter(getActivity());
		time_listview.setAdapter(timeAdapter);

		vrDialog=new VerifyRegistDialog(getActivity());

		logoutDialog=new LogoutYyghDialog(getActivity());
	}


	/**
	 * Moves the flipper to step current and updates the labels and the title's right button, which
	 * is hidden only on step 0. isFromText marks a tab tap; isLogout brings the login form back on
	 * step 0 and makes the page slide in from the left.
	 */
	private void setCurrentChild(int current, boolean isFromText,boolean isLogout) {
		currentItem = sole_int.get(0);

		if(current==0){
			reserved_title.setRight1Show(false);
			if(isLogout){
				login_layout.setVisibility(View.VISIBLE);
				regist_layout.setVisibility(View.GONE);
				logined_infos_layout.setVisibility(View.GONE);
			}
		}

		if (isFromText) {
			// A tab tap is honored only when it stays or goes back one step: from step 3, a tap on
			// step 2 moves back, while a tap on step 1 or step 4 is ignored and sole_int keeps 3.
			if (currentItem >= current && currentItem - current <= 1) {
				sole_int.clear();
				sole_int.add(current);
				setSelector(current);
				inFromLeft();
				reserve_flipper.setDisplayedChild(current);
				reserved_title.setRight1Show(current == 0 ? false : true);
			}
		} else {
			// Moves made in code always happen, in either direction; they slide in from the right
			// unless this is a logout.
			sole_int.clear();
			sole_int.add(current);
			setSelector(current);
			if(isLogout)inFromLeft();
			else  inFromRight();
			reserve_flipper.setDisplayedChild(current);
			reserved_title
					.setRight1Show(current == 0 ? false : true);
		}

	}

	/**
	 * Requests departments with YYGH_CHOOSE_KS for the chosen hospital's YYBM, so hospitalItem
	 * must be set; on CLBZ "0" offices becomes the returned LIST, otherwise it is emptied and CLJG
	 * is shown.
	 */
	private void getOfficesReserved(){
		WSeBaseBean<WSeDefaultHeadBean,YYGH_MainReqBean>
			baseWebserviceBean=new WSeBaseBean<WSeDefaultHeadBean, YYGH_MainReqBean>();
		WSeDefaultHeadBean headBean=new WSeDefaultHeadBean();
		headBean.setTYPE("YYGH_CHOOSE_KS");
		headBean.setKEY("");
		headBean.setUSERNAME("");

		YYGH_MainReqBean bodyBean=new YYGH_MainReqBean();
		bodyBean.setID(spUtil.getCurrentYyghId());
		bodyBean.setYYBM(hospitalItem.getYYBM());

		baseWebserviceBean.setHEAD(headBean);
		baseWebserviceBean.setBODY(bodyBean);

		ReqWebServiceTask task=new ReqWebServiceTask(activity, baseWebserviceBean, WSeStyle.Y, new ReqWSeInterface() {

			@Override
			public void result(String json) {
				LogUtil.i("reserve", "login-josn-"+json);
				Gson gson=new Gson();
				WSeBaseBean<WSeDefaultHeadBean, GetHospital_ResBean<OfficeItem>>
					 result=null;
				Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, GetHospital_ResBean<OfficeItem>>>(){}.getType();
				try {
					result = gson.fromJson(json, cvbType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				GetHospital_ResBean<OfficeItem> body=result != null ? result.getBODY() : null;
				if(body!=null){
					String clbz=body.getCLBZ();
					offices.clear();
					if("0".equals(clbz)){
						offices=body.getLIST();
						mHandler.sendEmptyMessage(CHOICE_OFFICE_SUCCESS);
						showToast(body.getCLJG());
					}else{
						showToast(body.getCLJG());
						mHandler.sendEmptyMessage(CHOICE_OFFICE_FAIL);
					}
				}
			}

			@Override
			public void exception(String exMsg) {
			}
		},true);

		task.execute("");
	}

	/**
	 * Requests doctors with YYGH_CHOOSE_DOCTOR for the chosen hospital and department codes,
	 * filtered by the trimmed search text; the reply is handled like the department list, with
	 * doctors replaced on success.
	 */
	private void getDoctorsReserved(){
		WSeBaseBean<WSeDefaultHeadBean,YYGH_MainReqBean>
			baseWebserviceBean=new WSeBaseBean<WSeDefaultHeadBean, YYGH_MainReqBean>();
		WSeDefaultHeadBean headBean=new WSeDefaultHeadBean();
		headBean.setTYPE("YYGH_CHOOSE_DOCTOR");
		headBean.setKEY("");
		headBean.setUSERNAME("");

		YYGH_MainReqBean bodyBean=new YYGH_MainReqBean();
		bodyBean.setID(spUtil.getCurrentYyghId());
		bodyBean.setYYBM(hospitalItem.getYYBM());
		bodyBean.setKSBM(officeItem.getKSBM());
		bodyBean.setYSMC(searcheDoctor.trim());

		baseWebserviceBean.setHEAD(headBean);
		baseWebserviceBean.setBODY(bodyBean);

		ReqWebServiceTask task=new ReqWebServiceTask(activity, baseWebserviceBean, WSeStyle.Y, new ReqWSeInterface() {

			@Override
			public void result(String json) {
				LogUtil.i("reserve", "login-josn-"+json);
				Gson gson=new Gson();
				WSeBaseBean<WSeDefaultHeadBean, GetHospital_ResBean<DoctorItem>>
					 result=null;

				Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, GetHospital_ResBean<DoctorItem>>>(){}.getType();
				try {
					result = gson.fromJson(json, cvbType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();

				}
				GetHospital_ResBean<DoctorItem> body=result != null ? result.getBODY() : null;
				if(body!=null){
					String clbz=body.getCLBZ();

					doctors.clear();
					if("0".equals(clbz)){
						doctors=body.getLIST();
						mHandler.sendEmptyMessage(CHOICE_DOCTOR_SUCCESS);
						showToast(body.getCLJG());
					}else{
						showToast(body.getCLJG());
						mHandler.sendEmptyMessage(CHOICE_DOCTOR_FAIL);
					}
				}
			}

			@Override
			public void exception(String exMsg) {
			}
		},true);

		task.execute("");
	}

	/**
	 * Requests time slots with YYGH_CHOOSE_DATE for the chosen hospital, department and doctor
	 * codes, so all three selections must be set; on success dates becomes the returned LIST.
	 */
	private void getDatesReserved(){
		WSeBaseBean<WSeDefaultHeadBean,YYGH_MainReqBean>
			baseWebserviceBean=new WSeBaseBean<WSeDefaultHeadBean, YYGH_MainReqBean>();
		WSeDefaultHeadBean headBean=new WSeDefaultHeadBean();
		headBean.setTYPE("YYGH_CHOOSE_DATE");
		headBean.setKEY("");
		headBean.setUSERNAME("");

		YYGH_MainReqBean bodyBean=new YYGH_MainReqBean();
		bodyBean.setID(spUtil.getCurrentYyghId());
		bodyBean.setYYBM(hospitalItem.getYYBM());
		bodyBean.setKSBM(officeItem.getKSBM());
		bodyBean.setYSBM(doctorItem.getYSBM());

		baseWebserviceBean.setHEAD(headBean);
		baseWebserviceBean.setBODY(bodyBean);

		ReqWebServiceTask task=new ReqWebServiceTask(activity, baseWebserviceBean, WSeStyle.Y, new ReqWSeInterface() {

			@Override
			public void result(String json) {
				LogUtil.i("reserve", "login-josn-"+json);
				Gson gson=new Gson();
				WSeBaseBean<WSeDefaultHeadBean, GetHospital_ResBean<DateItem>>
					 result=null;
				Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, GetHospital_ResBean<DateItem>>>(){}.getType();
				try {
					result = gson.fromJson(json, cvbType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();

				}
				GetHospital_ResBean<DateItem> body=result != null ? result.getBODY() : null;
				if(body!=null){
					String clbz=body.getCLBZ();
					dates.clear();
					if("0".equals(clbz)){
						dates=body.getLIST();
						mHandler.sendEmptyMessage(CHOICE_DATE_SUCCESS);
						showToast(body.getCLJG());
					}else{
						showToast(body.getCLJG());
						mHandler.sendEmptyMessage(CHOICE_DATE_FAIL);
					}
				}
			}

			@Override
			public void exception(String exMsg) {
			}
		},true);

		task.execute("");

	}

	//确认预约
	private void getConfirmReserved(){
		// Books the chosen slot with YYGH_GH, sending only the account id and the slot's YYPBID,
		// so dateItem must be set.
		WSeBaseBean<WSeDefaultHeadBean,YYGH_MainReqBean>
			baseWebserviceBean=new WSeBaseBean<WSeDefaultHeadBean, YYGH_MainReqBean>();

		WSeDefaultHeadBean headBean=new WSeDefaultHeadBean();
		headBean.setTYPE("YYGH_GH");
		headBean.setKEY("");
		headBean.setUSERNAME("");

		YYGH_MainReqBean bodyBean=new YYGH_MainReqBean();
		bodyBean.setID(spUtil.getCurrentYyghId());
		bodyBean.setYYPBID(dateItem.getYYPBID());

		baseWebserviceBean.setHEAD(headBean);
		baseWebserviceBean.setBODY(bodyBean);

		ReqWebServiceTask task=new ReqWebServiceTask(activity, baseWebserviceBean, WSeStyle.Y, new ReqWSeInterface() {

			@Override
			public void result(String json) {
				LogUtil.i("reserve", "YYGH_GH-josn-"+json);
				Gson gson=new Gson();
				WSeBaseBean<WSeDefaultHeadBean,FixSuccessBean>
					 result=null;
				Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean, FixSuccessBean>>(){}.getType();
				try {
					result = gson.fromJson(json, cvbType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				FixSuccessBean body=result != null ? result.getBODY() : null;
				LogUtil.i("reserve", "fixBody="+body);
				if(body!=null){
					String clbz=body.getCLBZ();
					// On success the dialog closes and step 5 is shown before the message goes
					// out, carrying XSYYH as xsyyh and YYH as yyh; on failure the dialog also
					// closes and CLJG is shown while the current step stays.
					if("0".equals(clbz)){
						vrDialog.dismiss();
						setCurrentChild(5, false,false);
						//配置文本数据
						Message msg=new Message();
						msg.what=FIX_DATE_SUCCESS;
						Bundle bdl=new Bundle();
						bdl.putString("xsyyh", body.getXSYYH());
						bdl.putString("yyh", body.getYYH());
						msg.setData(bdl);
						mHandler.sendMessage(msg);

					}else{
						vrDialog.dismiss();
						showToast(body.getCLJG());
						mHandler.sendEmptyMessage(FIX_DATE_FAIL);

					}

				}

			}

			// Request failures are ignored, so the confirmation dialog stays open and the step
			// does not change.
			@Override
			public void exception(String exMsg) {
			}
		},true);

		task.execute("");

	}

	/**
	 * set Listener
	 */
	@Override
	protected void setListener() {
		// The men button stores "1" and the women button "2" as the registration gender; any other
		// id leaves it unchanged.
		sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.men:
					gender="1";
					break;
				case R.id.women:
					gender="2";
					break;
				}
			}
		});


		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returns false when offline, leaving the editor action unconsumed, and true after
				// a search has been sent.
				boolean flag;
				if(!PublicUtils.isNetworkAvailable(activity)){
					ToastAlone
					.showToast(activity, R.string.network_exception,
							Toast.LENGTH_SHORT);
					flag= false;
				}else{
					Editable editable=edit_search.getText();
					if(editable!=null){
						PublicUtils.hideSoftMethod(activity);
						// The raw text is stored; getDoctorsReserved trims it when building the
						// request.
						searcheDoctor=editable.toString();
						getDoctorsReserved();
					}else
						ToastAlone
							.showToast(activity, "搜索内容不能为空", Toast.LENGTH_SHORT);

					flag= true;
				}

				return flag;

			}
		});

		hospital_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!PublicUtils.isNetworkAvailable(activity)){
					ToastAlone
						.showToast(activity, R.string.network_exception,
								Toast.LENGTH_SHORT);
				}else{
					// Moves to step 2 first, then stores the hospital at the clicked row and
					// clears the old departments before fetching new ones.
					setCurrentChild(2, false,false);
					hospitalItem=hospitals.get(position);
					officeAdapter.clearItem();
					getOfficesReserved();
				}
			}
		});

		office_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!PublicUtils.isNetworkAvailable(activity)){
					ToastAlone
						.showToast(activity, R.string.network_exception,
								Toast.LENGTH_SHORT);
				}else{
					setCurrentChild(3, false,false);
					// Clears the search box and filter so the new department's doctors are fetched
					// unfiltered.
					edit_search.setText("");
					officeItem=offices.get(position);
					doctorAdapter.clearItem();
					searcheDoctor="";
					getDoctorsReserved();
				}
			}

		});

		doctor_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!PublicUtils.isNetworkAvailable(activity)){
					ToastAlone
						.showToast(activity, R.string.network_exception,
								Toast.LENGTH_SHORT);
				}else{
					// Stores the doctor at the clicked row and fetches that doctor's time slots
					// while step 4 slides in.
					setCurrentChild(4, false,false);
					doctorItem=doctors.get(position);
					timeAdapter.clearItem();
					getDatesReserved();
				}
			}
		});

		time_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!PublicUtils.isNetworkAvailable(activity)){
					ToastAlone
						.showToast(activity, R.string.network_exception,
								Toast.LENGTH_SHORT);
				}else{
					// Only stores the slot and fills the confirmation dialog, with the date text
					// built as in FIX_DATE_SUCCESS; nothing is sent until the dialog's OK action.
					dateItem=dates.get(position);
					//显示 预约详情对话框
					vrDialog.setHospital(hospitalItem.getYYMC());
					vrDialog.setOffice(officeItem.getKSMC());
					vrDialog.setDoctor(doctorItem.getYSMC());
					String date_date=PublicUtils.TimeStamp2Date(dateItem.getTIMESTAMP(),"yyyy-MM-dd");
					String date_week=PublicUtils.getWeek(date_date);
					String date_time="1".equals(dateItem.getSD())?"上午":"下午";
					vrDialog.setDate(date_date+"("+date_week+"、"+date_time+")");
					vrDialog.show();
				}
			}
		});

		vrDialog.setOKAction(new VerifyRegistDialog.OKAction() {

			@Override
			public void doAction() {

				// The booking request is sent only while the network is available; otherwise a
				// toast appears and the dialog's state is left to the dialog.
				if(!PublicUtils.isNetworkAvailable(activity)){
					ToastAlone
						.showToast(activity, R.string.network_exception,
								Toast.LENGTH_SHORT);
				}else
				//发送 预约请求
					getConfirmReserved();
			}
		});


		// Opens the registration form on step 0; the back button's listener is installed here each
		// time the form opens.
		regist_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				btnBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						reserved_title.setRight1Show(false);
						login_layout.setVisibility(View.VISIBLE);
						// Records that back was used and reinstalls the right-button listener that
						// opens logoutDialog, while hiding that button.
						isUnclickback=true;
						regist_layout.setVisibility(View.GONE);
						reserved_title.setRight1Listener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								logoutDialog.show();
							}
						});

					}
				});

				login_layout.setVisibility(View.GONE);
				regist_layout.setVisibility(View.VISIBLE);
				logined_infos_layout.setVisibility(View.GONE);
			}
		});

		// Reads isUnclickback once, at setup; the back button installs the same listener itself
		// later.
		if(!isUnclickback){
			reserved_title.setRight1Listener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					logoutDialog.show();
				}
			});
		}

		// Hides the keyboard before toggling the activity's side menu.
		reserved_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicUtils.hideSoftMethod(activity);
				toggleLeftMenu.toggleLeftMenu();
			}
		});

		// Confirming logout clears all booking state through resetLayout.
		logoutDialog.setOKAction(new LogoutYyghDialog.OKAction() {
			@Override
			public void doAction() {
				resetLayout();
			}
		});
	}


	//重置数据
	public void resetLayout(){
		// Public and usable before setup finishes: spUtil is created if needed, the lists are
		// cleared only once initData has created them, and the step change runs only once the
		// adapters exist. Clearing the stored id makes showWarnDialog show its warning again.
		if(spUtil==null)spUtil=SharedPreferencesUtil.getinstance(getActivity());
		spUtil.setCurrentYyghId("");
		spUtil.setCurrentYyghName("");

		loginResBean=null;
		// Only hospitals is checked because initData creates all four lists together.
		if(hospitals!=null)	{
			hospitals.clear();
			offices.clear();
			doctors.clear();
			dates.clear();
		}

		hospitalItem=null;
		officeItem=null;
		doctorItem=null;
		dateItem=null;
		searcheDoctor="";

		if(hospitalAdapter!=null){
			hospitalAdapter.clearItem();
			officeAdapter.clearItem();
			doctorAdapter.clearItem();
			timeAdapter.clearItem();
			// isLogout true shows the login form, hides the other step-0 views and slides the page
			// in from the left.
			setCurrentChild(0, false, true);
		}
	}

	/**
	 * Hides the soft keyboard on any touch of the registered views; returning false leaves the
	 * event to the view's own handling, such as scrolling or row clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PublicUtils.hideSoftMethod(getActivity());
		return false;
	}

}
