/*
 * Runs the app's main screen: a sliding left menu (a LeftMenuFragment added under LEFT_MENU_TAG)
 * beside a content area that shows one of nine content fragments at a time. onCreate builds the
 * menu, creates every content fragment once, wires the dialog and fragment callbacks, then shows
 * the navigation fragment. Menu taps reach onClick, which uses model and model_pre to repaint the
 * old and new button through resetPrePosition, swaps content by hide/show in refushMainPage, logs
 * analytics and calls toggle(). The YYGH entry is gated by judgeCanYygh over stored user data; the
 * login dialog, onResume, onActivityResult and the GetInfo reply relayed through mHandler handle
 * what follows.
 */
package com.bririvio.weisheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bririvio.personal.activity.LoginUI;
import com.bririvio.personal.activity.WeiShengPersonalCenterActivity;
import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.personal.json.JSONUtils;
import com.bririvio.personal.protocol.NetworkManager;
import com.bririvio.personal.util.ToastUtil;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.WeiShengApplication;
import com.bririvio.weisheng.fragment.HospitalEquipmentFragment;
import com.bririvio.weisheng.fragment.InsuranceLoginFragmentOld;
import com.bririvio.weisheng.fragment.JKDAIndexFragment;
import com.bririvio.weisheng.fragment.JibingFragment;
import com.bririvio.weisheng.fragment.JijiuFragment;
import com.bririvio.weisheng.fragment.LeftMenuFragment;
import com.bririvio.weisheng.fragment.MoreFragment;
import com.bririvio.weisheng.fragment.PhysicalExaminationFragment;
import com.bririvio.weisheng.fragment.ReservedRegistrationFragmentNew;
import com.bririvio.weisheng.fragment.WSNavigationFragment;
import com.bririvio.weisheng.index.lib.SlidingMenu;
import com.bririvio.weisheng.index.lib.app.SlidingFragmentActivity;
import com.bririvio.weisheng.interfaces.ToggleLeftMenu;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.UMengUtil;
import com.bririvio.weisheng.view.IsLoginDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Index页面
 */
@SuppressLint("NewApi")
public class IndexActivity extends SlidingFragmentActivity implements ToggleLeftMenu {
    /**
     * Message code that GetInfo sends once it has stored the refreshed user figures; mHandler
     * reloads the menu's personal info when it sees it.
     */
    private final static int UPDATE = 1;

    /**
     * Built while the activity is constructed, so it is bound to the main thread's Looper. GetInfo
     * posts to it instead of touching the menu fragment from inside its callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    // The menu fragment is found by tag each time rather than kept in a field,
                    // since onCreate only adds it under LEFT_MENU_TAG.
                    LeftMenuFragment leftMenuFragment = (LeftMenuFragment) getSupportFragmentManager().findFragmentByTag(LEFT_MENU_TAG);
                    leftMenuFragment.loadPersonInfo(true);
                    break;
            }
            // Message codes other than UPDATE fall through to here and cause nothing else.
            super.handleMessage(msg);
        }
    };
    /**
     * onCreate adds the menu fragment under this tag, and every later lookup uses it, so the two
     * must stay equal.
     */
    private final static String LEFT_MENU_TAG = "LeftMenu";

    /**
     * 全局变量记录当前选中状态
     *
     */
    public static enum Model {
        /**
         * Each constant matches one menu button and one case in both resetPrePosition and onClick;
         * a new constant needs all three.
         */
        wsNavigation, YYZJ, TJ, YYGH, JKDA, YB, JJSC, JBSC, MORE
    }

    /**
     * model is the button currently lit. model_pre is the entry to fall back to: normal taps set
     * it to the new entry, but a failed YYGH tap leaves it on the old one so the dialog's cancel
     * action can restore it.
     */
    private Model model = Model.wsNavigation;// 当前 位置
    private Model model_pre = Model.wsNavigation; // 之前位置

    /**
     * Only refushMainPage uses this manager; the rest of the class calls
     * getSupportFragmentManager() directly.
     */
    FragmentManager fm = getSupportFragmentManager();
    /**
     * Assigned in initData. judgeCanYygh and the dialog's OK action read it, and GetInfo writes
     * the fetched figures into it.
     */
    private UserInfoSharedPreferences userUtils;

    /**
     * 重置之前按钮状态
     *
     */
    private void resetPrePosition(boolean isClicked)
    {
        // Repaints only the button that matches the current model. true gives the blue background,
        // the _press icon and white text; false gives a transparent background, the _normal icon
        // and the color_menu_text color. Callers pass false before changing model and true after
        // it, so the old button is cleared and the new one lit.
        LeftMenuFragment leftFrag = (LeftMenuFragment) getSupportFragmentManager().findFragmentByTag(LEFT_MENU_TAG);
        // When model is null, nothing is painted.
        if (model != null)
        {
            switch (model)
            {
                case wsNavigation:
                    Drawable resourseDrawale ;
                    // The initial 0 is never shown, because both branches assign a color before it
                    // is used.
                    int textColor = 0;
                    if (!isClicked)
                    {
                        resourseDrawale = getResources().getDrawable(
                                R.drawable.wsdh_normal);
                        textColor = getResources().getColor(R.color.color_menu_text);
                        leftFrag.btnWSNavigation.setBackgroundColor(Color.TRANSPARENT);
                    }else
                    {
                        leftFrag.btnWSNavigation.setBackgroundResource(R.drawable.left_blue_backgroud);
                        resourseDrawale = getResources().getDrawable(
                                R.drawable.wsdh_press);
                        textColor = Color.WHITE;
                    }
                    // setCompoundDrawables draws the icon using the bounds it already has, so they
                    // are set to the icon's minimum size first; otherwise the icon has no size.
                    resourseDrawale.setBounds(0, 0,
                            resourseDrawale.getMinimumWidth(),
                            resourseDrawale.getMinimumHeight());
                    leftFrag.btnWSNavigation.setCompoundDrawables(resourseDrawale, null, null, null);
                    leftFrag.btnWSNavigation.setTextColor(textColor);
                    break;
                // The remaining cases repeat the same pattern, and each changes only its own
                // button.
                case YYZJ:
                    Drawable yyzjresourseDrawale;
                    int yyzjtextColor = 0;
                    if (!isClicked)
                    {
                        yyzjresourseDrawale = getResources().getDrawable(
                                R.drawable.yyzj_normal);
                        yyzjtextColor = getResources().getColor(
                                R.color.color_menu_text);
                        leftFrag.btnYYZJ.setBackgroundColor(Color.TRANSPARENT);
                    } else
                    {
                        leftFrag.btnYYZJ.setBackgroundResource(R.drawable.left_blue_backgroud);
                        yyzjresourseDrawale = getResources().getDrawable(
                                R.drawable.yyzj_press);
                        yyzjtextColor = Color.WHITE;
                    }
                    yyzjresourseDrawale.setBounds(0, 0,
                            yyzjresourseDrawale.getMinimumWidth(),
                            yyzjresourseDrawale.getMinimumHeight());
                    leftFrag.btnYYZJ.setCompoundDrawables(yyzjresourseDrawale, null, null,
                            null);
                    leftFrag.btnYYZJ.setTextColor(yyzjtextColor);
                    break;
                case TJ:
                    Drawable tjresourseDrawale;
                    int tjtextColor = 0;
                    if (!isClicked)
                    {
                        leftFrag.btnTJ.setBackgroundColor(Color.TRANSPARENT);
                        tjresourseDrawale = getResources().getDrawable(
                                R.drawable.tj_normal);
                        tjtextColor = getResources().getColor(
                                R.color.color_menu_text);
                    } else
                    {
                        tjresourseDrawale = getResources().getDrawable(
                                R.drawable.tj_press);
                        leftFrag.btnTJ.setBackgroundResource(R.drawable.left_blue_backgroud);
                        tjtextColor = Color.WHITE;
                    }
                    tjresourseDrawale.setBounds(0, 0,
                            tjresourseDrawale.getMinimumWidth(),
                            tjresourseDrawale.getMinimumHeight());
                    leftFrag.btnTJ.setCompoundDrawables(tjresourseDrawale, null, null,
                            null);
                    leftFrag.btnTJ.setTextColor(tjtextColor);
                    break;
                case YYGH:
                    Drawable yyghDrawale;
                    int yyghtextColor = 0;
                    if (!isClicked)
                    {
                        leftFrag.btnYYGH.setBackgroundColor(Color.TRANSPARENT);
                        yyghDrawale = getResources().getDrawable(
                                R.drawable.yygh_normal);
                        yyghtextColor = getResources().getColor(
                                R.color.color_menu_text);
                    } else
                    {
                        yyghDrawale = getResources().getDrawable(
                                R.drawable.yygh_press);
                        leftFrag.btnYYGH.setBackgroundResource(R.drawable.left_blue_backgroud);
                        yyghtextColor = Color.WHITE;
                    }
                    yyghDrawale.setBounds(0, 0, yyghDrawale.getMinimumWidth(),
                            yyghDrawale.getMinimumHeight());
                    leftFrag.btnYYGH.setCompoundDrawables(yyghDrawale, null, null, null);
                    leftFrag.btnYYGH.setTextColor(yyghtextColor);
                    break;
                case JKDA:
                    Drawable jkdaDrawale;
                    int jkdatextColor = 0;
                    if (!isClicked)
                    {
                        leftFrag.btnJKDA.setBackgroundColor(Color.TRANSPARENT);
                        jkdaDrawale = getResources().getDrawable(
                                R.drawable.jkda_normal);
                        jkdatextColor = getResources().getColor(
                                R.color.color_menu_text);
                    } else
                    {
                        leftFrag.btnJKDA.setBackgroundResource(R.drawable.left_blue_backgroud);
                        jkdaDrawale = getResources().getDrawable(
                                R.drawable.jkda_press);
                        jkdatextColor = Color.WHITE;
                    }
                    jkdaDrawale.setBounds(0, 0, jkdaDrawale.getMinimumWidth(),
                            jkdaDrawale.getMinimumHeight());
                    leftFrag.btnJKDA.setCompoundDrawables(jkdaDrawale, null, null, null);
                    leftFrag.btnJKDA.setTextColor(jkdatextColor);
                    break;
                case YB:
                    Drawable ybDrawale;
                    int ybtextColor = 0;
                    if (!isClicked)
                    {
                        leftFrag.btnYB.setBackgroundColor(Color.TRANSPARENT);
                        ybDrawale = getResources().getDrawable(
                                R.drawable.yb_normal);
                        ybtextColor = getResources().getColor(
                                R.color.color_menu_text);
                    } else
                    {
                        leftFrag.btnYB.setBackgroundResource(R.drawable.left_blue_backgroud);
                        ybDrawale = getResources().getDrawable(
                                R.drawable.yb_press);
                        ybtextColor = Color.WHITE;
                    }
                    ybDrawale.setBounds(0, 0, ybDrawale.getMinimumWidth(),
                            ybDrawale.getMinimumHeight());
                    leftFrag.btnYB.setCompoundDrawables(ybDrawale, null, null, null);
                    leftFrag.btnYB.setTextColor(ybtextColor);
                    break;
                case JJSC:
                    Drawable jjscDrawale;
                    int jjsctextColor = 0;
                    if (!isClicked)
                    {
                        leftFrag.btnJJSC.setBackgroundColor(Color.TRANSPARENT);
                        jjscDrawale = getResources().getDrawable(
                                R.drawable.jjsc_normal);
                        jjsctextColor = getResources().getColor(
                                R.color.color_menu_text);
                    } else
                    {
                        leftFrag.btnJJSC.setBackgroundResource(R.drawable.left_blue_backgroud);
                        jjscDrawale = getResources().getDrawable(
                                R.drawable.jjsc_press);
                        jjsctextColor = Color.WHITE;
                    }
                    jjscDrawale.setBounds(0, 0, jjscDrawale.getMinimumWidth(),
                            jjscDrawale.getMinimumHeight());
                    leftFrag.btnJJSC.setCompoundDrawables(jjscDrawale, null, null, null);
                    leftFrag.btnJJSC.setTextColor(jjsctextColor);
                    break;
                case JBSC:
                    Drawable jbscDrawale;
                    int jbsctextColor = 0;
                    if (!isClicked)
                    {
                        leftFrag.btnJBSC.setBackgroundColor(Color.TRANSPARENT);
                        jbscDrawale = getResources().getDrawable(
                                R.drawable.jbsc_normal);
                        jbsctextColor = getResources().getColor(
                                R.color.color_menu_text);
                    } else
                    {
                        leftFrag.btnJBSC.setBackgroundResource(R.drawable.left_blue_backgroud);
                        jbscDrawale = getResources().getDrawable(
                                R.drawable.jbsc_press);
                        jbsctextColor = Color.WHITE;
                    }
                    jbscDrawale.setBounds(0, 0, jbscDrawale.getMinimumWidth(),
                            jbscDrawale.getMinimumHeight());
                    leftFrag.btnJBSC.setCompoundDrawables(jbscDrawale, null, null, null);
                    leftFrag.btnJBSC.setTextColor(jbsctextColor);
                    break;
                case MORE:
                    Drawable moreDrawale;
                    int moretextColor = 0;
                    if (!isClicked)
                    {
                        leftFrag.btnMORE.setBackgroundColor(Color.TRANSPARENT);
                        moreDrawale = getResources().getDrawable(
                                R.drawable.more_normal);
                        moretextColor = getResources().getColor(
                                R.color.color_menu_text);
                    } else
                    {
                        leftFrag.btnMORE.setBackgroundResource(R.drawable.left_blue_backgroud);
                        moreDrawale = getResources().getDrawable(
                                R.drawable.more_press);
                        moretextColor = Color.WHITE;
                    }
                    moreDrawale.setBounds(0, 0, moreDrawale.getMinimumWidth(),
                            moreDrawale.getMinimumHeight());
                    leftFrag.btnMORE.setCompoundDrawables(moreDrawale, null, null, null);
                    leftFrag.btnMORE.setTextColor(moretextColor);
                    break;
            }
        }
    }

    // 右侧内容区域对应的fragment
    private HospitalEquipmentFragment hospitalEquipmentFragment;
    private PhysicalExaminationFragment physicalExaminationFragment;
    private InsuranceLoginFragmentOld insuranceLoginFragmentOld;
    /**
     * Besides being shown, this fragment gets a success callback in setLisnter and can be reset
     * through resetReservedFrag.
     */
    private ReservedRegistrationFragmentNew registrationFragment;
    private WSNavigationFragment wsNavigationFragment;
    private JijiuFragment jijiuFragment;
    private JibingFragment jibingFragment;
    private MoreFragment moreFragment;

    private JKDAIndexFragment jkdaIndexFragment;

    // 最后一次显示的内容视图
    private Fragment oldFragment;

    /**
     * Created in initData, which must run before setLisnter attaches its actions.
     */
    private IsLoginDialog isDialog;

    /**
     * The order below matters: the behind view must exist before the menu fragment is placed in
     * fl_menu_behind, and the content layout must be set before refushMainPage adds to
     * fl_index_content. initView and initData must run before setLisnter, which uses their
     * fragment and dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The menu and content fragments are built anew below, so the ones saved before a
        // recreation are not restored (they would lie under the new ones).
        super.onCreate(null);

        // 设置左侧菜单栏
        setBehindContentView(R.layout.fr_menu_behind);
        // commit() schedules the transaction rather than running it at once; the menu fragment is
        // then found by its tag.
        FragmentTransaction ftb = getSupportFragmentManager().beginTransaction();
        ftb.replace(R.id.fl_menu_behind, new LeftMenuFragment(),
                LEFT_MENU_TAG);
        ftb.commit();

        SlidingMenu sm = getSlidingMenu(); // 得到slidingMenu对象
        /**
         * 设置slidingMenu的几种属性
         */
        sm.setShadowWidthRes(R.dimen.shadow_width); // 设置阴影图片的宽度
        sm.setShadowDrawable(R.drawable.shadow); // 设置阴影图片
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 设置滑动菜单视图的宽度
        // 0.35f is the fade ratio applied while the menu slides.
        sm.setFadeDegree(0.35f); // 设置淡入淡出的比例
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 设置触摸屏幕的模式
        // Same touch mode value that slidingMenuFull sets; slidingMenuNone switches to TOUCHMODE_NONE.
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // 设置右侧内容Content的展示区域
        setContentView(R.layout.fr_index_content);
        // 加载所有界面至内存
        initView();
        initData();
        setLisnter();
        // Starts on the navigation fragment, matching the initial wsNavigation value of model and
        // model_pre.
        refushMainPage(wsNavigationFragment);
    }

    /**
     * 设置监听
     */
    private void setLisnter()
    {
        // The dialog's OK action applies the same not-logged-in test as judgeCanYygh: an empty
        // memberId or "0". It opens LoginUI in that case and the personal center otherwise.
        isDialog.setOKAction(new IsLoginDialog.OKAction()
        {

            @Override
            public void doAction()
            {
                Intent intent;
                String memberId = userUtils.getMemberId();
                if (TextUtils.isEmpty(memberId) || "0".equals(memberId))
                {
                    intent = new Intent(IndexActivity.this, LoginUI.class);
                } else
                {
                    intent = new Intent(IndexActivity.this, WeiShengPersonalCenterActivity.class);
                }
                // Request code 2 is the one onActivityResult handles by reloading the menu's
                // person info. The APPID extra is passed as written.
                intent.putExtra("APPID", "10");
                startActivityForResult(intent, 2);
            }
        });

        isDialog.setCancelAction(new IsLoginDialog.CancelAction()
        {

            @Override
            public void cancelAction()
            {
                // Undoes the lit YYGH button. The failed YYGH tap never changed the content, so
                // restoring model to model_pre makes the highlight match the fragment on screen
                // again.
                if (model_pre != null)
                {
                    resetPrePosition(false);
                    model = model_pre;
                    resetPrePosition(true);
                }
            }
        });

        registrationFragment.setOKAction(new ReservedRegistrationFragmentNew.SuccessAction()
        {

            @Override
            public void doAction()
            {
                // Posts an empty parameter list to GET_INFO_URL. The reply is parsed by GetInfo,
                // which ends up refreshing the menu.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                NetworkManager.getInstance(IndexActivity.this).asyncPostRequest(
                        APIProtocol.GET_INFO_URL, params, null, new GetInfo());
            }
        });
    }

    /**
     * 初始化界面资源
     *
     */
    private void initView()
    {
        // Each fragment is created once here. refushMainPage keeps added fragments and only hides
        // and shows them, so their state lasts across menu switches.
        wsNavigationFragment = new WSNavigationFragment();
        hospitalEquipmentFragment = new HospitalEquipmentFragment();
        physicalExaminationFragment = new PhysicalExaminationFragment();
        registrationFragment = new ReservedRegistrationFragmentNew();
        jkdaIndexFragment = new JKDAIndexFragment();
        insuranceLoginFragmentOld = new InsuranceLoginFragmentOld();
        jijiuFragment = new JijiuFragment();
        jibingFragment = new JibingFragment();
        moreFragment = new MoreFragment();
    }

    private void initData()
    {
        // The dialog is bound to this activity.
        isDialog = new IsLoginDialog(this);
        userUtils = UserInfoSharedPreferences.getInstance(this);

        // Logs the same event pair that onClick logs for the navigation entry, since that entry is
        // what shows first.
        MobclickAgent.onEvent(this, "WeiShengDaoHang");
        UMengUtil.beginEvent(this, "WeiShengDaoHang");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = true;
        // Back calls WeiShengApplication.exit and returns true, so the key counts as handled. All
        // other keys go to the superclass, and its result is returned.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            WeiShengApplication.exit(this);
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    /**
     * 刷新主页上的Fragment
     *
     */
    private void refushMainPage(Fragment f) {
        // Adds f to the content container only on its first display, hides the previously shown
        // fragment and shows f, all in one transaction. Example: first the navigation fragment is
        // added and shown with oldFragment null; a later TJ tap adds physicalExaminationFragment,
        // hides navigation and shows it.
        FragmentTransaction ft = fm.beginTransaction();
        if (!f.isAdded()) {
            ft.add(R.id.fl_index_content, f);
        }
        if (oldFragment != null) {
            ft.hide(oldFragment);
        }
        ft.show(f);
        ft.commit();
        // Recorded so that the next call knows which fragment to hide.
        oldFragment = f;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        LogUtil.i("cxm", "activity---onResume");
        // Runs on every resume while YYGH is selected, including the return from the login or
        // personal-center screen the dialog opened. If the check now fails, the navigation entry
        // is lit and shown; if it passes, registration is shown and its warning dialog runs.
        // judgeCanYygh also shows its toast on failure.
        if (model == Model.YYGH) {
            if (!judgeCanYygh())
            {
                resetPrePosition(false);
                model_pre = Model.wsNavigation;
                model = Model.wsNavigation;
                resetPrePosition(true);
                refushMainPage(wsNavigationFragment);
                toggle();
            }else
            {
                resetPrePosition(false);
                model_pre = Model.YYGH;
                model = Model.YYGH;
                resetPrePosition(true);
                refushMainPage(registrationFragment);
                // Unlike onClick, the warning dialog here is posted to run 100 ms later instead of
                // being called directly. It appears on each resume that reaches this branch.
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        registrationFragment.showWarnDialog();
                    }
                }, 100);
                toggle();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Request code 2 reloads the menu whatever the result, so a cancelled login still
        // refreshes it.
        switch (requestCode) {
            case 2:
                // The lookup uses the same tag that onCreate used when adding the menu.
                LeftMenuFragment leftMenuFragment = (LeftMenuFragment) getSupportFragmentManager().findFragmentByTag(LEFT_MENU_TAG);
                leftMenuFragment.loadPersonInfo(true);
                break;
            default:
                break;
        }
        // The superclass still receives every result after the request-code switch.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Public entry point that lets other code clear the registration fragment's layout without
     * reaching the field.
     */
    public void resetReservedFrag()
    {
        registrationFragment.resetLayout();
    }

    /**
     * Dispatches on the tapped view's id. For each entry other than the current one, it clears the
     * old button, sets model_pre and model to the new entry, lights the new button, shows its
     * fragment and logs analytics. toggle() runs even when the entry is already current. JKDA logs
     * nothing, and YB calls endLastEvent instead of beginEvent.
     */
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btnWSNavigation:
                if (Model.wsNavigation != model) {
                    resetPrePosition(false);
                    model_pre = Model.wsNavigation;
                    model = Model.wsNavigation;
                    resetPrePosition(true);
                    refushMainPage(wsNavigationFragment);
                    MobclickAgent.onEvent(this, "WeiShengDaoHang");
                    UMengUtil.beginEvent(this, "WeiShengDaoHang");
                }
                toggle();
                break;
            case R.id.btnYYZJ:
                if (Model.YYZJ != model) {
                    resetPrePosition(false);
                    model_pre = Model.YYZJ;
                    model = Model.YYZJ;
                    resetPrePosition(true);
                    refushMainPage(hospitalEquipmentFragment);
                    MobclickAgent.onEvent(this, "YiYuanZhuanJia");
                    UMengUtil.beginEvent(this, "YiYuanZhuanJia");
                }
                toggle();
                break;
            case R.id.btnTJ:
                if (Model.TJ != model) {
                    resetPrePosition(false);
                    model_pre = Model.TJ;
                    model = Model.TJ;
                    resetPrePosition(true);
                    refushMainPage(physicalExaminationFragment);
                    MobclickAgent.onEvent(this, "TiJian");
                    UMengUtil.beginEvent(this, "TiJian");
                }
                toggle();
                break;
            case R.id.btnYYGH:
                // On failure, model_pre keeps the old entry and YYGH is lit but no content
                // changes, and toggle() is not called. Example: on TJ while logged out, model_pre
                // becomes TJ and model YYGH; cancel lights TJ again, while OK starts login and
                // onResume later rechecks.
                if (!judgeCanYygh())
                {
                    model_pre = model;
                    resetPrePosition(false);
                    model = Model.YYGH;
                    resetPrePosition(true);
                    isDialog.show();
                }else
                {
                    if (Model.YYGH != model) {
                        resetPrePosition(false);
                        model_pre = Model.YYGH;
                        model = Model.YYGH;
                        resetPrePosition(true);
                        refushMainPage(registrationFragment);
                        // Called directly here, while onResume posts the same call with a delay.
                        registrationFragment.showWarnDialog();
                    }
                    toggle();
                }
                break;
            case R.id.btnJKDA:
                if (Model.JKDA != model) {
                    resetPrePosition(false);
                    model_pre = Model.JKDA;
                    model = Model.JKDA;
                    resetPrePosition(true);
                    refushMainPage(jkdaIndexFragment);
                }
                toggle();
                break;
            case R.id.btnYB:
                if (Model.YB != model) {
                    resetPrePosition(false);
                    model_pre = Model.YB;
                    model = Model.YB;
                    resetPrePosition(true);
                    refushMainPage(insuranceLoginFragmentOld);
                    MobclickAgent.onEvent(this, "YiBao");
                    UMengUtil.endLastEvent();
                }
                toggle();
                break;
            case R.id.btnJJSC:
                if (Model.JJSC != model) {
                    resetPrePosition(false);
                    model_pre = Model.JJSC;
                    model = Model.JJSC;
                    resetPrePosition(true);
                    refushMainPage(jijiuFragment);
                    MobclickAgent.onEvent(this, "JiJiuShouCe");
                    UMengUtil.beginEvent(this, "JiJiuShouCe");
                }
                toggle();
                break;
            case R.id.btnJBSC:
                if (Model.JBSC != model) {
                    resetPrePosition(false);
                    model_pre = Model.JBSC;
                    model = Model.JBSC;
                    resetPrePosition(true);
                    refushMainPage(jibingFragment);
                    MobclickAgent.onEvent(this, "JiBingShouCe");
                    UMengUtil.beginEvent(this, "JiBingShouCe");
                }
                toggle();
                break;
            case R.id.btnMORE:
                if (Model.MORE != model) {
                    resetPrePosition(false);
                    model_pre = Model.MORE;
                    model = Model.MORE;
                    resetPrePosition(true);
                    refushMainPage(moreFragment);
                    MobclickAgent.onEvent(this, "GengDuo");
                    UMengUtil.beginEvent(this, "GengDuo");
                }
                toggle();
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否可以预约挂号
     */
    private boolean judgeCanYygh()
    {

        // Checks run in order; the first failing check shows its toast and ends the chain, and
        // true comes back only if all of them pass. The string "0" counts the same as empty, and
        // gender 0 or 3 counts as unset. Example: memberId "123", bind_flag "1", gender 1,
        // realName "0" fails on the real name.
        String memberId = userUtils.getMemberId();
        int gender = userUtils.getGender();
        String realName = userUtils.getRealName();
        String idCardNo = userUtils.getIdCard();
        String bind_flag = userUtils.getBind_Flag();

        boolean canYygh = true;
        // Each call can show a toast, including the silent-looking calls made from onResume.
        if (TextUtils.isEmpty(memberId) || "0".equals(memberId))
        {
            ToastUtil.shortToast(this, "请登录");
            canYygh = false;
        }else if (!"1".equals(bind_flag))
        {
            ToastUtil.shortToast(this, "请绑定手机号");
            canYygh = false;
        }else if (TextUtils.isEmpty(gender +"") || gender == 0
                || gender == 3)
        {
            ToastUtil.shortToast(this, "请填写性别");
            canYygh = false;
        }else if (TextUtils.isEmpty(realName) || "0".equals(realName))
        {
            ToastUtil.shortToast(this, "请填写真实姓名");
            canYygh = false;
        }else if (TextUtils.isEmpty(idCardNo) || "0".equals(idCardNo))
        {
            ToastUtil.shortToast(this, "请填写身份证号");
            canYygh = false;
        }
        return canYygh;

    }

    @Override
    public void toggleLeftMenu()
    {
        // Called through ToggleLeftMenu. Besides toggling, it restores full-screen touch mode in
        // case slidingMenuNone turned it off.
        toggle();
        slidingMenuFull();
    }

    @Override
    public void changeModel(int index)
    {
    }

    @Override
    public void slidingMenuNone() {
        // With TOUCHMODE_NONE, touches on the content no longer drive the sliding menu until
        // slidingMenuFull runs.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    @Override
    public void slidingMenuFull() {
        // Restores the touch mode that onCreate set.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    /**
     * 获取个人用户信息
     */
    private class GetInfo implements JSONInterpret
    {

        /**
         * Stores schedule, integral and consume_count only when result equals "1", then posts
         * UPDATE so the menu reloads on the main thread. A missing result or data key throws
         * JSONException before anything is stored; it is printed and nothing else happens.
         */
        @Override
        public void interpret(String jsonString)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonString);
                String result = jsonObject.getString("result");
                LogUtil.i("cxm","Index--getInfo=="+ jsonString);
                /**
                 * 数据返回成功
                 */
                if ("1".equals(result))
                {
                    JSONObject data = jsonObject.getJSONObject("data");
                    userUtils.setSchedule(JSONUtils.getInt(data, "schedule")); // 进度
                    userUtils.setIntegral(JSONUtils.getInt(data, "integral")); // 积分
                    userUtils.setConsume(JSONUtils.getInt(data, "consume_count"));

                    mHandler.sendEmptyMessage(UPDATE);
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * No progress indicator is shown for this request, so this method and cancelProgress are
         * left empty.
         */
        @Override
        public void launchProgress()
        {
        }

        @Override
        public void cancelProgress()
        {
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume, so the analytics session matches
        // the time this activity is in the foreground.
        MobclickAgent.onPause(this);
    }
}
