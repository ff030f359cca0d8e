/*
 * Runs a health-record screen. A login form sends the username and password with head type
 * JKDACX_LOGIN through ReqWebServiceTask, and Gson parses the JSON reply into person details that
 * fill the header views. Below sit five stacked cards, each holding a child fragment. Tapping a
 * card title expands that card to full size with a slide-and-scale animation while the others
 * slide away and hide; tapping again restores every card to the layout params saved in
 * initBeforeSetListener. The shared isCanClick flag blocks card taps until the running animation
 * ends, and logging out shows the login form again.
 */
package com.bririvio.weisheng.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.WSeBaseBean;
import com.bririvio.weisheng.bean.WSeDefaultHeadBean;
import com.bririvio.weisheng.bean.WSeJKDACX_LOGINReqBean;
import com.bririvio.weisheng.bean.WSeJKDACX_LOGINResBean;
import com.bririvio.weisheng.interfaces.ToggleLeftMenu;
import com.bririvio.weisheng.network2.ReqWSeInterface;
import com.bririvio.weisheng.network2.ReqWebServiceTask;
import com.bririvio.weisheng.network2.WSeStyle;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.PersonInfoLinearLayout;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class JKDAIndexFragment extends ItotemBaseFragment implements View.OnTouchListener {
	private ToggleLeftMenu toggleLeftMenu;
	private TitleLayout llTitle;
	
	private RelativeLayout rellLogin; // 登录布局对象
	private Button btnLogin;
	private EditText etUsername;
	private EditText etPassword;
	private TextView tvName;
	private ImageView imavGender;
	private TextView tvChuSheng;
	private TextView tvCardNumber;
	private TextView tvXueXing;
	private TextView tvGuoMin;
	private TextView tvPhone;
	private TextView tvAddress;
	
	private TitleLayout personTitle1;
	private TitleLayout personTitle2;
	private TitleLayout personTitle3;
	private TitleLayout personTitle4;
	private TitleLayout personTitle5;
	private PersonInfoLinearLayout personIL1;
	private PersonInfoLinearLayout personIL2;
	private PersonInfoLinearLayout personIL3;
	private PersonInfoLinearLayout personIL4;
	private PersonInfoLinearLayout personIL5;

	/**
	 * Expansion state of cards 1 to 5, flipped at the end of the matching switch method; true
	 * means that card is expanded and the others are hidden.
	 */
	private boolean is1Show = false;
	private boolean is2Show = false;
	private boolean is3Show = false;
	private boolean is4Show = false;
	private boolean is5Show = false;
	
	/**
	 * Tags under which the child fragments are placed in the child fragment manager, one per card
	 * container.
	 */
	private final String FR_TAG_TSRQ = "tsrq";
	private final String FR_TAG_JHMY = "jhmy";
	private final String FR_TAG_TJJL = "tjjl";
	private final String FR_TAG_JBGL = "jbgl";
	private final String FR_TAG_ZLFW = "zlfw";
	
	private JKDACardTSRQFragment tsrqFR;
	private JKDACardJHMYFragment jhmyFR;
	private JKDACardTJJLFragment tjjlFR;
	private JKDACardJBGLFragment jbglFR;
	private JKDACardZLFWFragment zlfwFR;
	
	
	/**
	 * Duration in milliseconds shared by every expand, hide and restore animation.
	 */
	private static final int ANIM_TIME = 500;
	
	/**
	 * MATCH_PARENT params given to a card while it is expanded; on collapse the card gets back its
	 * saved default params instead.
	 */
	private RelativeLayout.LayoutParams lp;
	
	/**
	 * The five cards in display order, so card i sits at index i-1 for the switch, show and
	 * restore helpers.
	 */
	private ArrayList<PersonInfoLinearLayout> fls;
	
	/**
	 * Set from the login reply's GRID just before the child fragments are told to refresh.
	 */
	public static String s_grid = "";
	
	/**
	 * Screen width in pixels, read in onAttach and used to turn a dp inset into a horizontal scale
	 * ratio.
	 */
	private int width;
	
	/**
	 * Age bounds for card 1: an age below MIN_AGE+1 (8) or above MAX_AGE-1 (64) qualifies, so 7
	 * qualifies, 8 through 64 do not, and 65 does.
	 */
	private final int MAX_AGE = 65;
	private final int MIN_AGE = 7;
	
	/**
	 * Whole-year age set by setUserInfo; it stays 0 until a login succeeds, and 0 passes the
	 * under-8 test used by card 1's title.
	 */
	private int personAge;
	
	/**
	 * True while card 5 is expanded and false after it collapses, set only in switch5.
	 */
	public static boolean isShowNullFlag = false;
	/**
	 * Captures the screen width for the scale animations and requires the host activity to
	 * implement ToggleLeftMenu, turning a failed cast into a ClassCastException that names the
	 * activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		
		try {
			toggleLeftMenu = (ToggleLeftMenu) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ToggleLeftMenu");
		}
	}
	
	/**
	 * Inflating without a parent means the root's own layout attributes from the XML are not
	 * resolved against the container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_jkda_index, null, false);
	}
	
	/**
	 * Looks up every view once; initData and setListener dereference these fields, so they need
	 * this method to have run first.
	 */
	@Override
	protected void initView() {
		llTitle = (TitleLayout) getView().findViewById(R.id.llTitle);
		
		rellLogin = (RelativeLayout) getView().findViewById(R.id.rellLogin);
		rellLogin.setOnTouchListener(this);
		btnLogin = (Button) getView().findViewById(R.id.btnLogin);
		etUsername = (EditText) getView().findViewById(R.id.etUsername);
		etPassword = (EditText) getView().findViewById(R.id.etPassword);
		
		tvName = (TextView) getView().findViewById(R.id.tvName);
		imavGender = (ImageView) getView().findViewById(R.id.imavGender);
		tvChuSheng = (TextView) getView().findViewById(R.id.tvChuSheng);
		tvCardNumber = (TextView) getView().findViewById(R.id.tvCardNumber);
		tvXueXing = (TextView) getView().findViewById(R.id.tvXueXing);
		tvGuoMin = (TextView) getView().findViewById(R.id.tvGuoMin);
		tvPhone = (TextView) getView().findViewById(R.id.tvPhone);
		tvAddress = (TextView) getView().findViewById(R.id.tvAddress);

		personIL1 = (PersonInfoLinearLayout) getView().findViewById(R.id.personInfoL1);
		personIL2 = (PersonInfoLinearLayout) getView().findViewById(R.id.personInfoL2);
		personIL3 = (PersonInfoLinearLayout) getView().findViewById(R.id.personInfoL3);
		personIL4 = (PersonInfoLinearLayout) getView().findViewById(R.id.personInfoL4);
		personIL5 = (PersonInfoLinearLayout) getView().findViewById(R.id.personInfoL5);
		
		personTitle1 = (TitleLayout) getView().findViewById(R.id.personTitle1);
		personTitle2 = (TitleLayout) getView().findViewById(R.id.personTitle2);
		personTitle3 = (TitleLayout) getView().findViewById(R.id.personTitle3);
		personTitle4 = (TitleLayout) getView().findViewById(R.id.personTitle4);
		personTitle5 = (TitleLayout) getView().findViewById(R.id.personTitle5);
		
		personTitle1.setTitleBg(R.drawable.pic_jkda_tsrq_bg);
	}
	
	@Override
	protected void initData() {
		llTitle.setTitleName("健康档案");
		llTitle.setRight1ResId(R.drawable.ic_title_logout);
		llTitle.setRight1Show(false);
		
		personTitle1.setLeft1Show(false);
		personTitle1.setRight1Show(false);
		
		personTitle2.setLeft1Show(false);
		personTitle2.setRight1Show(false);
		
		personTitle3.setLeft1Show(false);
		personTitle3.setRight1Show(false);
		
		personTitle4.setLeft1Show(false);
		personTitle4.setRight1Show(false);
		
		personTitle5.setLeft1Show(false);
		personTitle5.setRight1Show(false);
		
		personTitle1.setTitleName("特殊人群");
		personTitle2.setTitleName("计划免疫");
		personTitle3.setTitleName("体检记录");
		personTitle4.setTitleName("疾病管理");
		personTitle5.setTitleName("诊疗服务");

		fls = new ArrayList<PersonInfoLinearLayout>();
		fls.add(personIL1);
		fls.add(personIL2);
		fls.add(personIL3);
		fls.add(personIL4);
		fls.add(personIL5);
		
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		
		
		// Kept in fields because setUserInfo, switch5 and logout call these instances directly
		// rather than finding them by tag; card 1's fragment is created only after a login, since
		// its argument depends on the age.
		jhmyFR = new JKDACardJHMYFragment();
		tjjlFR = new JKDACardTJJLFragment();
		jbglFR = new JKDACardJBGLFragment();
		zlfwFR = new JKDACardZLFWFragment();
		
		getChildFragmentManager().beginTransaction().replace(R.id.flPersonContent2, jhmyFR, FR_TAG_JHMY).commit();
		getChildFragmentManager().beginTransaction().replace(R.id.flPersonContent3, tjjlFR, FR_TAG_TJJL).commit();
		getChildFragmentManager().beginTransaction().replace(R.id.flPersonContent4, jbglFR, FR_TAG_JBGL).commit();
		getChildFragmentManager().beginTransaction().replace(R.id.flPersonContent5, zlfwFR, FR_TAG_ZLFW).commit();

		
		
		// Card 1 gets gray variants of the back and logout icons; the other cards use the plain
		// ones.
		personTitle1.setLeft1ResId(R.drawable.ic_title_back_gray);
		personTitle1.setRight1ResId(R.drawable.ic_title_logout_gray);
		
		personTitle2.setLeft1ResId(R.drawable.ic_title_back);
		personTitle2.setRight1ResId(R.drawable.ic_title_logout);
		
		personTitle3.setLeft1ResId(R.drawable.ic_title_back);
		personTitle3.setRight1ResId(R.drawable.ic_title_logout);
		
		personTitle4.setLeft1ResId(R.drawable.ic_title_back);
		personTitle4.setRight1ResId(R.drawable.ic_title_logout);
		
		personTitle5.setLeft1ResId(R.drawable.ic_title_back);
		personTitle5.setRight1ResId(R.drawable.ic_title_logout);
	
	}
	
	/**
	 * Wires the top title, the login button and each card title. Every card handler sets
	 * isCanClick false before its switch call, so a second tap is ignored until the started
	 * animation's end listener sets it back.
	 */
	@Override
	protected void setListener() {
		llTitle.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicUtils.hideSoftMethod(getActivity());
				toggleLeftMenu.toggleLeftMenu();
			}
		});

		llTitle.setRight1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String username = etUsername.getText().toString();
				LogUtil.e("登录的用户名：" + etUsername.getText().toString());
				// Only a username that is blank after trimming is refused; the request sends the
				// untrimmed text, and an empty password is sent as is.
				if (TextUtils.isEmpty(username.trim())) {
					ToastAlone.show(getActivity(), "用户名为空，请输入");
				} else {
					WSeBaseBean<WSeDefaultHeadBean,WSeJKDACX_LOGINReqBean> baseWebserviceBean = new WSeBaseBean<WSeDefaultHeadBean,WSeJKDACX_LOGINReqBean>();
					WSeDefaultHeadBean headBean = new WSeDefaultHeadBean();
					headBean.setTYPE("JKDACX_LOGIN");
					WSeJKDACX_LOGINReqBean bodyBean = new WSeJKDACX_LOGINReqBean(etUsername.getText().toString(),etPassword.getText().toString());
					baseWebserviceBean.setHEAD(headBean);
					baseWebserviceBean.setBODY(bodyBean);
					new ReqWebServiceTask(getActivity(), baseWebserviceBean, WSeStyle.J, new ReqWSeInterface() {
						
						// Receives the raw reply text; a Gson syntax error is only printed,
						// leaving the freshly constructed bean in place for the check below.
						@Override
						public void result(String json) {
							LogUtil.e("JKDAIFr login json = " + json);
							WSeBaseBean<WSeDefaultHeadBean,WSeJKDACX_LOGINResBean> baseWebserviceBean = new WSeBaseBean<WSeDefaultHeadBean,WSeJKDACX_LOGINResBean>();
							Type cvbType = new TypeToken<WSeBaseBean<WSeDefaultHeadBean,WSeJKDACX_LOGINResBean>>() {
							}.getType();
							try {
								baseWebserviceBean = new Gson().fromJson(json, cvbType);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							// A malformed, empty or bodiless reply fails the login with a toast.
							if (baseWebserviceBean == null || baseWebserviceBean.getBODY() == null) {
								ToastAlone.show(getActivity(), R.string.return_json_data_error);
								return;
							}
							String CLBZ = baseWebserviceBean.getBODY().getCLBZ();
							// A CLBZ of "1" fails the login and shows the reply's CLJG text. Any
							// other value, null included, counts as success: the form is hidden,
							// the logout button shown, the details filled and both fields cleared.
							if ("1".equals(CLBZ)) {
								ToastAlone.show(getActivity(), "很抱歉，" + baseWebserviceBean.getBODY().getCLJG());
							} else {
								rellLogin.setVisibility(View.GONE);
								llTitle.setRight1Show(true); // 退出
								setUserInfo(baseWebserviceBean.getBODY());
								
								etUsername.setText("");
								etPassword.setText("");
							}
						}
						
						// Failures reported through this callback change nothing, so the login
						// form stays as it was.
						@Override
						public void exception(String ex) {}
					}, true).execute("");
					
				}
			}
		});
		
		
		// Card 1's title toggles only for ages under 8 or over 64; any other age gets a toast and
		// leaves isCanClick untouched.
		personTitle1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.e("点击title栏，年龄:" + personAge);
				if (personAge < MIN_AGE+1) {
					if (isCanClick) {
						isCanClick = false;
						switch1();
					}
				} else if (personAge > MAX_AGE-1) {
					if (isCanClick) {
						isCanClick = false;
						switch1();
					}
				} else {
					ToastAlone.show(getActivity(), "非特殊人群");
				}
			}
		});
		personTitle2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch2();
				}
			}
		});
		personTitle3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch3();
					
				}
			}
		});
		personTitle4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch4();
				}
			}
		});
		personTitle5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch5();
					
				}
			}
		});
		
		
		// A card title's back and logout buttons are made visible only in the expand branch of its
		// switch method, so a tap normally arrives while the card is expanded and the toggle
		// collapses it. The logout variants collapse first and then log out.
		personTitle1.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch1();
				}
			}
		});
		personTitle1.setRight1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch1();
					logout();
				}
			}
		});
		
		personTitle2.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch2();
				}
			}
		});
		personTitle2.setRight1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch2();
					logout();
				}
			}
		});
		
		personTitle3.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch3();
				}
			}
		});
		personTitle3.setRight1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch3();
					logout();
				}
			}
		});
		
		personTitle4.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch4();
				}
			}
		});
		personTitle4.setRight1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch4();
					logout();
				}
			}
		});
		personTitle5.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch5();
				}
			}
		});
		personTitle5.setRight1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					isCanClick = false;
					switch5();
					logout();
				}
			}
		});
	}
	
	/**
	 * Fills the header from the login reply, works out the age, decides whether card 1 is shown,
	 * then publishes GRID and refreshes the four other child fragments.
	 */
	private void setUserInfo(WSeJKDACX_LOGINResBean bean) {
		tvName.setText(bean.getXM()); // 姓名
		// An empty XB or "1" shows the boy icon; any other value shows the girl icon.
		if (TextUtils.isEmpty(bean.getXB())) {
			imageLoader.displayImage("drawable://" + R.drawable.ic_person_boy, imavGender);
		} else if (bean.getXB().equals("1")) {
			imageLoader.displayImage("drawable://" + R.drawable.ic_person_boy, imavGender);
		} else {
			imageLoader.displayImage("drawable://" + R.drawable.ic_person_girl, imavGender);
		}
		String csrq = "";
		// CSRQ is read as a millisecond timestamp. The age is the current year minus the birth
		// year, ignoring month and day, so anyone whose birthday has not yet come this year counts
		// one year older.
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(bean.getCSRQ()));
			csrq = PublicUtils.TimeStamp2Date(bean.getCSRQ(), "yyyy-MM-dd");
			
			int yy = calendar.get(Calendar.YEAR);
			int now = Calendar.getInstance().get(Calendar.YEAR);
			
			personAge = now - yy;
		} catch (Exception e) {
			LogUtil.e("健康档案，登录后出生日期格式化异常，默认年龄为普通人群");
			personAge = 30;
			e.printStackTrace();
		}

		
		tvChuSheng.setText(csrq); // 出生
		tvCardNumber.setText(bean.getSMK()); // 证卡号
		if (TextUtils.isEmpty(bean.getXX())) {
			tvXueXing.setText("未知");
		} else {
			tvXueXing.setText(bean.getXX()); // 血型
		}
		if (TextUtils.isEmpty(bean.getGMS())) {
			tvGuoMin.setText("无"); // 过敏
		} else {
			tvGuoMin.setText(bean.getGMS()); // 过敏
		}
		tvPhone.setText(bean.getDH()); // 电话
		tvAddress.setText(bean.getDZ()); // 住址
		String grid = bean.getGRID();
		// Uses the same bounds as card 1's title listener: under 8 passes age 1 to the card
		// fragment and over 64 passes 11, with a new fragment replacing any earlier one in
		// container 1 on each login. Otherwise card 1's title is made INVISIBLE, which keeps its
		// space in the layout.
		if (personAge < MIN_AGE+1) {
			Bundle args = new Bundle();
			args.putInt("age", 1);
			tsrqFR = new JKDACardTSRQFragment();
			tsrqFR.setArguments(args);
			getChildFragmentManager().beginTransaction().replace(R.id.flPersonContent1, tsrqFR, FR_TAG_TSRQ).commit();
			personTitle1.setVisibility(View.VISIBLE);
		} else if (personAge > MAX_AGE-1) {
			Bundle args = new Bundle();
			args.putInt("age", 11);
			tsrqFR = new JKDACardTSRQFragment();
			tsrqFR.setArguments(args);
			getChildFragmentManager().beginTransaction().replace(R.id.flPersonContent1, tsrqFR, FR_TAG_TSRQ).commit();
			personTitle1.setVisibility(View.VISIBLE);
		} else {
			personTitle1.setVisibility(View.INVISIBLE);
		}

		// s_grid is assigned before the refresh calls. Card 5 is refreshed with "s" rather than
		// the "show" or "hide" values that switch5 sends.
		s_grid = grid;
		jhmyFR.refushData();
		tjjlFR.refushData();
		jbglFR.refushData();
		zlfwFR.refushData("s");
	}
	
	private void displayTSRQ() {
		for (int j = 0; j < 5; j++) {
			if (j+1 == 1) {
				ViewGroup.LayoutParams llLP = personIL1.getLayoutParams();
				llLP.height = 1;
				personIL1.setLayoutParams(llLP);
				personIL1.setDefaultLP(llLP);
				fls.get(j).setDefaultLP(llLP);
				fls.get(j).setLayoutParams(llLP);
			}
		}
	}
	
	/**
	 * Saves each card's layout params as its default only once, while personIL1 has none yet.
	 * Without this guard, a later call made while a card is expanded would record the MATCH_PARENT
	 * params, and resetAll could no longer restore the stacked layout.
	 */
	@Override
	protected void initBeforeSetListener() {
		if (personIL1.getDefaultLP() == null) {
			
			personIL1.setDefaultLP(personIL1.getLayoutParams());
			personIL2.setDefaultLP(personIL2.getLayoutParams());
			personIL3.setDefaultLP(personIL3.getLayoutParams());
			personIL4.setDefaultLP(personIL4.getLayoutParams());
			personIL5.setDefaultLP(personIL5.getLayoutParams());
		}
	}
	
	/**
	 * Expands card i (1 to 5). The other cards are hidden first, then card i takes the full-size
	 * params and runs the animation whose end listener re-enables clicks.
	 */
	private void show(int i) {
		hideOther(i);
		fls.get(i-1).setLayoutParams(lp);
		fls.get(i-1).startAnimation(getShowAnim_Bottom2Top(i));
	}
	
	/**
	 * One downward slide, from offset 0 to a full own height, is shared by the four other cards,
	 * each also set GONE. It carries no listener, so isCanClick depends only on the expanded
	 * card's animation.
	 */
	private void hideOther(int i) {
		Animation bottomAnim = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
		bottomAnim.setDuration(ANIM_TIME);
		for (int j = 0; j < 5; j++) {
			if (i-1 == j) {
			} else {
				fls.get(j).setVisibility(View.GONE);
				fls.get(j).startAnimation(bottomAnim);
			}
		}
	}
	
	
	/**
	 * Reverses show: all five cards become visible again and get back their saved default params.
	 * The other cards slide up from one own height below, while card i runs the top-to-bottom set,
	 * the only animation here with a listener.
	 */
	private void resetAll(int i) {
		Animation bottomAnim = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
		bottomAnim.setDuration(ANIM_TIME);
		for (int j = 0; j < 5; j++) {
			if (j+1 == i) {
				fls.get(j).startAnimation(getShowAnim_Top2Bottom(i));
			} else {
				fls.get(j).startAnimation(bottomAnim);
			}
			fls.get(j).setVisibility(View.VISIBLE);
			fls.get(j).setLayoutParams(fls.get(j).getDefaultLP());
		}
	}
	
	/**
	 * Cleared by a card tap and set back only in the onAnimationEnd listeners of the two animation
	 * sets below, so only one expand or restore runs at a time.
	 */
	private boolean isCanClick = true;
	/**
	 * The card starts (i-1)*50+220 dp below its final place and rises to it, while its width grows
	 * from slightly narrower to full, pivoting on the horizontal center and top edge. For card 3
	 * at density 2 and a width of 1080: the 320 dp start is 640 px, and the inset 22-2*4 is 14 dp
	 * or 28 px, so the width scale starts at 1052/1080, about 0.974.
	 */
	private AnimationSet getShowAnim_Bottom2Top(int i) {
		AnimationSet animationSet = new AnimationSet(true);

		// The zero type arguments are Animation.ABSOLUTE, so only the starting Y is a pixel
		// offset, and the card ends at its laid-out position.
		Animation topAnim = new TranslateAnimation(0,0,0,0,0,dip2px(getActivity(), (i-1)*50+220),Animation.RELATIVE_TO_SELF, 0.0f);
		float fromX = (float) (width - dip2px(getActivity(), 22-(i-1)*4))/width;
		Animation scaleAnim = new ScaleAnimation(fromX,1.0f,1.0f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0);

		animationSet.addAnimation(topAnim);
		animationSet.addAnimation(scaleAnim);

		animationSet.setDuration(ANIM_TIME);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isCanClick = true;
			}
		});
		return animationSet;
	}
	
	/**
	 * Mirrors the expand for a collapse. The card starts the same number of dp above its resting
	 * place and moves down, while its width scale starts at the full width divided by the narrower
	 * width, above 1, and settles at 1. Card 3 in the same example starts at 1080/1052, about
	 * 1.027.
	 */
	private AnimationSet getShowAnim_Top2Bottom(int i) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation topAnim = new TranslateAnimation(0,0,0,0,0,-dip2px(getActivity(), (i-1)*50+220),Animation.RELATIVE_TO_SELF, 0.0f);
		float fromX = (float) width/(width - dip2px(getActivity(), 22-(i-1)*4));
		Animation scaleAnim = new ScaleAnimation(fromX,1.0f,1.0f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0);

		animationSet.addAnimation(topAnim);
		animationSet.addAnimation(scaleAnim);

		animationSet.setDuration(ANIM_TIME);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {
					
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isCanClick = true;
			}
		});
		return animationSet;
	}
	
	
	/**
	 * Each switch method expands its card if it is collapsed, or restores all cards if it is
	 * expanded. It shows its title's back and logout buttons only while expanded and flips its
	 * flag last.
	 */
	private void switch1() {
		if (is1Show) {
			resetAll(1);
			personTitle1.setLeft1Show(false);
			personTitle1.setRight1Show(false);
		} else {
			show(1);
			personTitle1.setLeft1Show(true);
			personTitle1.setRight1Show(true);
		}
		is1Show = !is1Show;
	}
	
	private void switch2() {
		if (is2Show) {
			resetAll(2);
			personTitle2.setLeft1Show(false);
			personTitle2.setRight1Show(false);
		} else {
			show(2);
			personTitle2.setLeft1Show(true);
			personTitle2.setRight1Show(true);
		}
		is2Show = !is2Show;
	}
	
	private void switch3() {
		if (is3Show) {
			resetAll(3);
			personTitle3.setLeft1Show(false);
			personTitle3.setRight1Show(false);
		} else {
			show(3);
			personTitle3.setLeft1Show(true);
			personTitle3.setRight1Show(true);
		}
		is3Show = !is3Show;
	}
	
	private void switch4() {
		if (is4Show) {
			resetAll(4);
			personTitle4.setLeft1Show(false);
			personTitle4.setRight1Show(false);
		} else {
			show(4);
			personTitle4.setLeft1Show(true);
			personTitle4.setRight1Show(true);
		}
		is4Show = !is4Show;
	}
	
	/**
	 * Card 5 also flips isShowNullFlag and passes "show" or "hide" to its fragment in step with
	 * the expansion.
	 */
	private void switch5() {
		if (is5Show) {
			resetAll(5);
			isShowNullFlag = false;
			zlfwFR.refushData("hide");
			personTitle5.setLeft1Show(false);
			personTitle5.setRight1Show(false);
		} else {
			show(5);
			isShowNullFlag = true;
			zlfwFR.refushData("show");
			personTitle5.setLeft1Show(true);
			personTitle5.setRight1Show(true);
		}
		is5Show = !is5Show;
	}

	/**
	 * Clears the four child fragments created in initData, shows the login form and hides the top
	 * logout button. Card 1's fragment and the expansion flags are left as they are.
	 */
	private void logout() {
		zlfwFR.cleanDatas();
		tjjlFR.clearData();
		jhmyFR.cleanData();
		jbglFR.cleanData();
		rellLogin.setVisibility(View.VISIBLE);
		llTitle.setRight1Show(false);
	}
	
	/**
	 * Converts dp to pixels with the display density, adding 0.5 before the int cast to round to
	 * the nearest pixel; for example, 14 dp at density 1.5 gives 21.5, which casts to 21.
	 */
	private static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * Attached to the login layout: touching it hides the soft keyboard, and returning false
	 * leaves the event for other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PublicUtils.hideSoftMethod(getActivity());
		return false;
	}
}
