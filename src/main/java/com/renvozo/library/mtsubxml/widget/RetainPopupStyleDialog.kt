/*
 * Shows a retention popup for a subscription order, with a title, a subtitle, an image, buy and
 * cancel buttons, and a banner carousel that snaps page by page and advances itself. show() styles
 * the window, shows the dialog and then inflates the content, so the views and the banner adapter
 * exist only after show. The carousel state is held in adapter, recyclerView and
 * globalLayoutListener. A global-layout listener starts the loop once a banner is visible. The
 * scroll listener pauses the loop during a drag and restarts it afterwards, and
 * onCurrentItemPlayComplete triggers each automatic step. Both buttons log a click event and
 * dismiss.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe as MTSubWindowConfig
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.base.rv.findMaxVisibleWidthChildAdapterPosition
import com.renvozo.library.mtsubxml.base.rv.findMaxVisibleWidthChildAdapterViewHolder
import com.renvozo.library.mtsubxml.databinding.MtsubVipFragmentVipSubRetainBinding
import com.renvozo.library.mtsubxml.ui.VipSubItemDecoration
import com.renvozo.library.mtsubxml.ui.banner.OnVipSubBannerScrollListener
import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerAdapter

import com.bumptech.glide.Glide
import com.renvozo.library.mtsub.core.log.Analytics
import com.renvozo.library.mtsub.core.log.DebugLog
import com.renvozo.library.mtsubxml.util.DimenUtils
import com.renvozo.library.mtsubxml.util.ResourceUtils
import com.renvozo.library.mtsubxml.util.ViewUtils
import ext.common.subscribe.ui.view.banner.BannerListener
import vendor.subscription.sdk.internal.data.BannerItem
import vendor.subscription.sdk.internal.data.OrderCreateData
import vendor.subscription.sdk.internal.data.PayOrderResult

internal class RetainPopupStyleDialog(
    val activity: FragmentActivity,
    private val themeResId: Int,
    val dataList: OrderCreateData,
    val pointArgs: MTSubWindowConfig.PointArgs,
    private val clickCallback: PayOrderResult.ClickCallback?,
    private val closeCallback: MTSubXml.Callback?,
    var dismissListener: DialogInterface.OnClickListener,
    var positiveButtonClickListener: DialogInterface.OnClickListener
) : SecureDialog(activity, themeResId), BannerListener {

    /**
     * Drives the auto loop from scroll events. A drag stops the loop, and the end of a drag or of
     * an automatic step restarts it on the widest visible banner. Each handler returns quietly
     * when there is no adapter.
     */
    private val onBannerScrollListener: OnVipSubBannerScrollListener =
        object : OnVipSubBannerScrollListener() {
            override fun onAutoNext() {
                DebugLog.d(TAG, "onBannerAutoNextScrollStop")
                restartAutomaticLoop()
            }

            override fun onDragStart() {
                DebugLog.d(TAG, "onBannerDragScrollStart")
                val bAdapter = this@RetainPopupStyleDialog.adapter ?: return
                if (bAdapter.isAutoLoop()) {
                    bAdapter.stopAutomaticLoopTask(false)
                }
            }

            override fun onDragEnd() {
                DebugLog.d(TAG, "onBannerDragScrollStop")
                restartAutomaticLoop()
            }

            // Restarts only when the adapter is in auto-loop mode and some banner has visible
            // width, so the loop resumes from the item the user actually sees.
            private fun restartAutomaticLoop() {
                val bAdapter = this@RetainPopupStyleDialog.adapter ?: return
                if (bAdapter.isAutoLoop()) {
                    val recyclerView = this@RetainPopupStyleDialog.recyclerView ?: return
                    val viewHolder: RecyclerView.ViewHolder =
                        recyclerView.findMaxVisibleWidthChildAdapterViewHolder() ?: return
                    bAdapter.startAutomaticLoopTask(viewHolder)
                }
            }
        }
    /**
     * Carousel state stays null until initBanners runs, and stays null when the activity is
     * finishing or the order has no banner items. It is internal so GlobalLayoutOnceListener can
     * read adapter and clear globalLayoutListener.
     */
    internal var adapter: VipSubBannerAdapter? = null
    internal var recyclerView: RecyclerView? = null
    internal var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun getFragmentActivity(): FragmentActivity {
        return activity
    }

    /**
     * The carousel in this dialog always auto-loops.
     */
    override fun isAutoLoopEnabled(): Boolean {
        return true
    }

    /**
     * Called when the current banner finishes, and advances one item past the widest visible
     * banner: if position 4 is widest, it scrolls to 5. It does nothing while the user drags or
     * while an automatic step is still running. markAutoNext is set before the scroll so that
     * onAutoNext restarts the loop when that scroll ends.
     */
    override fun onCurrentItemPlayComplete() {
        if (onBannerScrollListener.isDragging() || onBannerScrollListener.isAutoNext()) {
            return
        }
        val bAdapter = adapter ?: return
        if (!bAdapter.isAutoLoop()) {
            return
        }
        val recyclerView = recyclerView ?: return
        val maxVisibleWidthChildAdapterPosition =
            recyclerView.findMaxVisibleWidthChildAdapterPosition()
        val nextItem = maxVisibleWidthChildAdapterPosition + 1
        onBannerScrollListener.markAutoNext()
        recyclerView.smoothScrollToPosition(nextItem)
    }

    /**
     * Banner show and click events are ignored in this dialog.
     */
    override fun onBannerItemShown(item: BannerItem, position: Int) = Unit
    override fun onBannerItemClick(item: BannerItem, position: Int) = Unit

    /**
     * The positive listener runs before logging and dismiss, so after a buy, dismissListener also
     * fires with BUTTON_NEGATIVE.
     */
    private fun onBuyClick(view: View) {
        positiveButtonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE)
        clickCallback?.let {
            // The map is sized to the custom params. Because click_btn is put first, a custom
            // param with the same key overwrites it.
            val map: MutableMap<String, String> = HashMap<String, String>(pointArgs.customParams.size)
            map["click_btn"] = "buy"
            map.putAll(pointArgs.customParams)

            // The event is logged only when a click callback was given, because page type, scene
            // and channel come from that callback.
            Analytics.logEvent(
                "vip_retain_halfwindow_click",
                materialId = pointArgs.materialId,
                functionId = pointArgs.functionId,
                pageType = it.pageType(),
                sceneId = it.sceneId(),
                channel = it.channel(),
                customParams = map,
            )
        }
        dismiss()
    }

    /**
     * Notifies the close callback first, then logs the same click event as buy with a different
     * click_btn value, then dismisses.
     */
    private fun onCancelClick(view: View) {
        closeCallback?.onCancel()
        clickCallback?.let {
            val map: MutableMap<String, String> =
                HashMap<String, String>(pointArgs.customParams.size)
            map["click_btn"] = "cancle"
            map.putAll(pointArgs.customParams)

            Analytics.logEvent(
                "vip_retain_halfwindow_click",
                materialId = pointArgs.materialId,
                functionId = pointArgs.functionId,
                pageType = it.pageType(),
                sceneId = it.sceneId(),
                channel = it.channel(),
                customParams = map,
            )
        }
        dismiss()
    }

    /**
     * Every dismissal reports BUTTON_NEGATIVE to dismissListener once the dialog is dismissed,
     * whether it came from buy, cancel or elsewhere.
     */
    override fun dismiss() {
        super.dismiss()
        dismissListener.onClick(this, DialogInterface.BUTTON_NEGATIVE)
    }

    /**
     * Returns the pixel width of the whole display, not the width of the view.
     */
    private fun getScreenWidth(view: View): Int {
        return view.resources.displayMetrics.widthPixels
    }

    /**
     * recyclerView must be assigned before initBanners runs, because initBanners reads it.
     */
    private fun setupView() {
        val context = context
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating through a clone of the inflater wrapped in themeResId applies the dialog theme
        // to the layout's attributes.
        val binding = MtsubVipFragmentVipSubRetainBinding.inflate(
            inflater.cloneInContext(ContextThemeWrapper(context, themeResId))
        )
        recyclerView = binding.rvBanners
        binding.tvTitle.text = dataList.title
        binding.tvSubtitle.text = dataList.subtitle
        binding.btnBuy.text = dataList.buttonText
        binding.btnBuy.setOnClickListener(::onBuyClick)
        binding.btnCancel.setOnClickListener(::onCancelClick)
        Glide.with(binding.ivImage)
            .load(dataList.imageUrl)
            .into(binding.ivImage)
        initBanners()
        // Runs whenever the list view exists, even if initBanners returned early without creating
        // an adapter. PagerSnapHelper makes each fling settle on a single banner.
        recyclerView?.let {
            it.addOnScrollListener(onBannerScrollListener)
            it.addItemDecoration(
                VipSubItemDecoration(
                    DimenUtils.dpToPxFloat(16f),
                    DimenUtils.dpToPxFloat(8f),
                    false,
                    true
                )
            )
            PagerSnapHelper().attachToRecyclerView(it)
        }
        setContentView(binding.root)
        closeCallback?.onShow()
        // The exposure event uses the custom params as given, without a click_btn entry.
        clickCallback?.let {
            Analytics.logEvent(
                "vip_retain_halfwindow_exp",
                materialId = pointArgs.materialId,
                functionId = pointArgs.functionId,
                pageType = it.pageType(),
                sceneId = it.sceneId(),
                channel = it.channel(),
                customParams = pointArgs.customParams,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Copies the activity's system UI flags and adds LAYOUT_STABLE. It takes the navigation bar
     * colour from the activity theme and fills the background with the mask colour from the dialog
     * theme. Nothing happens if the dialog has no window.
     */
    private fun setupWindow() {
        val window = window
        if (window != null) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.navigationBarColor = ResourceUtils.getThemeColor(
                activity, R.attr.mtsub_color_backgroundPrimary
            )
            val color = ResourceUtils.getThemeColor(
                context, R.attr.mtsub_color_backgroundMaskOverlay
            )
            window.setBackgroundDrawable(ColorDrawable(color))
        }
    }

    override fun show() {
        setupWindow()
        super.show()
        setupView()
    }

    /**
     * Skips all setup while the activity is going away. When there are no items it hides the list
     * and leaves adapter null, so the scroll callbacks and onCurrentItemPlayComplete return early.
     */
    private fun initBanners() {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        if (dataList.items.isEmpty()) {
            recyclerView?.visibility = View.GONE
            return
        }
        recyclerView?.let { rvBanners ->
            val listener = GlobalLayoutOnceListener(rvBanners, this)
            globalLayoutListener = listener
            ViewUtils.addOnGlobalLayoutListener(rvBanners, listener)
            val adapter = VipSubBannerAdapter(this)
            this.adapter = adapter
            val dataItems =
                dataList.items.mapTo(ArrayList()) {
                    val mainText: String
                    val subText: String
                    // Type 1 items show only their subtitle, as the main text
                    if (it.type == 1) {
                        mainText = it.subtitle
                        subText = ""
                    } else {
                        mainText = it.title
                        subText = it.subtitle
                    }
                    BannerItem(
                        it.id,
                        it.type,
                        mainText,
                        subText,
                        it.imageUrl,
                    )
                }
            adapter.setData(dataItems)

            val layoutManager =
                CenterLayoutManagerWithInitPosition(rvBanners.context)
            // Each item spans the screen minus 26dp, and the pending scroll offset is half that
            // gap, which centres the initial item. For example, on a 1080px screen where 26dp is
            // 78px, itemWidth is 1002, the offset is 39 and the speed factor is 1000 / 1002, about
            // 0.998.
            val itemWidth =
                getScreenWidth(rvBanners) - DimenUtils.dpToPx(26f).toFloat()
            val paddingLeftRight = ((getScreenWidth(rvBanners) - itemWidth) / 2).toInt()
            layoutManager.setPendingScroll(adapter.getInitialPosition(), paddingLeftRight)
            layoutManager.setSpeedFactor(1000 / itemWidth)
            rvBanners.layoutManager = layoutManager
            rvBanners.adapter = adapter
            // The loop is started here and again by GlobalLayoutOnceListener once a banner is
            // visible.
            this.adapter?.startAutomaticLoopTask()
        }
    }

    private companion object {
        private const val TAG: String = "OnVipSubBannerScrollListener"
    }
}
