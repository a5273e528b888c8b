package com.renvozo.library.account.widget

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import java.lang.ref.WeakReference

/** A link in a text: drawn in [color], a tap goes to [handler]. */
class SpanHelper(private val color: Int, private val handler: ClickHandler<SpanHelper>?) : ClickableSpan() {

    /** What a tap on the link does; it holds the page weakly. */
    abstract class ClickHandler<T>(activity: Activity) {
        private val ref = WeakReference(activity)

        fun getActivity(): Activity? = ref.get()

        abstract fun onClick(view: View, data: T?)
    }

    override fun onClick(widget: View) {
        handler?.onClick(widget, this)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
