/*
 * Binds one BannerItem into a carousel page: it sizes and rounds the page by view type, loads the
 * cover and thumbnail with Glide, and drives timed auto-advance. The item is stored as a view tag,
 * so findItemData can recover it from any item view. startTask posts delayedTask to a main-thread
 * handler for 3000 ms; if the auto-play flag is still set when it runs, the flag is cleared and
 * the callback's onItemPlayComplete is called. pauseTask, stopTask and unbindViewHolderFromWindow
 * clear the flag and cancel the task, and subclasses override these hooks along with the loading
 * and cover callbacks.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout
import com.renvozo.library.mtsubxml.widget.RoundedFrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.renvozo.library.mtsub.core.log.DebugLog
import vendor.subscription.sdk.internal.data.BannerItem
import ext.common.subscribe.ui.view.banner.BannerCallback
import com.renvozo.library.mtsubxml.util.DimenUtils
import com.renvozo.library.mtsubxml.util.ScreenUtils
import com.renvozo.library.mtsubxml.util.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean

open class VipSubBannerViewHolder(
    private val callback: BannerCallback,
    itemView: View,
    val viewType: Int,
    allViewHeight: Int,
    val recyclerView : RecyclerView?) : RecyclerView.ViewHolder(itemView) {

    companion object {
        private const val TAG = "VipSubBannerViewHolder"
        /**
         * One shared instance serves every holder, since it holds no state of its own and only
         * reads and writes the view tag.
         */
        private val itemDataTag = ItemDataTag()

        fun findItemData(itemView: View?): BannerItem? = itemDataTag.getItemData(itemView)

        /**
         * 当自动播放的延迟任务执行时回调
         */
        private fun onDelayedTaskRun(holder: VipSubBannerViewHolder) {
            // The flag is consumed with getAndSet, so a task that fires after a pause or stop
            // cleared the flag does nothing, and each armed task reports at most once.
            if (holder.canPlay() && holder.autoPlayFlag.getAndSet(false)) {
                holder.callback.onItemPlayComplete(holder)
            }
        }

    }

    private val coverView: ImageView = itemView.findViewById(R.id.mtsub_vip__iv_banner_cover_show)
    val tryButton: TextView = itemView.findViewById(R.id.mtsub_vip__tv_banner_try)
    val titleView: TextView = itemView.findViewById(R.id.mtsub_vip__tv_banner_title)
    val coverImage: ImageView = itemView.findViewById(R.id.mtsub_vip__iv_banner_cover)

    /**
     * Built once on first access, without locking. It adds 2 dp rounded corners to animated WebP
     * results only, through optionalTransform.
     */
    private val requestOptions = lazy(LazyThreadSafetyMode.NONE) {
        RequestOptions().optionalTransform(
            WebpDrawable::class.java, WebpDrawableTransformation(
                RoundedCorners(DimenUtils.dpToPx(2))
            )
        )
    }


    /**
     * 处理自动播放延迟任务的Handler
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * 自动播放标记
     */
    private val autoPlayFlag = AtomicBoolean(false)

    /**
     * A single Runnable instance, so removeCallbacks cancels exactly what startTask posted.
     */
    val delayedTask = Runnable { onDelayedTaskRun(this) }


    init {
        initLayoutParams(allViewHeight)
    }


    fun getScreenWidth(view: View): Int {
        return view.resources.displayMetrics.widthPixels
    }

    fun initLayoutParams(allViewHeight: Int) {
        DebugLog.debug(TAG, "init layoutParams")
        val bannerLayout = itemView.findViewById<RoundedFrameLayout>(R.id.mtsub_vip__ttv_banner_layout)

        // For type 0, the width is the screen width less 32 dp and the height is width ×
        // 0.50145775. At 3 px per dp on a 1080 px screen, that gives width 984 and height 493. All
        // four corners use the same radius.
        if (viewType == 0) {

            val width = getScreenWidth(bannerLayout) - DimenUtils.dpToPx(32)
            bannerLayout.layoutParams.width = width
            bannerLayout.layoutParams.height = (width * 0.50145775f).toInt()

            val radius = resolveRadius(bannerLayout, 0).toFloat()

            bannerLayout.setCornerRadii(radius, radius, radius, radius)


        } else if (viewType == 1) {
            val width = getScreenWidth(bannerLayout)
            bannerLayout.layoutParams.width = width

            // Type 1 fills the screen width. With a nonzero allViewHeight, the height is the
            // screen height minus it; otherwise it is width × 1.1146667, so a width of 1080 gives
            // 1203. The RecyclerView then takes the same height.
            if (allViewHeight != 0) {
                bannerLayout.layoutParams.height =
                    ScreenUtils.getScreenHeight(bannerLayout.context) - allViewHeight
            } else {
                bannerLayout.layoutParams.height = (width * 1.1146667f).toInt()
            }
            recyclerView?.layoutParams?.height = bannerLayout.layoutParams.height
            DebugLog.debug("allViewHeight", "mAllViewHeight:" + allViewHeight)
            val radius = resolveRadius(bannerLayout, 1).toFloat()

            // Only the last two radii are nonzero, and the gradient layout is shown only for this
            // type.
            bannerLayout.setCornerRadii(0F, 0F, radius, radius)
            itemView.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__tv_banner_bottom).visibility =
                View.VISIBLE
        } else if (viewType == 2) {
            val width = getScreenWidth(bannerLayout)
            // Type 2 subtracts three 24 dp gaps from the screen width and adds a 24 dp start
            // margin. At 3 px per dp on 1080 px, the width is 864 and the height is 864 ×
            // 0.7066381 = 610. The cast needs the parent to supply margin layout params.
            bannerLayout.layoutParams.width = width - DimenUtils.dpToPx(24) * 3
            val layoutParams = bannerLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = DimenUtils.dpToPx(24)
            bannerLayout.layoutParams = layoutParams
            bannerLayout.layoutParams.height =
                ((width - DimenUtils.dpToPx(24) * 3) * 0.7066381f).toInt()
            val radius = resolveRadius(bannerLayout, 2).toFloat()
            bannerLayout.setCornerRadii(radius, radius, radius, radius)
            itemView.findViewById<TextView>(R.id.mtsub_vip__tv_banner_try).visibility =
                View.VISIBLE
            itemView.findViewById<TextView>(R.id.mtsub_vip__tv_banner_title).visibility =
                View.VISIBLE
        }
    }

    /**
     * 获取圆角数值
     *
     * @param viewType 0 轮播圆角 1 主Banner圆角 2 大卡片圆角，其他值返回-1
     */
    fun resolveRadius(view: View?, viewType: Int): Int {
        // Each of the three known types maps to one theme attribute. Any other type returns -1
        // before any lookup.
        var radiusRes: IntArray? = null
        when (viewType) {
            0 -> radiusRes =
                intArrayOf(R.attr.mtsub_radius_radiusCarousel_radis)
            1 -> radiusRes =
                intArrayOf(R.attr.mtsub_radius_radiusBannerPrimary_radis)
            2 -> radiusRes =
                intArrayOf(R.attr.mtsub_radius_radiusCardL_radis)
        }
        if (radiusRes == null) {
            return -1
        }
        val typedValue = TypedValue()
        val attrId = typedValue.resourceId
        // The view must be non-null. The attribute is read as a pixel size, with -1 when it is
        // absent, and the TypedArray is recycled before returning.
        val radiusArray = view!!.context.obtainStyledAttributes(attrId, radiusRes)
        val radius = radiusArray.getDimensionPixelSize(0, -1)
        radiusArray.recycle()
        return radius
    }

    open fun bindViewHolderToWindow() {

    }

    open fun bindCoverUI2(coverUrl: String?, thumb: String?, urlType: Int) {
        DebugLog.debug(TAG, "bindCoverUI($coverUrl)")
        // A null or empty cover URL skips all loading, including the thumbnail, and leaves the
        // loading state untouched.
        if (coverUrl == null || coverUrl.isEmpty()) {
            return
        }

        // Only type 1 loads the thumbnail into coverImage. Both loads cache the source data on
        // disk and are tied to the host activity's lifecycle through Glide.with.
        if(viewType==1){
            Glide.with(callback.getHostActivity())
                .load(thumb)
                .apply(requestOptions.value)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(coverImage)
        }
        // showLoading runs before the request, and both listener branches close it. Returning
        // false lets Glide still deliver the result or failure to coverView.
        onCoverLoadStart()

        Glide.with(callback.getHostActivity())
            .load(coverUrl)
            .apply(requestOptions.value)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(object : RequestListener<Drawable?> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    onCoverLoadComplete2(true)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    onCoverLoadComplete2(false)
                    return false
                }

            })
            .into(coverView)
            .clearOnDetach()
    }

    open fun pauseTask(forcePause: Boolean) {
        DebugLog.debug(TAG, "pauseTask")
        // Order matters here because of short-circuiting. With looping off, the flag is left as it
        // is; otherwise the flag is cleared, and the pending task is removed only if one was
        // armed.
        if (canPlay() && autoPlayFlag.getAndSet(false)) {
            handler.removeCallbacks(delayedTask)
        }
    }

    open fun startTask() {
        DebugLog.debug(TAG, "startTask")
        // Posts only when the flag was false, so repeated calls never queue a second delayed task.
        if (canPlay() && !autoPlayFlag.getAndSet(true)) {
            handler.postDelayed(delayedTask, 3000L)
        }
    }

    open fun onCoverLoadStart() {
        DebugLog.debug(TAG, "onCoverLoadStart")
        ViewUtils.show(coverView)
        showLoading()
    }

    open fun onCoverLoadComplete2(isSuccessful: Boolean) {
        DebugLog.debug(TAG, "onCoverLoadComplete($isSuccessful)")
        closeLoading()
    }

    open fun showLoading() {
        DebugLog.debug(TAG, "showLoading")
    }

    open fun closeLoading() {
        DebugLog.debug(TAG, "closeLoading")
    }

    /**
     * 停止自动播放
     */
    open fun stopTask() {
        DebugLog.debug(TAG, "stopTask")
        // Unlike pauseTask, getAndSet runs first, so the flag is always cleared even with looping
        // off. The task is removed only when looping is on.
        if (autoPlayFlag.getAndSet(false) && canPlay()) {
            handler.removeCallbacks(delayedTask)
        }
    }

    /**
     * Subclasses must call this. It clears the flag and removes the delayed task regardless of
     * canPlay, so nothing fires for a detached page.
     */
    @CallSuper
    open fun unbindViewHolderFromWindow() {
        DebugLog.debug(TAG, "unbindViewHolderFromWindow")
        closeLoading()
        autoPlayFlag.set(false)
        handler.removeCallbacks(delayedTask)
    }

    fun bindViewHolder(data: BannerItem) {
        DebugLog.debug(TAG, "bindViewHolder")
        // Later binds, such as the video holder's bindViewHolderToWindow, read the item back from
        // this tag through getItemData.
        itemDataTag.setItemData(itemView, data)
        bindCoverUI2(data.getCoverUrl(), data.getThumbnailUrl(), 1)
        // Null or empty try text hides the button. Otherwise only type 2 makes it visible, and
        // other types keep the visibility set in initLayoutParams.
        if(data.getTryText().isNullOrEmpty()){
            tryButton.visibility = View.GONE
        }else{
            if (viewType == 2) {
                tryButton.visibility = View.VISIBLE
            }
            tryButton.text = data.getTryText()
        }
        titleView.text = data.getTitle()
    }

    class ItemDataTag {

        fun getItemData(itemView: View?): BannerItem? {
            val tag = itemView?.getTag(R.id.mtsub_vip__item_data_tag)
            // Returns null when the tag is missing or holds anything other than a BannerItem.
            return if (tag is BannerItem) {
                tag
            } else {
                null
            }
        }

        fun setItemData(itemView: View?, data: BannerItem?) {
            itemView?.setTag(R.id.mtsub_vip__item_data_tag, data)
        }
    }

    fun getItemData(): BannerItem? {
        return itemDataTag.getItemData(itemView)
    }

    /**
     * The callback's looping setting gates the delayed task and every completion report.
     */
    fun canPlay(): Boolean {
        return callback.isAutoLoop()
    }

    fun getCallback(): BannerCallback {
        return callback
    }

    fun getAutoPlayFlag(): AtomicBoolean {
        return autoPlayFlag
    }

    fun getCoverView(): ImageView {
        return coverView
    }

    fun getRequestOptions() = requestOptions.value
}
