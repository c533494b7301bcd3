/*
 * Cordova plugin that reads a payment configuration object from the first argument and starts an
 * Alipay payment through AlipayUtils. The JavaScript success callback fires on success. The error
 * callback receives "8000" when confirmation is pending, or the reported code on failure. The
 * action name is not checked.
 */
package com.syvovo.crdvplgn;

import android.content.Context;

import com.syvovo.alipaylib.interfaces.IPaymentCallback;
import com.syvovo.alipaylib.utils.AlipayUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovaAlipay extends CordovaPlugin {
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        Context context = webView.getContext().getApplicationContext();

        // Returning false when no arguments are given makes Cordova treat the call as an
        // unrecognized action.
        boolean returnResult = false;
        if (args.length() > 0) {
            // getString throws JSONException for any missing key, so all nine fields are required
            // and the exception propagates out of execute.
            JSONObject cfgJson = args.getJSONObject(0);
            //解析参数
            final String partner = cfgJson.getString("partner");
            final String sellerId = cfgJson.getString("sellerId");
            final String outTradeNo = cfgJson.getString("outTradeNo");
            final String subject = cfgJson.getString("subject");
            final String body = cfgJson.getString("body");
            final String totalFee = cfgJson.getString("totalFee");

            final String notifyUrl = cfgJson.getString("notifyUrl");//服务器通知
            final String timeout = cfgJson.getString("timeout");//超时时限
            final String returnUrl = cfgJson.getString("returnUrl");//跳转URL

            AlipayUtils.pay(context, partner, sellerId, outTradeNo, subject, body, totalFee, notifyUrl, timeout, returnUrl, new IPaymentCallback() {
                @Override
                public void doOnSuccess() {
                    callbackContext.success();
                }

                @Override
                public void doOnWaitingConfirm() {
                    callbackContext.error("8000");
                }

                @Override
                public void doOnFail(String errorCode) {
                    callbackContext.error(errorCode);
                }
            });

            // A true result only means the payment screen was launched; the outcome arrives later
            // through callbackContext.
            returnResult = true;
        }
        return returnResult;
    }
}
