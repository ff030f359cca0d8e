/*
 * Personal-centre screen with two entries, which open the appointment list or the contact list
 * when tapped. findViewById and setListener fill hooks declared by BaseCenterActivity; initData
 * and onLoginSuccess do nothing here.
 */
package com.bririvio.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bririvio.personal.BaseCenterActivity;
import com.bririvio.personal.R;

/**
 * 个人中心
 */
public class WeiShengPersonalCenterActivity extends BaseCenterActivity implements View.OnClickListener {

    private LinearLayout myAppointment;  //我的预约
    private LinearLayout myLinkMan;   //常用联系人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLayou(R.layout.layout_personal_center_weisheng);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViewById() {
    	myAppointment = (LinearLayout) findViewById(R.id.center_appointment);
        myLinkMan = (LinearLayout) findViewById(R.id.center_linkman);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        myAppointment.setOnClickListener(this);
        myLinkMan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the two looked-up layouts react.
        if (myAppointment == v) {// 我的预约
        	Intent intent = new Intent(WeiShengPersonalCenterActivity.this,AppointmentUI.class);
            // Forwards the int "params" extra this screen was started with, or 0 when it is
            // absent.
            intent.putExtra("params", getIntent().getIntExtra("params",0));
            // SINGLE_TOP reuses an AppointmentUI already at the top of the task instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (myLinkMan == v) {
            Intent intent = new Intent(WeiShengPersonalCenterActivity.this, MyLinkMan.class);
            startActivity(intent);
        }
    }

	@Override
	public void onLoginSuccess() {
		
	}
}
