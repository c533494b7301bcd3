/*
 * Boots the app through the launch intent that the manifest declares. It then checks the
 * application class, the launcher activity, the start page URL, and the class behind each of four
 * plugin names. Finally it checks that start-up shows neither a toast nor a dialog.
 */
package com.syvovo.crdvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syvovo.app.ZPWApplication;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as the manifest names it and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsTheLauncherActivityWithThePageAndThePlugins() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest, so the component assertion below checks which
        // activity is marked as the launcher.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Page page = new Page(CordovaLibMainActivity.class, launch);

        String url = shadowOf(page.view).getLastLoadedUrl();
        System.out.println("application: " + application.getClass().getName());
        System.out.println("activity: " + page.activity.getClass().getName());
        System.out.println("loaded: " + url);
        assertTrue(application instanceof ZPWApplication);
        assertEquals(CordovaLibMainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("file:///android_asset/www/index.html", url);
        for (String name : new String[] {"NovaPluginCommon", "NovaAlipay", "NovaUnionPay", "UmengUpgrade"}) {
            CordovaPlugin plugin = page.plugins().getPlugin(name);
            System.out.println("plugin: " + name + " -> " + plugin.getClass().getName());
            // Each name must map to the class of the same simple name in com.syvovo.crdvplgn; for
            // example, NovaAlipay maps to com.syvovo.crdvplgn.NovaAlipay.
            assertEquals("com.syvovo.crdvplgn." + name, plugin.getClass().getName());
        }
        // The update check at start answers silently.
        shadowOf(application.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
