package com.bririvio.personal.activity;

import static com.bririvio.weisheng.TestBase.launch;
import static com.bririvio.weisheng.TestBase.started;
import static com.bririvio.weisheng.TestBase.waitFor;

import android.app.Activity;
import android.widget.EditText;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.IndexActivity;

import org.robolectric.Robolectric;

/** Steps the personal-centre tests share: log in from the main screen's header, open the centre and its rows. */
final class CentreSteps {

	/** Logs in through the header's LoginUI, then opens the centre that the header starts. */
	static WeiShengPersonalCenterActivity centre(String account, String password) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		LoginUI login = open(index, R.id.circle_layout, LoginUI.class);
		((EditText) login.findViewById(R.id.account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		return open(index, R.id.circle_layout, WeiShengPersonalCenterActivity.class);
	}

	/** Taps the view and shows the screen it starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return launch(started(from, cls));
	}
}
