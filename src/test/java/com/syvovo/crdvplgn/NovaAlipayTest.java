/*
 * Drives the NovaAlipay plugin's pay action from a running main activity and reads the result the
 * page gets back. The pay helper builds PayActivity from whatever intent the plugin starts, so the
 * real PayTask runs unless PaidPayTask shadows it. With the shadow, the captured order string is
 * split at the signature, compared field by field, and verified with RSA_PUBLIC.
 */
package com.syvovo.crdvplgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayActivity;
import com.syvovo.crdvlib.CordovaLibMainActivity;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class NovaAlipayTest {
    /** The public half of PayActivity's test key. */
    private static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDG5VSD3sbwTaZlWdDR2bvcxzTn0xjmk5568WG3dWm1aUT5mZ/etR/0giP9/ux2LFI3CnuRB/O4E0anzqc2egDNx3UN8rkYZLmHcfUmuG7zeP2lCUZR8cJObYyHMxgXdM+C8/iMigPJMSxRHYBYSXVtjoTAb2DcByeiBc5+qidvAQIDAQAB";
    /**
     * ORDER holds JSON members without the enclosing braces, so a test can append returnUrl or
     * leave it out.
     */
    private static final String ORDER = "\"partner\":\"2088001\",\"sellerId\":\"shop@example.com\",\"outTradeNo\":\"T100\","
            + "\"subject\":\"配件\",\"body\":\"一件\",\"totalFee\":\"0.01\",\"notifyUrl\":\"http://localhost/notify\",\"timeout\":\"30m\"";

    /** Test only: the payment service answers paid, and keeps the order string it was given. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * The field is static because Robolectric creates the shadow instance itself; the test
         * reads it after pay returns.
         */
        static String payInfo;

        @Implementation
        protected String pay(String payInfo, boolean isShowPayLoading) {
            PaidPayTask.payInfo = payInfo;
            // PayActivity.onPayResult parses this as status 9000, which takes the success branch.
            return "resultStatus={9000};memo={};result={}";
        }
    }

    private String pay(String order) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Page page = new Page(CordovaLibMainActivity.class, new Intent(application, CordovaLibMainActivity.class));
        String callbackId = page.exec("NovaAlipay", "pay", "[{" + order + "}]");
        Intent started = shadowOf(application).getNextStartedActivity();
        // PayActivity is built only when the plugin launched it, so an order refused earlier still
        // yields a page result.
        if (started != null) {
            Robolectric.buildActivity(PayActivity.class, started).setup();
        }
        return page.result(callbackId);
    }

    @Test
    public void unpaidAnswerReachesThePageAsError() throws Exception {
        // Without the shadow the real PayTask answers, and its status code reaches the page as the
        // failure text.
        assertEquals("F 6001", pay(ORDER + ",\"returnUrl\":\"m.alipay.com\""));
    }

    @Test
    public void missingFieldFailsWithJsonError() throws Exception {
        // ORDER alone lacks returnUrl, which the plugin reports as a JSON error.
        assertEquals("F JSON error", pay(ORDER));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidAnswerReachesThePageAndTheOrderIsSigned() throws Exception {
        assertEquals("S OK", pay(ORDER + ",\"returnUrl\":\"m.alipay.com\""));

        String[] parts = PaidPayTask.payInfo.split("&sign=\"");
        assertEquals("partner=\"2088001\"&seller_id=\"shop@example.com\"&out_trade_no=\"T100\"&subject=\"配件\"&body=\"一件\""
                + "&total_fee=\"0.01\"&notify_url=\"http://localhost/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&return_url=\"m.alipay.com\"", parts[0]);
        // After the split, parts[1] holds the URL-encoded signature followed by the sign_type
        // pair.
        assertTrue(parts[1].endsWith("\"&sign_type=\"RSA\""));
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC, Base64.DEFAULT))));
        signature.update(parts[0].getBytes("UTF-8"));
        // URL-encoded text contains no double quote, so the first quote ends the signature.
        // Decoding restores Base64's '+', '/' and '=' before the text is turned into bytes.
        String sign = URLDecoder.decode(parts[1].substring(0, parts[1].indexOf('"')), "UTF-8");
        // Verifying over parts[0] proves that the signature covers the order text exactly as it
        // was sent.
        assertTrue(signature.verify(Base64.decode(sign, Base64.DEFAULT)));
    }
}
