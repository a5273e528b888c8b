/*
 * Loading dialog that dismisses itself after a timeout. show() starts a one-shot Timer whose task
 * posts dismissAllowingStateLoss to the main thread. dismiss() and onDestroy() both cancel the
 * timer and clear the fields, so a timer cancelled before it fires never dismisses the dialog. The
 * timeout is 30 seconds when LocaleHelper reports overseas and 6 seconds otherwise.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import com.renvozo.library.mtsub.core.config.LocaleHelper
import java.util.Timer
import java.util.TimerTask

class VipSubLoadingDialog : BaseVipSubDialogFragment {

    private val normalTimeoutMillis = 6 * 1000L
    private val extendedTimeoutMillis = 30 * 1000L

    private var timeoutTimer: Timer? = null
    private var timeoutTask: TimerTask? = null

    constructor() {

    }

    /**
     * The theme goes into arguments under key_theme. Only this constructor makes the dialog
     * non-cancelable, so back presses and outside touches don't close it; the no-arg constructor
     * keeps the default.
     */
    constructor(theme: Int) : this() {
        arguments = Bundle().apply {
            putInt("key_theme", theme)
        }
        isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL, R.style.mtsub_ModularVip__Dialog
        )
    }

    /**
     * Clearing here covers a dialog destroyed without dismiss() being called, so the timer thread
     * does not outlive it.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeoutTimer?.cancel()
        timeoutTimer = null
        timeoutTask = null
    }

    override fun createContentView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.mtsub_vip__dialog_fragment_loading, parent, false)
    }


    /**
     * Timer.cancel stops a task still pending, but a task already running may still post its
     * dismissal.
     */
    override fun dismiss() {
        super.dismiss()
        timeoutTimer?.cancel()
        timeoutTimer = null
        timeoutTask = null

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // The timeout is worked out on every call but only used when a new timer is created.
        val timeoutValue = if (LocaleHelper.isOverseas()) {
            extendedTimeoutMillis
        } else {
            normalTimeoutMillis
        }
        // A repeated show() while a timer exists creates no second timer, so the timeout still
        // counts from the first show.
        if (timeoutTimer == null) {
            timeoutTimer = Timer()
            timeoutTask = object : TimerTask() {
                override fun run() {
                    // TimerTask.run executes on the Timer's own thread: the dismissal goes to the
                    // main thread, and the host may have saved its state by then.
                    Handler(Looper.getMainLooper()).post { dismissAllowingStateLoss() }
                }
            }
            timeoutTimer?.schedule(timeoutTask, timeoutValue)
        }
    }

}
