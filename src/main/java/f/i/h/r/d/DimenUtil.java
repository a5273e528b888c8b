/*
 * Converts between dp and pixels using the system display metrics, which need no Context. It also
 * reads the screen size and the status bar height. The dp methods all end in dpToPx, so they round
 * the same way.
 */
package f.i.h.r.d;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Converts between dp and pixels on this device's screen and reads the screen's size. */
public final class DimenUtil {
    private DimenUtil() {
    }

    private static DisplayMetrics metrics() {
        // These are the system's metrics, so they do not follow any one Context's configuration.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float dpToPxFloat(float dp) {
        return dp * metrics().density;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 and then truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28. A negative value truncates toward zero, so it is not
        // mirrored.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static int dpToPxInt(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2pxInt(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int pxToDp(int px) {
        // At density 2.75, 28px gives 10.18 + 0.5, which truncates to 10dp.
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The longest side, in pixels, that an image shown full screen needs. */
    public static int maxImageSize() {
        // A 1080 x 2400 screen gives 2400.
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's dimen by name. getIdentifier returns 0 when the name is
        // missing, so the method then gives 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
