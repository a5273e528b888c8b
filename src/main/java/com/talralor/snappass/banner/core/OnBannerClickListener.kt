package com.talralor.snappass.banner.core

interface OnBannerClickListener {
    /** [position] is the index in the banner's items. */
    fun onBannerClick(position: Int)
}
