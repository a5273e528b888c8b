/*
 * Adapts a list of BannerItem to image or video holders for a banner RecyclerView and relays
 * clicks, shown items and play completion to a BannerListener. With auto loop on, the item count
 * is near Int.MAX_VALUE and each position wraps onto the real list by modulo, so scrolling starts
 * mid-range at getInitialPosition. The RecyclerView captured in onAttachedToRecyclerView is used
 * to find the holder with the widest visible area, and only that holder runs its task. onResume,
 * onPause and onDestroy pass lifecycle changes on to the attached holders.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsub.core.log.DebugLog
import com.renvozo.library.mtsubxml.base.rv.findMaxVisibleWidthChildAdapterViewHolder
import com.renvozo.library.mtsubxml.base.rv.forEachChildViewHolder
import com.renvozo.library.mtsubxml.util.ClickGuard
import ext.common.subscribe.ui.view.banner.BannerCallback
import ext.common.subscribe.ui.view.banner.BannerListener
import kotlin.math.max
import vendor.subscription.sdk.internal.data.BannerItem

/**
 * 会员订阅轮播图列表适配器
 */
class VipSubBannerAdapter(
    private val listener: BannerListener,
    private val itemHorizontalPadding: Int = 0,
    private var itemVerticalPadding: Int = 0
) : RecyclerView.Adapter<VipSubBannerViewHolder>(), BannerCallback {

    private var recyclerView: RecyclerView? = null
    private var layoutInflater: LayoutInflater? = null

    /**
     * Returns the first index whose item equals the argument, or -1 when absent, so callers get a
     * position in the real list rather than the looping adapter position. Duplicate items all
     * report the first match.
     */
    private fun indexOfItem(item: BannerItem): Int {
        var i = 0
        items.forEach {
            if (it == item) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Looping needs at least two items; with one or none the adapter shows the plain list.
     */
    override fun isAutoLoop(): Boolean = listener.isAutoLoopEnabled() && getRealCount() >= 2

    override fun getHostActivity(): FragmentActivity = listener.getFragmentActivity()

    override fun onItemPlayComplete(holder: VipSubBannerViewHolder) {
        if (!isAutoLoop()) {
            return
        }
        // Only the holder currently widest on screen may advance the banner, so a partly visible
        // neighbour finishing playback is ignored.
        val foregroundHolder = recyclerView?.let { it.findMaxVisibleWidthChildAdapterViewHolder() }
        if (foregroundHolder === holder) {
            listener.onCurrentItemPlayComplete()
        }
    }

    private val items = ArrayList<BannerItem>()

    val clickListener = View.OnClickListener { view ->
        // 防止快速重复点击
        if (ClickGuard.isFastClick()) {
            return@OnClickListener
        }
        VipSubBannerViewHolder.findItemData(view)?.let { item ->
            listener.onBannerItemClick(item, indexOfItem(item))
        }
    }

    /**
     * Wraps looping positions onto the list; for example, position 7 with 3 items gives item 1.
     * RecyclerView only asks for positions below getItemCount, which is 0 for an empty list, so
     * the modulo is not reached with zero items.
     */
    private fun getItem(position: Int) = items.getOrNull(position % getRealCount())

    private fun getRealCount(): Int {
        return items.size
    }

    override fun getItemCount(): Int {
        return if (isAutoLoop()) {
            Int.MAX_VALUE - 1
        } else {
            getRealCount()
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // View type 2 selects the video layout in onCreateViewHolder and 1 selects the image
        // layout; a missing item counts as an image.
        return if (item?.isVideo() == true) 2 else 1
    }

    override fun onBindViewHolder(holder: VipSubBannerViewHolder, position: Int) {
        getItem(position)?.let { item ->
            holder.bindViewHolder(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipSubBannerViewHolder {
        // The inflater is taken from the first parent's context and reused for later holders.
        val inflater = layoutInflater
            ?: LayoutInflater.from(parent.context).also { layoutInflater = it }
        return if (2 == viewType) {
            val itemView = inflater.inflate(
                R.layout.mtsub_vip__item_vip_sub_video_banner,
                parent,
                false
            )
            VipSubBannerVideoHolder(
                this,
                itemView,
                itemHorizontalPadding,
                itemVerticalPadding,
                recyclerView
            )
        } else {
            val itemView = inflater.inflate(
                R.layout.mtsub_vip__item_vip_sub_image_banner,
                parent,
                false
            )
            VipSubBannerViewHolder(
                this,
                itemView,
                itemHorizontalPadding,
                itemVerticalPadding,
                recyclerView
            )
        }.also { holder ->
            holder.itemView.setOnClickListener(clickListener)
        }
    }

    fun onDestroy() {
        recyclerView?.forEachChildViewHolder {
            (this as? VipSubBannerViewHolder)?.unbindViewHolderFromWindow()
        }
    }

    fun onPause() {
        DebugLog.d("VipSubBannerAdapter", "onPause")
        stopAutomaticLoopTask(true)
    }

    fun onResume() {
        DebugLog.d("VipSubBannerAdapter", "onResume")
        // No holder is passed, so the task resumes on the widest visible one.
        startAutomaticLoopTask()
    }

    override fun onViewAttachedToWindow(holder: VipSubBannerViewHolder) {
        holder.bindViewHolderToWindow()
        holder.getItemData()?.let { item ->
            listener.onBannerItemShown(item, indexOfItem(item))
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onViewDetachedFromWindow(holder: VipSubBannerViewHolder) {
        holder.unbindViewHolderFromWindow()
    }


    fun getInitialPosition(): Int {
        //初始化滚动到itemCount中间,保证用户可以操作滑动一段时间
        if (isAutoLoop()) {
            val itemCount = itemCount
            // Rounds the middle down to a multiple of the list size so the first shown item is
            // item 0. With 4 items, 2147483646 / 2 = 1073741823, minus 3, gives 1073741820.
            return max(0, (itemCount / 2) - ((itemCount / 2) % getRealCount()))
        }
        return 0
    }

    fun setData(dataSet: List<BannerItem>) {
        // Contents are copied, so later changes to the caller's list do not reach the adapter. The
        // notify runs even when the data is equal.
        if (dataSet != items) {
            items.clear()
            items.addAll(dataSet)
        }
        notifyDataSetChanged()
    }

    fun startAutomaticLoopTask(recyclerViewHolder: RecyclerView.ViewHolder? = null) {
        DebugLog.d("VipSubBannerAdapter", "startAutomaticLoopTask")
        val rvHolderNow =
            recyclerViewHolder ?: recyclerView?.let { it.findMaxVisibleWidthChildAdapterViewHolder() }
        (rvHolderNow as? VipSubBannerViewHolder)?.startTask()
        // Stops every other attached holder so only one task runs at a time.
        recyclerView?.forEachChildViewHolder {
            if (this !== rvHolderNow) {
                (this as? VipSubBannerViewHolder)?.stopTask()
            }
        }
    }

    fun stopAutomaticLoopTask(isStopTime: Boolean) {
        DebugLog.d("VipSubBannerAdapter", "stopAutomaticLoopTask")
        recyclerView?.forEachChildViewHolder {
            (this as? VipSubBannerViewHolder)?.pauseTask(isStopTime)
        }
    }
}
