/*
 * Opens the phone-binding flow when the page asks for it and answers later, when a BindResultEvent
 * arrives through handleEvent. handleRequest only starts the flow; the reply to the page is sent
 * from handleEvent.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import sdk.common.web.account.BindPhoneHelper;
import sdk.common.web.account.LoginChecker;
import sdk.common.web.bridge.command.BaseCommand;

import java.util.HashMap;

public class PopupBindPhoneCommand extends BaseCommand {

    /**
     * Used to check that the hosting activity still exists before replying.
     */
    public final Fragment fragment;

    public PopupBindPhoneCommand(@NonNull Activity activity, @NonNull Fragment fragment, @NonNull CommonWebView webview, @NonNull Uri uri) {
        super(activity, webview, uri);
        this.fragment = fragment;
    }

    @Override
    public void handleEvent(@NonNull Object event){
        // Event types other than BindResultEvent are ignored.
        if (event instanceof BindResultEvent) {
            // If the activity is gone or finishing, or the user is not logged in, no reply is sent
            // at all.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || !LoginChecker.isLoggedIn()) {
                // 容错Activity状态及登陆情况
                return;
            }
            sendBindResult(((BindResultEvent) event).success);
        }
    }

    @Override
    public void handleRequest() {
        BindPhoneHelper.startBindPhone(shared);
    }

    public void sendBindResult(boolean success) {
        HashMap<String, String> data = new HashMap<>();
        // The outcome is sent as the string "true" or "false", not as a boolean.
        String result = success ? "true" : "false";
        data.put("result", result);
        sendResponse(buildResponse(data));
    }

    /**
     * Carries the binding outcome into handleEvent.
     */
    public static class BindResultEvent implements UnProguard {
        public boolean success;

        public BindResultEvent(boolean success) {
            this.success = success;
        }
    }
}
