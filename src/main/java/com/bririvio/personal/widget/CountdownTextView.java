/*
 * A TextView that shows the minutes and seconds left until a deadline and refreshes once a second
 * through a Handler that reposts its own message. Call setTime before start. When the time has run
 * out, it shows a fixed expiry text and calls stop().
 */
package com.bririvio.personal.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownTextView extends TextView {
	public static final int START_NUMBER = 1;
	private long deadline;

	public CountdownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTime(long time) {

		// time is read as seconds since the epoch, the same unit calculateStr uses, and the
		// deadline is 180 seconds after it.
		deadline = 3 * 60 + time;
	}

	public void start() {
		mHandler.sendEmptyMessage(START_NUMBER);
	}

	public void stop() {
		mHandler.removeMessages(START_NUMBER);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case START_NUMBER:
				setText(calculateStr());
				sendEmptyMessageDelayed(START_NUMBER, 1000);
				break;
			}
		}
	};

	public String calculateStr() {

		String countdownString = null;
		long nowTime = System.currentTimeMillis() / 1000;
		long secondsLeft = deadline - nowTime;

		if (secondsLeft < 0) {
			stop();
			countdownString = "已失效";
		} else {
			// Hours are dropped: with 125 seconds left, m = 125 % 3600 / 60 = 2 and s = 5, which
			// gives "2:05".
			long m = secondsLeft % 3600 / 60;
			long s = secondsLeft % 60;

			countdownString = m + ":" + (s < 10 ? "0" + s : s);
		}
		return countdownString;
	}
}
