/*
 * Turns a tapped push notification into a start of CordovaLibMainActivity, carrying the
 * notification's extra JSON under DATA_OF_NOTIFICATION_WITH_JS_CALLBACK. Every other broadcast
 * action is ignored.
 */
package com.syvovo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvovo.crdvlib.CordovaLibMainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 点击通知后打开主界面，把通知的附加数据交给页面的JS回调
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent main = new Intent(context, CordovaLibMainActivity.class);
            main.putExtra("DATA_OF_NOTIFICATION_WITH_JS_CALLBACK", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            // This flag is required when starting an activity from a receiver's context, which is
            // not an Activity.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }
}
