/*
 * Dialog fragment base that shows an untitled dialog filling the window from the bottom and lets
 * subclasses supply the content under an optional theme. onCreate sets the base style, and
 * onCreateDialog adjusts the window. onCreateView reads an optional theme id from the "key_theme"
 * argument and checks it with isValidTheme. When the id passes, it inflates through a themed
 * inflater before handing off to createContentView.
 */
package com.renvozo.library.mtsubxml.base

import android.app.Dialog
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.AnyRes
import androidx.fragment.app.DialogFragment
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.BaseDialogFragment

open class BaseVipSubDialogFragment:BaseDialogFragment() {

    /**
     * Holds the theme applied in onCreateView, and stays 0 when no valid theme argument was given.
     */
    var themeResId = 0
        private set
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.mtsub_ModularVip__BaseDialog)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The attributes are edited and then assigned back, so the window applies the new
            // width, height and gravity.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            window?.attributes?.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = android.view.Gravity.BOTTOM
            }?.also {
                window?.attributes = it
            }
        }
    }

    /**
     * Returns null by default, so a subclass that does not override it shows no content.
     */
    open fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val argT = arguments?.getInt("key_theme")
        var parentInflater = inflater
        if (argT != null && isValidTheme(argT)) {
            themeResId = argT
            parentInflater = parentInflater.cloneInContext(ContextThemeWrapper(activity, themeResId))
        }
        return createContentView(parentInflater, container, savedInstanceState)
    }

    // A usable theme id has both its package byte and its type byte set.
    fun isValidTheme(@AnyRes theme: Int): Boolean =
        theme != -1 && theme and -0x1000000 != 0 && theme and 0x00ff0000 != 0
}
