/*
 * Times one analytics event at a time. beginEvent reports the elapsed duration of any pending
 * event through MobclickAgent.onEventDuration, then records the new id, tag and start time.
 */
package com.bririvio.weisheng.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public final class UMengUtil {

    private UMengUtil() {
    }

    private static String lastEventId;
    private static Context mContext;
    private static String lastEventTag;
    private static long timeFlag;
    private boolean isFirst;

    public static void beginEvent(Context context, String eventId) {
        beginEvent(context, eventId, "");
    }

    public static void beginEvent(Context context, String eventId,
            String eventTag) {
        mContext = context;
        // An empty id means nothing is pending; e.g. an event begun at 1000 ms and replaced at
        // 4500 ms reports 3500 ms.
        if (!TextUtils.isEmpty(lastEventId)) {
            end();
        }
        start(eventId, eventTag);
    }

    private static void start(String eventId, String eventTag) {
        lastEventId = eventId;
        lastEventTag = eventTag;
        timeFlag = System.currentTimeMillis();
    }

    private static void end() {
        // An empty tag selects the overload without a tag.
        if (TextUtils.isEmpty(lastEventTag)) {
            MobclickAgent.onEventDuration(mContext, lastEventId,
                    (System.currentTimeMillis() - timeFlag));
        } else {
            MobclickAgent.onEventDuration(mContext, lastEventId, lastEventTag,
                    (System.currentTimeMillis() - timeFlag));
        }
    }

    public static void endLastEvent() {
        if (!TextUtils.isEmpty(lastEventId)) {
            end();
            // Clearing the id keeps a second call from reporting the same event again.
            lastEventId = "";
        }
    }

    public static void endEventByExitApp() {
        endLastEvent();
    }
}
