/*
 * The constructor gives the list a centering layout manager, the banner adapter and a
 * PagerSnapHelper, so the list moves one page at a time. refreshBanner replaces the data, queues a
 * scroll to the adapter's starting page, hides the row when the list is empty and starts the
 * adapter's loop. The adapter then calls onCurrentItemPlayComplete to advance to the next page.
 * The host has to forward onPause, onResume and onDestroy so that playback follows its lifecycle.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.base.rv.findMaxVisibleWidthChildAdapterPosition
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerAdapter
import ext.common.subscribe.ui.view.banner.BannerListener
import vendor.subscription.sdk.internal.data.BannerItem

/**
 * The banner row of a subscription window (half window with bannerType 2, member page): the
 * carousel (VipSubBannerAdapter, image and video pages) of the banners the server gave, shown
 * only when there are some; it moves on when a page's time or video is up.
 */
class VipSubFragmentPartOfBannerView(
    private val frameRootData: RecyclerView,
    private val context: FragmentActivity,
    private val localId: Boolean,
    private val accountLayout: View?,
    private val vipWindowCallback: MTSubXml.VipWindowCallback?,
    private val pointArgs: MTSubWindowConfigForServe.PointArgs,
    private val source: Int = 1
) : BannerListener {
    private val adapter = VipSubBannerAdapter(this)
    private val layoutManager = CenterLayoutManagerWithInitPosition(context)

    init {
        frameRootData.layoutManager = layoutManager
        frameRootData.adapter = adapter
        // attachToRecyclerView throws IllegalStateException if the list already has another fling
        // listener, so this RecyclerView must not be handed to a second instance.
        PagerSnapHelper().attachToRecyclerView(frameRootData)
    }

    fun refreshBanner(items: List<BannerItem>, source: Int) {
        adapter.setData(items)
        // The start position is taken after setData so that it belongs to the new list.
        layoutManager.setPendingScroll(adapter.getInitialPosition(), 0)
        // An empty list hides the row, but the loop task below is still started.
        frameRootData.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        adapter.startAutomaticLoopTask()
    }

    override fun isAutoLoopEnabled(): Boolean = true

    override fun getFragmentActivity(): FragmentActivity = context

    override fun onCurrentItemPlayComplete() {
        if (adapter.isAutoLoop()) {
            // Scrolls smoothly to one past the page that shows the most width; with page 3 mostly
            // in view, it moves to 4.
            frameRootData.smoothScrollToPosition(frameRootData.findMaxVisibleWidthChildAdapterPosition() + 1)
        }
    }

    override fun onBannerItemClick(item: BannerItem, position: Int) = Unit

    override fun onBannerItemShown(item: BannerItem, position: Int) = Unit

    fun onPause() = adapter.onPause()

    fun onResume() = adapter.onResume()

    fun onDestroy() = adapter.onDestroy()
}
