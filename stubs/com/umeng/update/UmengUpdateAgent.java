package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update service, which no registry here serves. A check answers "no update"
 * (status 1) on the main looper, to the listener that is set when the answer is delivered.
 */
public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;

    public static void setDefault() {
    }

    public static void setChannel(String channel) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(1, null);
                }
            }
        });
    }
}
