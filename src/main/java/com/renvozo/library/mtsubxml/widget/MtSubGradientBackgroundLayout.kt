package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

/** A row on a rounded gradient background: the windows' buttons and banners. */
open class MtSubGradientBackgroundLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Paints the background from [startColor] to [endColor], left to right. */
    fun setGradientColors(startColor: Int, endColor: Int) {
        background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)).apply {
            cornerRadius = height / 2f
        }
    }
}
