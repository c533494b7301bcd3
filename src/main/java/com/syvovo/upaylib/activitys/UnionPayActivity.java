/*
 * Runs a front-end consume payment in a WebView. onCreate copies the order from the UnionPayInfo
 * extra into a request map with fixed transaction codes. DemoBase.signData drops blank values and
 * signs the map, and DemoBase.createHtml wraps it in a form that submits itself to the front
 * request URL from SDKConfig. When the WebView starts loading a page under the order's frontUrl,
 * the static callback is told of success and the activity closes.
 */
package com.syvovo.upaylib.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvovo.upaylib.R;
import com.syvovo.upaylib.interfaces.IUnionPayCallback;
import com.syvovo.upaylib.models.UnionPayInfo;
import com.unionpay.acp.demo.DemoBase;
import com.unionpay.acp.sdk.SDKConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 银联手机网页支付：提交前台消费表单，到达前台通知地址即支付成功
 */
public class UnionPayActivity extends Activity {
    /**
     * Only the success path calls this callback here, and it must be assigned before the activity
     * starts.
     */
    public static IUnionPayCallback unionPayCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_union_pay);

        final UnionPayInfo payInfo = (UnionPayInfo) getIntent().getSerializableExtra("EXTRA_UNION_PAY_INFO");
        Map<String, String> data = new HashMap<String, String>();
        data.put("version", DemoBase.version);            //版本号
        data.put("encoding", DemoBase.encoding);          //字符集编码
        data.put("signMethod", "01");                     //签名方法 01：RSA方式证书加密
        data.put("txnType", "01");                        //交易类型 01：消费
        data.put("txnSubType", "01");                     //交易子类 01：消费
        data.put("bizType", "000201");                    //填写000201
        data.put("channelType", "08");                    //渠道类型 08-手机
        data.put("merId", payInfo.getMerId());            //商户号码
        data.put("accessType", "0");                      //接入类型，0：直连商户
        data.put("orderId", payInfo.getOrderId());        //商户订单号
        data.put("txnTime", DemoBase.getCurrentTime());   //订单发送时间
        data.put("currencyCode", "156");                  //交易币种（156 人民币）
        data.put("txnAmt", payInfo.getTxnAmt());          //交易金额，单位分
        data.put("frontUrl", payInfo.getFrontUrl());      //前台通知地址
        data.put("backUrl", payInfo.getBackUrl());        //后台通知地址
        // Null or blank values, such as an unset merId, are dropped before signing, so that field
        // is absent from the posted form.
        String html = DemoBase.createHtml(SDKConfig.getConfig().getFrontRequestUrl(), DemoBase.signData(data));

        WebView webView = findViewById(R.id.wv_main_layout_activity_union_pay);
        // JavaScript must stay on, because the generated page submits its form from the body's
        // onload handler.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This is a prefix match, so frontUrl followed by a query string also counts as
                // success.
                if (url.startsWith(payInfo.getFrontUrl())) {
                    unionPayCallback.doOnSucceed();
                    finish();
                }
            }
        });
        webView.loadDataWithBaseURL(null, html, "text/html", DemoBase.encoding, null);
    }
}
