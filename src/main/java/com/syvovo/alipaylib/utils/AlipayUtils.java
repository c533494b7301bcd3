/*
 * Starts a payment by packing the order fields into a PaymentInfo, storing the caller's callback
 * in PayActivity's static field, and launching PayActivity with that info as an intent extra.
 * Because the callback lives in a static field, a second call replaces the callback set by the
 * first.
 */
package com.syvovo.alipaylib.utils;

import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.pay.demo.PayActivity;
import com.syvovo.alipaylib.interfaces.IPaymentCallback;
import com.syvovo.alipaylib.models.PaymentInfo;

public class AlipayUtils {
    /**
     * 封装的支付宝支付方法接口
     */
    public static final void pay(
            Context context,
            String partner,
            String sellerId,
            String outTradeNo,
            String subject,
            String body,
            String totalFee,
            String notifyUrl,
            String timeout,
            String returnUrl,
            IPaymentCallback paymentCallback) {

        PaymentInfo paymentInfo = new PaymentInfo(partner,
                sellerId,
                outTradeNo,
                subject,
                body,
                totalFee,
                notifyUrl,
                timeout,
                returnUrl);

        PayActivity.paymentCallback = paymentCallback;

        Intent newAct = new Intent();
        // NEW_TASK lets startActivity work when context is not an Activity, such as the
        // application context the Cordova plugin passes in.
        newAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newAct.setClass(context, PayActivity.class);
        newAct.putExtra("EXTRA_PAYMENT_INFO", paymentInfo);
        context.startActivity(newAct);
    }

}
