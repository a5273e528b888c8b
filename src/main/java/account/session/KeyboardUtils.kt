/*
 * Opens and closes the soft keyboard through the system InputMethodManager. The hide calls use the
 * window token of the focused view or of a given view, and the show call focuses the view first;
 * the other functions forward to these.
 */
package account.session

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard. */
object KeyboardUtils {
    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        // With no focused view there is no window token to hide by, so nothing happens.
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity) = hideSoftInput(activity)

    @JvmStatic
    fun hideKeyboard(activity: Activity, view: View) {
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(activity: Activity, view: View) = showSoftInput(view)

    @JvmStatic
    fun showSoftInput(view: View) {
        // The keyboard is shown for the focused view, so the view takes focus first.
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }

    @JvmStatic
    fun showSoftInput(activity: Activity, view: View) = showSoftInput(view)

    /** True when a shown keyboard was closed. */
    @JvmStatic
    fun hideSoftInput(activity: Activity, view: View): Boolean =
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}
