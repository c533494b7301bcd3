/*
 * Triggers a UMeng app-update check with the default settings and the "default" channel. A null
 * context makes the call do nothing.
 */
package com.syvovo.umlib.utils;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

public class UMengLibUtils {

	public static final void upgrade(Context context,
			UmengUpdateListener updateListener) {
		if (context != null) {
			UmengUpdateAgent.setDefault();
			UmengUpdateAgent.setChannel("default");
			UmengUpdateAgent.update(context.getApplicationContext());
			// The listener is registered only after update() has been called, and a null listener
			// skips registration.
			if (updateListener != null) {
				UmengUpdateAgent.setUpdateListener(updateListener);
			}
		}
	}
}
