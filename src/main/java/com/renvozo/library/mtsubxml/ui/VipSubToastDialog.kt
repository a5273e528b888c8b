/*
 * Shows a message in a centred text view, styled by the dialog theme, and dismisses itself two
 * seconds after its view is built. The message and theme travel in the arguments bundle, so they
 * survive the fragment being recreated through the empty constructor.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment

/** A short message in the subscription theme; it closes itself after two seconds. */
class VipSubToastDialog() : BaseVipSubDialogFragment() {

    /**
     * The theme goes under "key_theme", the same key VipSubPresenter.init reads.
     */
    constructor(theme: Int, message: String) : this() {
        arguments = Bundle().apply {
            putInt("key_theme", theme)
            putString(KEY_MESSAGE, message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.mtsub_ModularVip__Dialog)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(inflater.context)
        text.id = R.id.mtsub_vip__tv_toast_message
        text.text = arguments?.getString(KEY_MESSAGE)
        text.gravity = Gravity.CENTER
        text.setPadding(48, 32, 48, 32)
        text.setBackgroundColor(0xCC000000.toInt())
        text.setTextColor(0xFFFFFFFF.toInt())
        // The isAdded check skips the dismiss once the fragment has left its host; allowing state
        // loss lets it close even after the host saved its state.
        text.postDelayed({ if (isAdded) dismissAllowingStateLoss() }, SHOW_MS)
        return text
    }

    private companion object {
        const val KEY_MESSAGE = "key_message"
        const val SHOW_MS = 2000L
    }
}
