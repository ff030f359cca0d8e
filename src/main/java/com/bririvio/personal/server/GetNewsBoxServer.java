/*
 * Started service that fetches the member's unread message count once. With no logged-in member,
 * it stores "0" and stops at once. Otherwise it posts the member id, stores data.total as a string
 * when result is "1", and stops from cancelProgress after every request.
 */
package com.bririvio.personal.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.personal.protocol.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时获取会员未读消息数，存入 UserInfoSharedPreferences.setFeedNum 后停止
 */
public class GetNewsBoxServer extends Service implements JSONInterpret {

	private UserInfoSharedPreferences mSPUtil;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mSPUtil = UserInfoSharedPreferences.getInstance(this);
		String memberId = mSPUtil.getMemberId();
		if (memberId == null || "".equals(memberId) || "0".equals(memberId)) {
			mSPUtil.setFeedNum("0");
			stopSelf();
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("memberid", memberId));
			NetworkManager.getInstance(this).asyncPostRequest(APIProtocol.NEWSBOX_PUSH_URL, params, null, this);
		}
		// The system does not restart the service if it is killed before finishing.
		return START_NOT_STICKY;
	}

	@Override
	public void interpret(String json) {
		try {
			// The empty response of a failed request throws here and leaves the stored count
			// unchanged.
			JSONObject obj = new JSONObject(json);
			if ("1".equals(obj.optString("result"))) {
				// A missing total is stored as "0"; a missing data object throws and changes
				// nothing.
				mSPUtil.setFeedNum(String.valueOf(obj.getJSONObject("data").optInt("total", 0)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void launchProgress() {
	}

	@Override
	public void cancelProgress() {
		stopSelf();
	}
}
