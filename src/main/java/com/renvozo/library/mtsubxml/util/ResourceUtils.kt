/*
 * Reads strings and colours through the application context from LocaleHelper. It resolves colour
 * attributes against a given context's theme and falls back to 0, which is transparent, when the
 * theme lacks the attribute.
 */
package com.renvozo.library.mtsubxml.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.renvozo.library.mtsub.core.config.LocaleHelper

/** Strings and colours of the windows, and colours their theme gives by attribute. */
object ResourceUtils {
    /**
     * The application must be set before any call; otherwise the !! throws.
     */
    private fun app(): Context = LocaleHelper.getApplication()!!

    @JvmStatic
    fun getString(@StringRes resId: Int): String = app().getString(resId)

    @JvmStatic
    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(app(), resId)

    /** The theme's colour for [attr]; transparent when the theme gives none. */
    @JvmStatic
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        // A reference resolves through its colour resource; an inline colour value is already in
        // data.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /**
     * Does the same as getThemeColor: it looks up a theme attribute, not a colour resource.
     */
    @JvmStatic
    fun getColor(context: Context, @AttrRes attr: Int): Int = getThemeColor(context, attr)

    @JvmStatic
    fun getAttrColor(context: Context, @AttrRes attr: Int): Int = getThemeColor(context, attr)

    @JvmStatic
    fun getColorFromAttr(context: Context, @AttrRes id: Int): Int = getThemeColor(context, id)
}
