package com.renvozo.library.mtsubxml.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import vendor.subscription.sdk.internal.data.BannerItem

/**
 * The banner row of a subscription window (half window with bannerType 2, member page): it holds
 * the banners the server gave and shows the row only when there are some. The carousel itself
 * (VipSubBannerAdapter, with its video pages) is not in the build yet, so no page is drawn.
 */
class VipSubFragmentPartOfBannerView(
    private val frameRootData: RecyclerView,
    private val context: FragmentActivity,
    private val localId: Boolean,
    private val accountLayout: View?,
    private val vipWindowCallback: MTSubXml.VipWindowCallback?,
    private val pointArgs: MTSubWindowConfigForServe.PointArgs,
    private val source: Int = 1
) {
    private val banners = ArrayList<BannerItem>()

    fun refreshBanner(items: List<BannerItem>, source: Int) {
        banners.clear()
        banners.addAll(items)
        frameRootData.visibility = if (banners.isEmpty()) View.GONE else View.VISIBLE
    }

    fun onPause() {}

    fun onResume() {}

    fun onDestroy() {
        banners.clear()
    }
}
