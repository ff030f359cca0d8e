/*
 * Shows the account details of a medical-insurance user from the BaseDataBean<YibaoLoginInfo>
 * cached under "login_info", and opens the dialer for 12333 when the call row is tapped. initView
 * reads the cached bean, sets the layout, configures the title bar and binds the views. initData
 * then copies six fields from result.getData() into text views, so it needs initView to have run
 * first. setListener sends clicks on callLayout to this activity's onClick.
 */
package com.bririvio.weisheng.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.YibaoLoginInfo;
import com.bririvio.weisheng.utils.CacheObject;
import com.bririvio.weisheng.view.TitleLayout;

/**
 * 用户信息主页
 */
public class YibaoUserInfoActivity extends ItotemBaseActivity implements View.OnClickListener {

    private TextView userNameTv;

    private TextView birthdayTv;

    private TextView usercomTv;

    private TextView userNumTv;

    private TextView workStateTv;

    private TextView workTimeTv;

    private TitleLayout lltitle;

    /**
     * Must hold a bean with non-null data before initData runs, since all six displayed fields are
     * read from result.getData().
     */
    private BaseDataBean<YibaoLoginInfo> result;

    private LinearLayout callLayout;

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only opens the dialer with 12333 filled in, and the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + "12333"));
        startActivity(intent);

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        result = (BaseDataBean<YibaoLoginInfo>) CacheObject.getInance().get("login_info");
        setContentView(R.layout.ac_user_loginfo);
        lltitle = (TitleLayout) findViewById(R.id.ac_login_user_title);
        lltitle.setBackgroundResource(R.drawable.tit_bj);
        lltitle.setLeft1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lltitle.setTitleName("医保资讯");
        lltitle.setTitleName("账户信息");
        lltitle.setRight1Show(false);
        lltitle.setLeft1ResId(R.drawable.ic_title_back);
        lltitle.setBackgroundResource(R.drawable.tit_bj);
        TextView callTv = (TextView) findViewById(R.id.user_call_tv);
        // 下划线
        Spanned text = Html.fromHtml("<u>12333</u>");
        callTv.setText(text);

        userNameTv = (TextView) findViewById(R.id.ac_user_username);
        birthdayTv = (TextView) findViewById(R.id.ac_user_birthday);
        usercomTv = (TextView) findViewById(R.id.ac_user_usercom);
        userNumTv = (TextView) findViewById(R.id.ac_user_usernum);
        workStateTv = (TextView) findViewById(R.id.ac_user_workstate);
        workTimeTv = (TextView) findViewById(R.id.ac_user_worktime);
        callLayout = (LinearLayout) findViewById(R.id.user_call_linlayout);
    }

    @Override
    protected void initData() {
        userNameTv.setText(result.getData().getName());
        birthdayTv.setText(result.getData().getBirthday());
        usercomTv.setText(result.getData().getCompany_name());
        userNumTv.setText(result.getData().getPersonal_no());
        workStateTv.setText(result.getData().getRyzt());
        workTimeTv.setText(result.getData().getCjgzsj());
    }

    @Override
    protected void setListener() {
        // Only the call row uses this listener, and onClick dials whichever view it is given.
        callLayout.setOnClickListener(this);
    }
}
