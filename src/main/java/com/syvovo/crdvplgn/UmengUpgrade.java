/*
 * Cordova plugin that starts an app update check through the update library, whatever the action
 * or arguments, and always returns true. The listener shows a short toast for status 1 or 3 and
 * nothing for any other status. The JavaScript callback is never called.
 */
package com.syvovo.crdvplgn;

import android.content.Context;
import android.widget.Toast;

import com.syvovo.umlib.utils.UMengLibUtils;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UmengUpgrade extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        Context context = webView.getContext().getApplicationContext();
        UMengLibUtils.upgrade(context, new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int status, UpdateResponse updateResponse) {
                // Toasts use the application context, so the listener does not need an activity.
                switch (status) {
                    case 1: { // has no update
                        Toast.makeText(webView.getContext().getApplicationContext(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 3: { //time out
                        Toast.makeText(webView.getContext().getApplicationContext(), "更新超时，请检查网络重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        return true;
    }
}
