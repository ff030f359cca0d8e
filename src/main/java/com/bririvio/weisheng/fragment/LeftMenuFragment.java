/*
 * Side menu that shows the signed-in user's avatar and name, opens the login or personal-center
 * screen, and launches another app by its package name. initData gets the user store and calls
 * loadPersonInfo, which uses views found in initView, so initView must run first. Both screens are
 * started with request code 1, and onActivityResult reloads the user info when they return. When
 * the user is still signed out after such a return, the host's reserved fragment is reset.
 */
package com.bririvio.weisheng.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvio.personal.activity.LoginUI;
import com.bririvio.personal.activity.WeiShengPersonalCenterActivity;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.widget.HaveNewsImageView;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.utils.LogUtil;

import java.util.List;

/**
 * 菜单页面
 * 
 */
@SuppressLint("NewApi")
public class LeftMenuFragment extends ItotemBaseFragment {
	public TextView btnWSNavigation;
	public TextView btnYYZJ;
	public TextView btnTJ;
	public TextView btnYYGH;
	public TextView btnJKDA;
	public TextView btnYB;
	public TextView btnJJSC;
	public TextView btnJBSC;
	public TextView btnMORE;
	/**
	 * Set in onAttach by a cast, so the host must be an IndexActivity.
	 */
	private IndexActivity activity;
	public TextView user_name;
	private ImageView person_head;
	private RelativeLayout circle_layout;
	private HaveNewsImageView haveNews;
	private Button home_image;
	private UserInfoSharedPreferences userUtils;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (IndexActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fr_left_menu, null, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("cxm", "ActivityResult--requestCode=" + requestCode + "resultCode=" + resultCode);
		// Any result code for request 1 reloads; passing false lets a user who is still signed out
		// trigger resetReservedFrag.
		if(1 == requestCode){
			//登陆完成后，重新加载用户信息，显示头像和昵称
			loadPersonInfo(false);
		}
	}
	
	
	@Override
	protected void initView() {
		btnWSNavigation = (TextView) getView()
				.findViewById(R.id.btnWSNavigation);
		btnYYZJ = (TextView) getView().findViewById(R.id.btnYYZJ);
		btnTJ = (TextView) getView().findViewById(R.id.btnTJ);
		btnYYGH = (TextView) getView().findViewById(R.id.btnYYGH);
		btnJKDA = (TextView) getView().findViewById(R.id.btnJKDA);
		btnYB = (TextView) getView().findViewById(R.id.btnYB);
		btnJJSC = (TextView) getView().findViewById(R.id.btnJJSC);
		btnJBSC = (TextView) getView().findViewById(R.id.btnJBSC);
		btnMORE = (TextView) getView().findViewById(R.id.btnMORE);
		home_image = (Button) getView().findViewById(R.id.home_image);
		user_name = (TextView) getView().findViewById(R.id.user_name);
		person_head = (ImageView) getView().findViewById(R.id.person_head);
		circle_layout = (RelativeLayout) getView().findViewById(R.id.circle_layout);
		haveNews = (HaveNewsImageView) getView().findViewById(R.id.have_news);
	}

	@Override
	protected void initData() {
		LogUtil.i("cxm","LeftMenu----initData(");
		userUtils = UserInfoSharedPreferences.getInstance(getActivity());
        loadPersonInfo(true);
	}
	
	
	/**
	 * isResult is true only for the first load from initData. A memberId that is empty or "0"
	 * counts as signed out and shows the default picture with "未登录".
	 */
	public void loadPersonInfo(boolean isResult) {
		String memberId = userUtils.getMemberId();
		if (TextUtils.isEmpty(memberId) || "0".equals(memberId)) {
			person_head.setImageResource(R.drawable.un_login_pic);
			user_name.setText("未登录");
			if (!isResult) {
				activity.resetReservedFrag();
			}
		} else {
			String headerFace = userUtils.getHeadFace();
			if (TextUtils.isEmpty(headerFace)) {
				person_head.setImageResource(R.drawable.un_login_pic);
			} else {
				Log.i("cxm", "haderFace=" + headerFace);
				// A non-empty headFace is handed to the inherited imageLoader as the image source
				// for the avatar.
				imageLoader.displayImage(headerFace,person_head);
			}
			if(TextUtils.isEmpty(userUtils.getNickName()) || "0".equals(userUtils.getNickName())){
				 String[] username=userUtils.getAccount().split("@");
				 user_name.setText(username[0]);
			}else{
				user_name.setText(userUtils.getNickName());
			}
		}
	}

	/**
	 * The installed app is opened only if its launch intent exists and at least one activity
	 * resolves it with MATCH_DEFAULT_ONLY; otherwise a dialog offers a market details page for the
	 * same package.
	 */
	public void onHomeClick() {
		final PackageManager packageManager = activity.getPackageManager();
		Intent intent = packageManager
				.getLaunchIntentForPackage("com.bririvio.main");
		if (intent != null) {
			// 查询能响应该启动intent的activity
			List<ResolveInfo> list = packageManager.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			LogUtil.i("test", "list.size()=" + list.size());
			if (list.size() > 0) {
				startActivity(intent);
				return;
			}
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("您未安装智慧昆山客户端！");
		builder.setMessage("您要现在去下载安装吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intentM = new Intent("android.intent.action.VIEW");
				intentM.setData(Uri.parse("market://details?id=com.bririvio.main"));
				List<ResolveInfo> list = packageManager.queryIntentActivities(intentM, PackageManager.MATCH_DEFAULT_ONLY);
				// The market link is opened only when some activity can handle it; if none can,
				// confirming just closes the dialog.
				if (list != null && list.size() > 0) {
					startActivity(intentM);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void setListener() {
		circle_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String memberId = userUtils.getMemberId();
				Log.i("cxm","memberId=="+memberId);
				// An empty memberId and "0" open the login screen, as in loadPersonInfo; any other
				// memberId opens the personal center.
				if (TextUtils.isEmpty(memberId) || "0".equals(memberId)) {
					Intent intent = new Intent(getActivity(), LoginUI.class);
					// Both targets get APPID "10" and request code 1, so both return through
					// onActivityResult.
					intent.putExtra("APPID","10");
					LeftMenuFragment.this.startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(), WeiShengPersonalCenterActivity.class);
					intent.putExtra("APPID","10");
					LeftMenuFragment.this.startActivityForResult(intent, 1);
				}
				
			}
			
		});
		home_image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    onHomeClick();	
			}
			
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// haveNews is null until initView has run, and in that case the refresh is skipped.
		if(haveNews != null){
			haveNews.setIsVisible();
		}
	}
}
