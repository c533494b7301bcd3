/*
 * Runs the NovaUnionPay pay action end to end. The started UnionPayActivity must load a signed,
 * self-submitting form and report success once its WebView begins loading the front URL. A second
 * test forces setup to run again from an unusable data folder and expects the initialisation
 * error.
 */
package com.syvovo.crdvplgn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.syvovo.crdvlib.CordovaLibMainActivity;
import com.syvovo.upaylib.R;
import com.syvovo.upaylib.activitys.UnionPayActivity;
import com.syvovo.upaylib.utils.UnionPayUtils;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NovaUnionPayTest {
    private static final String ORDER = "[{\"merId\":\"777290058110048\",\"orderId\":\"O100\",\"txnAmt\":\"1\","
            + "\"backUrl\":\"http://localhost/back\",\"frontUrl\":\"http://localhost/front\"}]";

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so each test gets its own started
     * activity and page.
     */
    private final Page page = new Page(CordovaLibMainActivity.class, new Intent(application, CordovaLibMainActivity.class));

    @Test
    public void payOpensTheSignedFormAndSucceedsAtTheFrontUrl() throws Exception {
        String callbackId = page.exec("NovaUnionPay", "pay", ORDER);
        Activity pay = Robolectric.buildActivity(UnionPayActivity.class, shadowOf(application).getNextStartedActivity()).setup().get();
        WebView webView = pay.findViewById(R.id.wv_main_layout_activity_union_pay);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The action is the front request URL from SDKConfig, merId comes from ORDER, and
        // channelType 08 is fixed in UnionPayActivity.
        assertTrue(html, html.contains("action=\"http://localhost:8080/gateway/api/frontTransReq.do\""));
        assertTrue(html, html.contains("name=\"merId\" value=\"777290058110048\""));
        assertTrue(html, html.contains("name=\"channelType\" value=\"08\""));
        assertTrue(html, html.contains("name=\"signature\" value=\""));

        // onPageStarted with the front URL is what UnionPayActivity treats as success, so the page
        // then gets S OK.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://localhost/front", null);
        assertEquals("S OK", page.result(callbackId));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payFailsWhenTheSettingsCannotBeLoaded() throws Exception {
        // The setup flag is static, so it is cleared by reflection to make pay run initialisation
        // again.
        Field hasInitialized = UnionPayUtils.class.getDeclaredField("hasInitialized");
        hasInitialized.setAccessible(true);
        hasInitialized.set(null, false);
        String dataDir = application.getApplicationInfo().dataDir;
        // A data folder that is a plain file: the settings can't be copied out of the assets.
        application.getApplicationInfo().dataDir = File.createTempFile("data", "").getPath();
        try {
            // 初始化支付失败 means the payment could not be initialised.
            assertEquals("F 初始化支付失败", page.call("NovaUnionPay", "pay", ORDER));
        } finally {
            // The data folder is restored so later tests see the real one.
            application.getApplicationInfo().dataDir = dataDir;
        }
    }
}
