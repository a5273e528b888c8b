package com.renvozo.library.account.fragment

import androidx.fragment.app.Fragment

/** The host of a page stack: whether a page can go back to the one under it, and going there. */
interface FragmentBackHandler {
    fun canGoBack(fragment: Fragment): Boolean
    fun goBack()

    /** Shows [next] over [current]; back returns to [current]. */
    fun pushFragment(current: Fragment, next: Fragment)

    /** Closes [fragment]'s page: back to the one under it, or the host when it is the only one. */
    fun popFragment(fragment: Fragment)

    /** Whether the host keeps itself open when [fragment] would close it (it then closes the flow). */
    fun interceptFinish(fragment: Fragment): Boolean

    fun dismissFlow()
}
