/*
 * A mutable, serializable bean that UnionPayActivity reads from its intent extra. Each getter
 * feeds one field of the signed form.
 */
package com.syvovo.upaylib.models;

import java.io.Serializable;

/**
 * 银联支付订单信息
 */
public class UnionPayInfo implements Serializable {
    /**
     * Fields left unset stay null and are dropped by DemoBase.signData, so they never appear in
     * the posted form.
     */
    private String merId;       // 商户号码
    private String orderId;     // 商户订单号
    /**
     * For example, a value of 1 means one fen.
     */
    private String txnAmt;      // 交易金额，单位分
    private String backUrl;     // 后台通知地址
    private String frontUrl;    // 前台通知地址

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getFrontUrl() {
        return frontUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }
}
