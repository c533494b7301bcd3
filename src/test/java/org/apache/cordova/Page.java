package org.apache.cordova;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The page's side of cordova.js, played in tests since Robolectric's WebView runs no JS: the page
 * load as the WebView reports it, the bridge's secret, cordova.exec calls and polling for what the
 * native side sends back.
 */
public class Page {
    public final ActivityController<? extends CordovaActivity> controller;
    public final CordovaActivity activity;
    public final WebView view;
    private final ExposedJsApi api;
    public final List<String> messages = new ArrayList<String>();
    private final int secret;
    private int calls;

    /** Starts the activity with the intent, as Android does, and loads its page. */
    public Page(Class<? extends CordovaActivity> type, Intent intent) {
        controller = Robolectric.buildActivity(type, intent).setup();
        activity = controller.get();
        view = (WebView) activity.appView.getView();
        api = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
        String url = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        final String[] answer = new String[1];
        view.getWebChromeClient().onJsPrompt(view, url, "", "gap_init:0", new JsPromptResult(result -> answer[0] = ((JsPromptResult) result).getStringResult()));
        secret = Integer.parseInt(answer[0]);
        client.onPageFinished(view, url);
    }

    public PluginManager plugins() {
        return activity.appView.getPluginManager();
    }

    /** Calls cordova.exec as the page does; returns the call's callback id. */
    public String exec(String service, String action, String args) throws Exception {
        String callbackId = service + (++calls);
        receive(api.exec(secret, service, action, callbackId, args));
        return callbackId;
    }

    /** Calls cordova.exec and waits for the plugin's result. */
    public String call(String service, String action, String args) throws Exception {
        return result(exec(service, action, args));
    }

    /** Waits for the plugin's result for the call: "S " or "F " and the message. */
    public String result(String callbackId) throws Exception {
        String message = await(callbackId + " ");
        return message == null ? null : message.charAt(0) + " " + message.substring(message.indexOf(' ', 4) + 2);
    }

    /** Waits up to ten seconds, running the main looper, for a message that starts with the prefix after its status. */
    public String await(String prefix) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            receive(api.retrieveJsMessages(secret, false));
            for (String message : messages) {
                if (message.startsWith(prefix, message.charAt(0) == 'J' ? 1 : 4)) {
                    return message;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    private void receive(String packed) {
        int at = 0;
        while (packed != null && at < packed.length() && packed.charAt(at) != '*') {
            int space = packed.indexOf(' ', at);
            int length = Integer.parseInt(packed.substring(at, space));
            messages.add(packed.substring(space + 1, space + 1 + length));
            at = space + 1 + length;
        }
    }
}
