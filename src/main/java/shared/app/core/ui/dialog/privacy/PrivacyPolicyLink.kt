/*
 * Turns the first case-insensitive match of the privacy title inside a consent message into a
 * link. The link opens PrivacyActivity with the policy url and that title; when the title does not
 * appear, the message is left as it was.
 */
package shared.app.core.ui.dialog.privacy

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.talralor.snappass.R
import com.talralor.snappass.ui.privacy.PrivacyActivity
import shared.app.core.net.config.url.UrlConfig

/** Makes the words "privacy policy" in a consent's [message] open the policy page. */
internal fun linkPrivacyPolicy(activity: Activity, message: TextView) {
    val title = activity.getString(R.string.privacy_title)
    // Example: a 14-character title found at index 20 gets a span from 20 to 34, end exclusive.
    val start = message.text.indexOf(title, ignoreCase = true)
    if (start < 0) return
    message.text = SpannableString(message.text).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                activity.startActivity(Intent(activity, PrivacyActivity::class.java)
                    .putExtra("url", UrlConfig.getPrivacy())
                    .putExtra("title", title))
            }
        }, start, start + title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
    message.movementMethod = LinkMovementMethod.getInstance()
}
