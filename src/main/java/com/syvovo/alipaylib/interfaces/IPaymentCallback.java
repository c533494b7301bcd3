/*
 * Callbacks reporting a payment's outcome: success, pending confirmation, or failure with an error
 * code.
 */
package com.syvovo.alipaylib.interfaces;

public interface IPaymentCallback {
    /**
     * 支付成功
     */
    abstract void doOnSuccess();

    /**
     * 支付结果待确认：8000
     */
    abstract void doOnWaitingConfirm();

    /**
     * 支付失败
     */
    abstract void doOnFail(String errorCode);
}
