package com.renvozo.library.mtsubxml.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A linear list that measures to its rows, so a short list takes only their height. */
class AutoLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun isAutoMeasureEnabled(): Boolean = true
}
