package com.unionpay.acp.sdk;

import android.util.Log;

/** Replacement for the log of UnionPay's ACP SDK, which no registry here serves: writes to Android's log. */
public class LogUtil {
    public static final String TAG = "ACP_SDK_LOG";

    public static void writeLog(String msg) {
        Log.i(TAG, msg);
    }
}
