/*
 * Reports whether a fragment is added and attached, with an activity that is neither finishing nor
 * destroyed, and hands out that activity only then; a null fragment counts as not alive.
 */
package com.renvozo.library.mtsubxml.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** A fragment's activity while both are alive. */
object FragmentUtils {
    @JvmStatic
    fun isAlive(fragment: Fragment?): Boolean {
        val activity = fragment?.activity ?: return false
        return fragment.isAdded && !fragment.isDetached && !activity.isFinishing && !activity.isDestroyed
    }

    @JvmStatic
    fun getValidActivity(fragment: Fragment?): FragmentActivity? = if (isAlive(fragment)) fragment?.activity else null
}
