/*
 * Builds a front-end consume request map and signs it through DemoBase. It wraps the signed data
 * in an auto-submitting HTML form aimed at SDKConfig's front request URL. The form is written to
 * the log rather than sent.
 */
package com.unionpay.acp.demo.consume;

import com.unionpay.acp.demo.DemoBase;
import com.unionpay.acp.sdk.LogUtil;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：前台消费，生成请求表单并写入日志
 */
public class Form_6_2_FrontConsume {
	
	protected void doPost() {
		String merId = null;   //商户号码
		// The amount is in cents (分), so "100" would mean one yuan.
		String txnAmt = null;  //交易金额，单位分
		Map<String, String> data = new HashMap<String, String>();

		/***银联全渠道系统，产品参数***/
		data.put("version", DemoBase.version); 			   //版本号
		data.put("encoding", DemoBase.encoding); 		   //字符集编码
		data.put("signMethod", "01");              		   //签名方法 01：RSA方式证书加密
		data.put("txnType", "01");              		   //交易类型 01：消费
		data.put("txnSubType", "01");           		   //交易子类 01：消费
		data.put("bizType", "000201");          		   //填写000201
		data.put("channelType", "07");          		   //渠道类型 07-PC,08-手机
		
		/***商户接入参数***/
		data.put("merId", merId);              	   		   	   //商户号码
		data.put("accessType", "0");            		   //接入类型，0：直连商户 
		data.put("orderId", DemoBase.getOrderId());  		   //商户订单号
		data.put("txnTime", DemoBase.getCurrentTime());        //订单发送时间，取系统时间
		data.put("currencyCode", "156"); 				  	   //交易币种（156 人民币）
		data.put("txnAmt", txnAmt);                         	   //交易金额，单位分
		data.put("reqReserved", "透传字段");                        //请求方保留域
						
		/***通知地址***/
		data.put("frontUrl", DemoBase.frontUrl);              //前台通知地址
		data.put("backUrl", DemoBase.backUrl);               //后台通知地址
		
		/**请求参数设置完毕，以下对请求参数进行签名并生成html表单**/
		Map<String, String> submitFromData = DemoBase.signData(data); //对请求参数签名
		// This URL comes from SDKConfig's loaded configuration, such as the properties that
		// UnionPayUtils.init loads.
		String requestFrontUrl = SDKConfig.getConfig().getFrontRequestUrl();  //获取请求银联的前台地址
		String html = DemoBase.createHtml(requestFrontUrl, submitFromData);//生成自动跳转的Html表单
		
		//将生成的html写入日志
		LogUtil.writeLog("打印请求HTML，此为请求报文，为联调排查问题的依据："+ html);
	}
	
}
