/*
 * Bridge command for page-level events. It keeps the webview and listener it was constructed with
 * so PageEventCallback can act on them through the static getters. handleRequest requests the
 * parameters, and events are ignored.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import sdk.common.web.bridge.PageEventListener;
import sdk.common.web.bridge.command.BaseCommand;

public class PageEventCommand extends BaseCommand {

    public final CommonWebView  webView;
    /**
     * Receives the history-back action requested by the page.
     */
    public final PageEventListener listener;

    public PageEventCommand(@NonNull Activity activity, @NonNull CommonWebView webview, @NonNull Uri uri, @NonNull PageEventListener listener) {
        super(activity, webview, uri);
        this.webView = webview;
        this.listener = listener;
    }

    @Override
    public void handleRequest() {
        requestParams(new PageEventCallback(this, Model.class));
    }

    @Override
    public void handleEvent(@NonNull Object event){

    }

    public static PageEventListener getListener(PageEventCommand that) {
        return that.listener;
    }

    public static CommonWebView getWebView(PageEventCommand that) {
        return that.webView;
    }

    public static class Model implements UnProguard {
        /**
         * Compared by exact, case-sensitive string match in PageEventCallback, so the page must
         * send these spellings as written.
         */
        public static final String CMD_HISTORY_BACK          = "histroyback";
        public static final String CMD_ENABLE_SAVE_IMAGE     = "enabledsaveimg";
        private static final String CMD_DISENABLE_SAVE_IMAGE = "disabledsaveimg";

        public String cmd;
    }
}
