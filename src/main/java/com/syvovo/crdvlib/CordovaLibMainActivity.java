/*
 * Main Cordova activity that loads the start page, checks for app updates through the UMeng
 * helper, and replays notification data into JavaScript. A one-count latch, released when Cordova
 * reports onPageFinished, makes a background thread wait before the launch intent's notification
 * payload is handed to a named JS function on the main thread. Intents delivered later through
 * onNewIntent are handled at once. The back key asks for confirmation before finishing.
 */
package com.syvovo.crdvlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.syvovo.umlib.utils.UMengLibUtils;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.concurrent.CountDownLatch;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaLibMainActivity extends CordovaActivity {
    /**
     * The first onPageFinished message releases the latch; later countDown calls have no effect
     * because the count is already zero.
     */
    private CountDownLatch countDownLatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        countDownLatch = new CountDownLatch(1);
        loadUrl(launchUrl);
        appView.getPluginManager().init();

        // 更新
        checkUpgrade();

        //等页面加载完毕后，检测推送信息，防止点击通知后APP打开，但JS没有加载完毕，导致错过消息
        checkIsFromNotificationAfterWebPageLoadFinished();
    }

    /**
     * 等页面加载完毕后，检测推送信息，防止点击通知后APP打开，但JS没有加载完毕，导致错过消息
     */
    private void checkIsFromNotificationAfterWebPageLoadFinished(){
        // The Handler is created on the main thread, so posts from the pool thread run on the main
        // looper.
        final Handler handler = new Handler();
        cordovaInterface.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // This blocks a pool thread until the first page finishes; if the thread is
                    // interrupted, it still goes on to check the intent.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //========切换到主线程========
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkIsFromNotification(getIntent());
                    }
                });
                //========完毕========
            }
        });
    }

    /**
     * 检测是否来自通知，如果有，调用设置的JS回调（jsScript须为函数名）
     * @param intent activity的intent
     */
    private void checkIsFromNotification(Intent intent){
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            String data = bundle.getString("DATA_OF_NOTIFICATION_WITH_JS_CALLBACK");
            if(data != null && !"".equals(data)){
                //调用js方法
                try {
                    // A malformed payload or a missing jsScript key throws JSONException, which is
                    // printed and skipped.
                    JSONObject jsonObject = new JSONObject(data);
                    String jsInnerFunction = jsonObject.getString("jsScript");
                    // Only a dotted JavaScript identifier path such as app.onPush is accepted;
                    // values containing parentheses, spaces or other characters are dropped
                    // without any call.
                    if (jsInnerFunction.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                        // The whole JSON object, jsScript included, is passed as the single
                        // argument, so {"jsScript":"app.onPush"} becomes
                        // app.onPush({"jsScript":"app.onPush"}).
                        String jsFullFunction = jsInnerFunction + "(" + jsonObject.toString() +")";
                        appView.sendJavascript(jsFullFunction);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检测升级
     */
    private void checkUpgrade() {
        UMengLibUtils.upgrade(this, new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            }
        });
    }

    /**
     * 回退键提示退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key-down is consumed to show the dialog, so the superclass's back handling is
        // not reached for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitAppDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出应用弹出框
     */
    private void showExitAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要退出么？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        // A null listener makes "取消" simply dismiss the dialog.
        builder.setNegativeButton("取消", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent arriving while the activity already exists is checked immediately, without
        // waiting on the latch.
        checkIsFromNotification(intent);
    }

    @Override
    public Object onMessage(String id, Object data) {
        if("onPageFinished".equals(id)){
            countDownLatch.countDown();
        }else if("onPageStarted".equals(id)){ }
        // Other messages, onPageStarted included, still go through the default Cordova handling.
        return super.onMessage(id, data);
    }

}
