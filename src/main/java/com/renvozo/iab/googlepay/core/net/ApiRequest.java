/*
 * Holds one billing request's parameter map and the caller's callback, and passes results to the
 * main thread. onStart may post a task that shows a non-cancellable, indeterminate progress dialog
 * when the context is an Activity. onSuccess and onFailure each post a task that first dismisses
 * that dialog and then calls the callback. All three post to the same main-looper handler, so when
 * onStart is called first the dialog is shown before any result task can dismiss it.
 */
package com.renvozo.iab.googlepay.core.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * One billing request: its signed parameters and its callback, answered on the main thread. On
 * an activity it may show a loading dialog while the request runs.
 */
public class ApiRequest<T> {
    public final HashMap<String, String> params;
    private final Context context;
    private final ResponseCallback<T> callback;
    private final boolean showDialog;
    private final String loadingText;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside tasks on the main handler, so showing and dismissing run one
     * after the other.
     */
    private ProgressDialog dialog;

    public ApiRequest(Context context, ResponseCallback<T> callback, HashMap<String, String> params,
                      boolean showDialog, String loadingText) {
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.showDialog = showDialog;
        this.loadingText = loadingText;
    }

    public void onStart() {
        if (showDialog && context instanceof Activity) {
            main.post(() -> {
                Activity activity = (Activity) context;
                // A finishing activity gets no dialog. The later dismiss then finds null and does
                // nothing.
                if (!activity.isFinishing()) {
                    dialog = ProgressDialog.show(activity, null, loadingText, true, false);
                }
            });
        }
    }

    public void onSuccess(T data) {
        main.post(() -> {
            dismiss();
            // With a null callback the dialog is still dismissed.
            if (callback != null) callback.onSuccess(data);
        });
    }

    public void onFailure(int code, String message) {
        main.post(() -> {
            dismiss();
            if (callback != null) callback.onFailure(code, message);
        });
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public String toString() {
        return "ApiRequest" + params;
    }
}
