/*
 * Callback reporting whether a payment flow succeeded or failed with a message.
 */
package com.syvovo.upaylib.interfaces;

public interface IUnionPayCallback {
	/** 成功*/
	void doOnSucceed();
	/**错误信息*/
	void doOnError(String error);
}
