package com.renvozo.library.mtsubxml.ui

import android.view.View
import androidx.fragment.app.DialogFragment

/** The half window's way in (the card slides up over a fading-in dim) and out. */
object VipSubAnimator {
    private const val DURATION = 250L

    fun show(root: View, background: View, card: View) {
        background.alpha = 0f
        background.animate().alpha(1f).setDuration(DURATION).start()
        root.post {
            card.translationY = card.height.toFloat()
            card.animate().translationY(0f).setDuration(DURATION).start()
        }
    }

    /** Slides the card out, then dismisses [fragment]. */
    fun dismiss(background: View, card: View, fragment: DialogFragment) {
        background.animate().alpha(0f).setDuration(DURATION).start()
        card.animate().translationY(card.height.toFloat()).setDuration(DURATION)
            .withEndAction { fragment.dismissAllowingStateLoss() }.start()
    }
}
