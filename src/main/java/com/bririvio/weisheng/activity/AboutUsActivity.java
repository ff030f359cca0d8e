/*
 * Shows the app icon and a name-plus-version line under a title bar whose only action is the left
 * button, which closes the screen.
 */
package com.bririvio.weisheng.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.view.TitleLayout;

/**
 * 关于我们：应用图标、名称和版本
 */
public class AboutUsActivity extends ItotemBaseActivity {
	private TitleLayout aboutus_title;
	private ImageView about_icon;
	private TextView aboutus;

	@Override
	protected void initView() {
		// The layout is set here because the base onCreate calls initView first.
		setContentView(R.layout.about_us);
		aboutus_title = (TitleLayout) findViewById(R.id.aboutus_title);
		aboutus_title.setLeft1ResId(R.drawable.jijiu_button_normal);
		about_icon = (ImageView) findViewById(R.id.about_icon);
		aboutus = (TextView) findViewById(R.id.aboutus);
	}

	@Override
	protected void initData() {
		aboutus_title.setTitleName("关于我们");
		aboutus_title.setRight1Show(false);
		about_icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
		// For example, version "2.0" yields the app name followed by " V2.0".
		aboutus.setText(getString(R.string.app_name) + " V" + PublicUtils.getAppVersion(this));
	}

	@Override
	protected void setListener() {
		aboutus_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Required by the base class's click-listener interface; this screen uses only the title bar's
	 * listener.
	 */
	@Override
	public void onClick(View v) {
	}
}
