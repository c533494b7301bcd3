/*
 * Shared helpers for a front-end consume request: timestamp strings, a signer that filters blank
 * fields first, and an HTML builder whose form posts itself on load. encoding feeds both the
 * request and the page charset.
 */
package com.unionpay.acp.demo;

import android.text.TextUtils;

import com.unionpay.acp.sdk.SDKUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：银联全渠道演示的公共参数与方法
 */
public class DemoBase {
	public static String version = "5.0.0";                                  //版本号
	public static String encoding = "UTF-8";                                 //字符集编码
	/**
	 * UnionPayActivity takes its front and back URLs from UnionPayInfo, not from these two fields.
	 */
	public static String frontUrl = "http://localhost:8080/frontRcvResponse"; //前台通知地址
	public static String backUrl = "http://localhost:8080/backRcvResponse";   //后台通知地址

	/** 商户订单号：当前时间到毫秒 */
	public static String getOrderId() {
		// The result has 17 digits down to the millisecond, so two calls in the same millisecond
		// return the same id.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** 订单发送时间：yyyyMMddHHmmss */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** 去掉空值后对请求参数签名，返回带签名的参数 */
	public static Map<String, String> signData(Map<String, String> contentData) {
		Map<String, String> submitFromData = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : contentData.entrySet()) {
			String value = entry.getValue();
			// Whitespace-only values count as blank, and kept values are trimmed, so " 1 " is
			// signed and sent as "1". Filtering happens before SDKUtil.sign, so the signed set and
			// the posted set are the same.
			if (value != null && value.trim().length() != 0) {
				submitFromData.put(entry.getKey(), value.trim());
			}
		}
		SDKUtil.sign(submitFromData, encoding);
		return submitFromData;
	}

	/** 生成自动提交到action的POST表单 */
	public static String createHtml(String action, Map<String, String> hiddens) {
		StringBuilder sf = new StringBuilder();
		sf.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(encoding).append("\"/></head>");
		sf.append("<body onload=\"document.getElementById('pay_form').submit();\">");
		// htmlEncode on the action, the names and the values stops a quote from ending an
		// attribute; for example, a"b becomes a&quot;b.
		sf.append("<form id=\"pay_form\" action=\"").append(TextUtils.htmlEncode(action)).append("\" method=\"post\">");
		// HashMap order decides the order of the hidden inputs, so no particular order can be
		// relied on.
		for (Map.Entry<String, String> entry : hiddens.entrySet()) {
			sf.append("<input type=\"hidden\" name=\"").append(TextUtils.htmlEncode(entry.getKey()))
					.append("\" value=\"").append(TextUtils.htmlEncode(entry.getValue())).append("\"/>");
		}
		sf.append("</form></body></html>");
		return sf.toString();
	}
}
