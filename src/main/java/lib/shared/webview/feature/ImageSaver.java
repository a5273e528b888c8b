/*
 * Decodes a base64 image and writes it as a PNG to a path that the app's command listener chooses.
 * When the save returns a result, a toast shows that path.
 */
package lib.shared.webview.feature;

import android.content.Context;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.R;

import java.io.ByteArrayInputStream;

import lib.shared.webview.util.ToastLogUtils;
import lib.web.bridge.util.FileSaver;
import shared.sdk.web.config.WebViewConfig;

/** Saves a page's base64 image to the gallery and says where. */
public final class ImageSaver {
    private ImageSaver() {
    }

    public static void saveToClientWithToast(String base64) {
        Context context = BaseApplication.getApplication();
        byte[] bytes;
        try {
            // Invalid base64 only logs a warning and saves nothing.
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            ToastLogUtils.warn("ImageSaver", e.toString());
            return;
        }
        String path = WebViewConfig.getAppCommandScriptListener().createFilePath(context, null, "image/png");
        String saved = FileSaver.save(new ByteArrayInputStream(bytes), context, path, "image/png");
        // A null result from the saver means no toast is shown. The toast shows the planned path,
        // not the value that save returned.
        if (saved != null) {
            ToastLogUtils.show(context.getString(R.string.meitu_webview_pic_save_at) + " " + path);
        }
    }
}
