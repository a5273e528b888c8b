/*
 * Spins the progress bar with a view animation: startAnimation runs an endless one-second 0-to-360
 * rotation about the view's center, and stopAnimation clears it. Calling start again replaces the
 * running animation.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ProgressBar

/** The account web page's loading spinner. */
class AccountSdkLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {
    fun startAnimation() {
        startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
        })
    }

    fun stopAnimation() {
        clearAnimation()
    }
}
