package ext.common.subscribe.ui.view.banner

import androidx.fragment.app.FragmentActivity
import vendor.subscription.sdk.internal.data.BannerItem

/** The screen that holds a banner carousel. */
interface BannerListener {
    fun isAutoLoopEnabled(): Boolean

    fun getFragmentActivity(): FragmentActivity

    /** The shown page has finished (its time or its video is up): go on to the next one. */
    fun onCurrentItemPlayComplete()

    fun onBannerItemClick(item: BannerItem, position: Int)

    fun onBannerItemShown(item: BannerItem, position: Int)
}
