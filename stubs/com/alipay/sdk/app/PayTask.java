package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment service, which is not rebuilt here: no order is ever paid. Every
 * call answers, in the SDK's result format, that the payment was not completed (6001).
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Called off the main thread, as the real SDK must be; returns the result string. */
    public String pay(String payInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={no payment service here};result={}";
    }
}
