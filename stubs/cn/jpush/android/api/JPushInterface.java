package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service, which no registry here serves: it keeps no connection and
 * delivers nothing by itself. The constants carry JPush's documented values, so that a broadcast
 * sent with them reaches the app's receiver as a real notification's would.
 */
public class JPushInterface {
    /** Broadcast sent when the user opens a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** The notification's extra fields, as a JSON string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
