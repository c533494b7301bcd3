/*
 * Application subclass that starts the JPush push service once when the process starts, after the
 * framework's own setup.
 */
package com.syvovo.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class ZPWApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        JPushInterface.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
