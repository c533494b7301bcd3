/*
 * Builds a signed order string for the pay SDK and passes the outcome to a callback. onCreate
 * reads a PaymentInfo extra, getOrderInfo renders it as quoted key=value pairs, and sign appends
 * an RSA signature. A worker thread then runs PayTask.pay, and its result string is posted back to
 * the main thread, where onPayResult extracts resultStatus. The static paymentCallback is read in
 * this class but never assigned here, so it has to be set before the activity is launched.
 */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.syvovo.alipaylib.interfaces.IPaymentCallback;
import com.syvovo.alipaylib.models.PaymentInfo;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝移动支付：生成订单信息并签名，调用支付SDK，把支付结果交给回调
 */
public class PayActivity extends Activity {
    // 商户私钥，pkcs8格式（本项目生成的测试密钥）
    public static final String RSA_PRIVATE = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgZURmQJIRctPFZxbcACnyWS0BFFt1aYVLwXLTnJdokkGee3imFaDBdJf830X/JQO/9+0PYpAxaEi7CH32qNHbqTegI6CF6ZcU3rfMgbdTlx6Jh9mhL3/dGCIcKuuz1ivSbeECc1p9Zg+ZvKP6tfMIHzdRzDbA9AgPSkUYsFY0JIjz2xH16IKtHFUSUEzJVPseW/KVG6HfVCgdQQ0W8K5DPKDOK0L9r6g62mchTKCt5AWLEc/22DZ4fiEEUFLfQR4covuC0Vo+UGawQQyPBq6oYHaYHSJRxIwfM1TvG7J6RBeoKaEU9hE/S7CdrX9jb30ZuHbgAPRV9hxCkAPcpP9kJpYzJweSwjK368gSkzeGITKTD+79hsnRXGNkHddBPlUQwq9D82i8zQoN3f9L+uspz9sBsIJrORE7AuoAsk+swMVyvRLEgDJ69j5zSEzb7LY7aUTjEXn2X68TUR9PRnQP1iNS+7RkiIV5l7vgdhkBb+2BT+l5a7XpnayYRiOf3SoQRGtgWrrNIGjOWZODCKc/I73jvT7QNXXPsev+za7XxixxpJA6WtwJFKfcacMePqA33Oy0Y/DPzXrXqiF37RpS9+qmnntMg4rnSy+dRjV+aqtxwtg0WuVtROINKZRMH0/jIWYXOjyjNzxgZrrF1AWE75eBUUHq73BVx6vz3t2+HLMtLZGK+O5vNNlyqgk882B+xoB4IeDq3WdQaPCeIuzXcdrNnh8VSmRHiTtlPz+SijI2bCcMvre19LRC94xv+Y3SrHK9JMwVVP7c6HKqsswGeB8TR9ZbX68HUT+UtR";

    public static IPaymentCallback paymentCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentInfo paymentInfo = (PaymentInfo) getIntent().getSerializableExtra("EXTRA_PAYMENT_INFO");

        String orderInfo = getOrderInfo(paymentInfo);
        final String payInfo;
        try {
            // URL-encoding turns the '+', '/' and '=' that Base64 can contain into %XX escapes.
            // The signature covers orderInfo exactly as it stands before &sign, so nothing may be
            // changed ahead of it after signing.
            payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign(orderInfo), "UTF-8") + "\"&sign_type=\"RSA\"";
        } catch (Exception e) {
            e.printStackTrace();
            // Any signing error is reported with the exception text, and the payment thread is
            // never started.
            paymentCallback.doOnFail(e.toString());
            finish();
            return;
        }

        // The handler is created on the main thread, so its posts run on the main looper, and
        // onPayResult, the callback and finish() all happen on the UI thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 调用支付接口，获取支付结果（不能在主线程调用）
                final String result = new PayTask(PayActivity.this).pay(payInfo, true);
                // The result is handed back through the handler instead of being handled on this
                // worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(String result) {
        // The lazy group stops at the first closing brace, so
        // "resultStatus={9000};memo={};result={}" yields 9000. With no match the status is empty
        // and falls to the failure branch.
        Matcher matcher = Pattern.compile("resultStatus=\\{(.*?)\\}").matcher(result);
        String resultStatus = matcher.find() ? matcher.group(1) : "";
        if ("9000".equals(resultStatus)) {          // 支付成功
            paymentCallback.doOnSuccess();
        } else if ("8000".equals(resultStatus)) {   // 支付结果确认中
            paymentCallback.doOnWaitingConfirm();
        } else {                                    // 支付失败
            paymentCallback.doOnFail(resultStatus);
        }
        finish();
    }

    /** 创建订单信息 */
    private static String getOrderInfo(PaymentInfo info) {
        // Values are inserted unescaped inside double quotes, in a fixed order, and a null field
        // becomes the text null. For example, partner 2088001 gives partner="2088001".
        return "partner=\"" + info.getPartner() + "\""
                + "&seller_id=\"" + info.getSellerId() + "\""
                + "&out_trade_no=\"" + info.getOutTradeNo() + "\""
                + "&subject=\"" + info.getSubject() + "\""
                + "&body=\"" + info.getBody() + "\""
                + "&total_fee=\"" + info.getTotalFee() + "\""
                + "&notify_url=\"" + info.getNotifyUrl() + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"" + info.getTimeout() + "\""
                + "&return_url=\"" + info.getReturnUrl() + "\"";
    }

    /** 用商户私钥对订单信息做RSA签名 */
    private static String sign(String content) throws Exception {
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT))));
        signature.update(content.getBytes("UTF-8"));
        // NO_WRAP keeps line breaks out of the signature and so out of payInfo. The key is decoded
        // from Base64 into a PKCS#8 spec again on every call.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
