/*
 * A white cover laid over a list that switches between spinner, message and hidden by an integer
 * state. A tap on the empty or error state calls the registered LoadingHandler, whose retry is
 * expected to set the state back to loading.
 */
package com.talralor.snappass.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talralor.snappass.R

/**
 * The loading cover of a list: state 0 loading, 1 content (the cover hides), 2 empty, 3 error.
 * Tapping the empty or error cover asks the handler to retry.
 */
class AppLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface LoadingHandler {
        fun onRetry()
    }

    private val progress = ProgressBar(context)
    private val message = TextView(context)
    private var handler: LoadingHandler? = null
    /**
     * The -1 holds only during construction, because init sets state 0. Outside callers can read
     * the state but not write it directly.
     */
    var state = -1
        private set

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The opaque white background hides the list beneath while the cover is visible.
        setBackgroundColor(0xFFFFFFFF.toInt())
        setOnClickListener {
            // Taps while loading are ignored. Without a handler, retry taps do nothing.
            if (state == 2 || state == 3) handler?.onRetry()
        }
        setState(0)
    }

    fun setLoadingHandler(handler: LoadingHandler?) {
        this.handler = handler
    }

    fun setState(state: Int) {
        this.state = state
        // Only state 1 hides the whole cover. An unlisted value such as 5 leaves a blank white
        // cover with neither spinner nor message.
        visibility = if (state == 1) GONE else VISIBLE
        progress.visibility = if (state == 0) VISIBLE else GONE
        message.visibility = if (state == 2 || state == 3) VISIBLE else GONE
        // The text is set even when the message is hidden: error text for 3 and empty text for
        // every other state.
        message.setText(if (state == 3) R.string.load_error else R.string.load_empty)
    }
}
