/*
 * Collects a feedback text and an optional contact address, checks them when the submit button is
 * tapped, and posts them to the system/api/feedback request. The reply is parsed into a
 * FeedBackBean by receiveData, and reciveMessage casts its result to that type. A result of "1"
 * shows a success toast and closes the screen.
 */
package com.bririvio.weisheng.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.FeedBackBean;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.ToastAlone;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreSuggestActivity extends ItotemBaseActivity {
	private Button return_back ;
	private Button commint;
	private EditText suggest_content;
	private EditText suggest_conact;
	/**
	 * Supplies the member id that sendFeedBack signs into the _secdata parameter.
	 */
	private UserInfoSharedPreferences userUtils;

	@Override
	protected void initView() {
		setContentView(R.layout.more_suggest);
		userUtils=UserInfoSharedPreferences.getInstance(this);
		return_back = (Button) findViewById(R.id.return_back);
		commint = (Button) findViewById(R.id.commint);
		suggest_content = (EditText) findViewById(R.id.suggest_content);
		// The contact field is bound to the suggest_email view; the submit check treats it as an
		// email address.
		suggest_conact = (EditText) findViewById(R.id.suggest_email);

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		return_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The content is trimmed before the emptiness check, so text made only of spaces
				// counts as empty and gets the "内容不能为空!" toast.
				String str=suggest_content.getText().toString().trim();
				if(!TextUtils.isEmpty(str.trim())){
					String con = suggest_conact.getText().toString();
					// An empty contact is accepted. Otherwise the only check is for an '@'
					// anywhere in it: "a@b" passes and "abc" gets the address toast.
					if(TextUtils.isEmpty(con) || (con != null && con.indexOf("@") != -1)){
						sendFeedBack();
					}else{
						ToastAlone.showToast(MoreSuggestActivity.this, "请输入正确的邮箱地址!", Toast.LENGTH_SHORT);
					}
				}else{
					ToastAlone.showToast(MoreSuggestActivity.this, "内容不能为空!", Toast.LENGTH_SHORT);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

	}
	
	private void sendFeedBack(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The contact is read again here rather than passed in; it is sent untrimmed, exactly as
		// typed.
		String contact = suggest_conact.getText().toString();
		ParamThree mp = new ParamThree("system", "api", "feedback");
		params.add(new BasicNameValuePair("title", "title"));
		params.add(new BasicNameValuePair("_secdata", PublicUtils.getSign(userUtils.getMemberId())));
		// The content is sent as typed, without the trim that was used only for the emptiness
		// check.
		params.add(new BasicNameValuePair("content", suggest_content.getText().toString()));
		params.add(new BasicNameValuePair("contact", contact));
		new ReqJsonTask(getAddRequest, MoreSuggestActivity.this, true).execute(mp, params);
	}
	
	RequestInterface getAddRequest = new RequestInterface() {
		
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			// A null result, including the null that receiveData returns after a JSON parse error,
			// is only logged; no toast is shown and the screen stays open.
			if (result == null) {
				LogUtil.i("test", "result is null");
			} else {
				FeedBackBean feedbackBean = (FeedBackBean) result;
				String msg = feedbackBean.getResult();
				// Any result other than "1" leaves the screen open with no message to the user.
				if("1".equals(msg)){
					ToastAlone.showToast(MoreSuggestActivity.this, "发表成功", Toast.LENGTH_SHORT);
					finish();
				}
			}
		}
		
		@Override
		public void appearException(Exception e, String exception, String flag) {
		}
		
		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("cxm", "result=" + dataJSON);
			Gson gson = new Gson();
			FeedBackBean result = null;
			Type cvbType = new TypeToken<FeedBackBean>() {
			}.getType();
			try {
				// A JsonSyntaxException is caught and printed, so the method returns null instead
				// of throwing.
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}
	};

}
