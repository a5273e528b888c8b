package com.talralor.snappass.banner.core

import android.view.View
import android.widget.RelativeLayout

/** A page indicator that a BannerView places over its pages and keeps in step with them. */
interface Indicator {
    fun getView(): View

    fun getParams(): RelativeLayout.LayoutParams

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)

    fun onCountChanged(count: Int, position: Int)
}
