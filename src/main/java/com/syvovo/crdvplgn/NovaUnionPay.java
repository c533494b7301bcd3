/*
 * Cordova plugin that starts a payment activity from the first argument object and relays its
 * outcome. The string fields merId, orderId, txnAmt, backUrl and frontUrl are copied into a
 * payment info object, and the activity is started with the application context. The payment
 * callback later calls success or error on the JavaScript callback, and the action name is
 * ignored.
 */
package com.syvovo.crdvplgn;

import android.content.Context;

import com.syvovo.upaylib.interfaces.IUnionPayCallback;
import com.syvovo.upaylib.models.UnionPayInfo;
import com.syvovo.upaylib.utils.UnionPayUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovaUnionPay extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Returns false when no arguments are given. A missing field makes getString throw, and
        // the JSONException leaves execute before any activity starts.
        boolean result = false;
        if (args.length() > 0) {
            JSONObject jsonObj = args.getJSONObject(0);
            if (jsonObj != null) {
                final UnionPayInfo payInfo = new UnionPayInfo();
                payInfo.setMerId(jsonObj.getString("merId"));
                payInfo.setOrderId(jsonObj.getString("orderId"));
                payInfo.setTxnAmt(jsonObj.getString("txnAmt"));
                payInfo.setBackUrl(jsonObj.getString("backUrl"));
                payInfo.setFrontUrl(jsonObj.getString("frontUrl"));

                Context context = this.webView.getContext().getApplicationContext();
                UnionPayUtils.startPayActivity(context, payInfo, new IUnionPayCallback() {
                    @Override
                    public void doOnSucceed() {
                        callbackContext.success();
                    }

                    @Override
                    public void doOnError(String msg) {
                        callbackContext.error(msg);
                    }
                });

                result = true;
            }
        }
        return result;
    }
}
