package lib.shared.webview.listener;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.util.List;

import lib.shared.webview.permission.PermissionRequest;

/**
 * The per-view hooks of a web page's screen (set with CommonWebView.setMTCommandScriptListener).
 * Each has the plain behaviour as its default; a host overrides what it draws itself.
 */
public interface MTCommandScriptListener {

    /** The listener used while a view has none of its own. */
    MTCommandScriptListener DEFAULT = new MTCommandScriptListener() {
    };

    default void showLoading(Context context, boolean show) {
    }

    /** Asks for the permissions one by one with a banner, then reports to the callback. */
    default void requestPermissions(FragmentActivity activity, List<PermissionRequest> permissions,
                                    RequestPermissionDialogFragment.PermissionCallback callback) {
        new RequestPermissionDialogFragment(permissions, callback).showWhenResumed(activity);
    }

    /** True when the host shows the page's dialog itself and answers through the handler. */
    default boolean interceptDialog(DialogProtocol.DialogData data, DialogResultHandler handler) {
        return false;
    }

    default void setEnableDebug(boolean enableDebug) {
    }

    default void onProtocolStart() {
    }

    /** True when the host shows the page's toast itself. */
    default boolean handleToast(ToastProtocol.ToastData data) {
        return false;
    }

    default void onSoftInputModeChanged(int mode) {
    }

    /** Where a dialog shown for the page reports the user's choice. */
    interface DialogResultHandler {
        void sendDialogResult(DialogProtocol.DialogData data, boolean confirm);
    }
}
