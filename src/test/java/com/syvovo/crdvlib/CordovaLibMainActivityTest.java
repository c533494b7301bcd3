/*
 * Exercises CordovaLibMainActivity on its own: the exit confirmation behind the back key,
 * notification data flowing from an opened-notification broadcast into a page script call, and the
 * toast from the upgrade check when no update exists.
 */
package com.syvovo.crdvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CordovaLibMainActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Uses a plain explicit intent with no notification extra, as a normal launch would send.
     */
    private Page startApp() {
        return new Page(CordovaLibMainActivity.class, new Intent(application, CordovaLibMainActivity.class));
    }

    private AlertDialog pressBack(Page page) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown must report the back key as handled; the dialog it raised is then fetched as
        // the most recent one.
        assertTrue(page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void backKeyAsksBeforeExit() {
        Page page = startApp();
        AlertDialog dialog = pressBack(page);
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's effects may be posted to the main looper, so the looper is drained before
        // checking isFinishing.
        shadowOf(application.getMainLooper()).idle();
        assertFalse(page.activity.isFinishing());

        // A second press raises a fresh dialog, and this time the 确定 (OK) button must close the
        // activity.
        dialog = pressBack(page);
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(application.getMainLooper()).idle();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void openedNotificationCallsThePageScript() throws Exception {
        String data = "{\"jsScript\":\"fn\",\"id\":1}";
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(application.getPackageName())
                .addCategory(application.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, data);
        application.sendBroadcast(opened);
        shadowOf(application.getMainLooper()).idle();
        // The broadcast has to produce an activity start whose extra is the notification JSON,
        // unchanged.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(data, started.getStringExtra("DATA_OF_NOTIFICATION_WITH_JS_CALLBACK"));

        Page page = new Page(CordovaLibMainActivity.class, started);
        // jsScript names the function to call, and the whole JSON is its argument: data with
        // jsScript fn yields a script ending in fn(<data>).
        assertEquals("Jfn(" + data + ")", page.await("fn("));

        application.sendBroadcast(opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"jsScript\":\"Order shipped\"}"));
        shadowOf(application.getMainLooper()).idle();
        // The activity is already running, so later notifications arrive through newIntent rather
        // than a new Page.
        page.controller.newIntent(shadowOf(application).getNextStartedActivity());
        String second = "{\"jsScript\":\"app.next\"}";
        application.sendBroadcast(opened.putExtra(JPushInterface.EXTRA_EXTRA, second));
        shadowOf(application.getMainLooper()).idle();
        page.controller.newIntent(shadowOf(application).getNextStartedActivity());
        assertEquals("Japp.next(" + second + ")", page.await("app.next("));
        // Only two messages are expected after three notifications, so the one whose jsScript is
        // Order shipped must add none.
        assertEquals(2, page.messages.size());
    }

    @Test
    public void upgradeToastsWhenThereIsNoUpdate() throws Exception {
        Page page = startApp();
        // Called with an empty argument array, the check must toast 已经是最新版本, meaning the app is
        // already the latest version.
        page.exec("UmengUpgrade", "upgrade", "[]");
        shadowOf(application.getMainLooper()).idle();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
