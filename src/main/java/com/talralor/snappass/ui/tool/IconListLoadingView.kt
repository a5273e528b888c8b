package com.talralor.snappass.ui.tool

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The spinner over the tool tab's icon list while it loads. */
class IconListLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs) {

    fun setLoading(loading: Boolean) {
        visibility = if (loading) VISIBLE else GONE
    }
}
