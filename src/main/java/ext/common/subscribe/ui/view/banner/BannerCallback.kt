package ext.common.subscribe.ui.view.banner

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerViewHolder

/** What a banner page asks of its carousel: may it play on, its screen, and that it has finished. */
interface BannerCallback {
    fun isAutoLoop(): Boolean

    fun getHostActivity(): FragmentActivity

    fun onItemPlayComplete(holder: VipSubBannerViewHolder)
}
