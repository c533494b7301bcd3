/*
 * An immutable, serializable carrier for the order fields that PayActivity receives as an intent
 * extra and turns into its signed order string. Each getter feeds exactly one key of that string,
 * in the order getOrderInfo writes them.
 */
package com.syvovo.alipaylib.models;

import java.io.Serializable;

/**
 * 支付宝订单信息
 */
public class PaymentInfo implements Serializable {
    private final String partner;
    private final String sellerId;
    private final String outTradeNo;
    private final String subject;
    private final String body;
    private final String totalFee;
    private final String notifyUrl;
    private final String timeout;
    private final String returnUrl;

    /**
     * All nine parameters are Strings, so arguments passed in the wrong order still compile and
     * land under the wrong order key. totalFee is kept as text, such as 0.01.
     */
    public PaymentInfo(String partner, String sellerId, String outTradeNo, String subject, String body,
                       String totalFee, String notifyUrl, String timeout, String returnUrl) {
        this.partner = partner;
        this.sellerId = sellerId;
        this.outTradeNo = outTradeNo;
        this.subject = subject;
        this.body = body;
        this.totalFee = totalFee;
        this.notifyUrl = notifyUrl;
        this.timeout = timeout;
        this.returnUrl = returnUrl;
    }

    public String getPartner() {
        return partner;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
