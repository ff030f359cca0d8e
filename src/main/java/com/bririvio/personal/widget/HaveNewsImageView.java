/*
 * Shows or hides this dot from two stored values, the member id and the unread count, which are
 * read again on each setIsVisible call; the constructors never call it, so callers must.
 */
package com.bririvio.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bririvio.personal.db.UserInfoSharedPreferences;

/**
 * 新消息提示点：已登录且有未读消息时显示
 */
public class HaveNewsImageView extends ImageView {

	public HaveNewsImageView(Context context) {
		super(context);
	}

	public HaveNewsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsVisible() {
		UserInfoSharedPreferences sp = UserInfoSharedPreferences.getInstance(getContext());
		String memberId = sp.getMemberId();
		int feedNum = 0;
		try {
			// The stored count is trimmed and parsed, so " 3 " counts as 3 and a non-number such
			// as "abc" counts as 0.
			feedNum = Integer.parseInt(sp.getFeedNum().trim());
		} catch (NumberFormatException e) {
			feedNum = 0;
		}
		// Null, empty and "0" member ids all count as logged out.
		boolean login = memberId != null && !"".equals(memberId) && !"0".equals(memberId);
		setVisibility(login && feedNum > 0 ? VISIBLE : GONE);
	}
}
