package lib.account.sdk.core.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/** The code page's submit button: shown faded until enough of the code is typed. */
class VerifyButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {
    fun updateState(ready: Boolean) {
        alpha = if (ready) 1f else 0.5f
    }
}
