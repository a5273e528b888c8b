/*
 * Builds and binds the subscription product cards in a RecyclerView, in horizontal, vertical or
 * badge layouts. updateProducts must run first: it copies the product list, builds expireTimeArray
 * from the monotonic clock, measures the widest title for card sizing, picks the default selection
 * and rebinds everything. Selection is tracked by product key, not by position; clicks and the
 * remember/restore pair re-key it and refresh only the affected rows with payload 1.
 * CountdownHelper ticks re-read expireTimeArray by position. Scroll and layout callbacks report
 * each fully visible position to the listener once.
 */
package com.renvozo.library.mtsubxml.ui.product

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Rect
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout
import com.bumptech.glide.Glide
import com.renvozo.library.mtsub.core.config.LocaleHelper
import com.renvozo.library.mtsubxml.api.ext.PeriodFormatter
import com.renvozo.library.mtsubxml.api.ext.ProductExt as ProductTextUtils
import com.renvozo.library.mtsubxml.util.DeviceUtils
import com.renvozo.library.mtsubxml.util.LayoutFlags
import com.renvozo.library.mtsubxml.util.ResourceUtils
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.dpInt
import com.renvozo.library.mtsubxml.util.isRepeatClick
import com.renvozo.library.mtsubxml.util.sp
import com.renvozo.library.mtsubxml.util.visible
import vendor.subscription.sdk.internal.data.ProductListData
import vendor.subscription.sdk.internal.data.ProductListData.ListData as Product
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * VIP 订阅商品适配器。
 */
class VipSubProductAdapter(
    private val listener: VipSubProductListener,
    private val recyclerView: RecyclerView,
    private val isHorizontal: Boolean,
    private val meidouIcon: String = ""
) :
    RecyclerView.Adapter<VipSubProductAdapter.ProductViewHolder>() {

    /**
     * Created lazily from the first parent passed to onCreateViewHolder and reused for every later
     * inflation.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Backing list for getItemCount and every bind. Adapter positions index straight into it, and
     * expireTimeArray mirrors it entry for entry.
     */
    private val products: MutableList<Product> = ArrayList()
    /**
     * Key of the selected product as produced by ProductTextUtils.getProductKey; an empty string
     * means nothing is selected. Positions are looked up again from this key on each use, so the
     * selection follows the product if the list is reordered.
     */
    private var selectedProductKey = ""
    /**
     * Holds the key cleared by rememberSelectedStatus so restoreSelectedStatus can put it back;
     * updateProducts sets it equal to the new selection.
     */
    private var rememberedProductKey = ""
    /**
     * Last state reported by onScrollStateChanged; onScrolled reads it to skip exposure checks
     * during large settling steps.
     */
    private var scrollState = 0
    /**
     * Adapter positions already passed to onProductExposed. Positions are only ever added here, so
     * each position is reported at most once.
     */
    private val exposedItemPositions: MutableList<Int> = ArrayList()
    /**
     * Absolute expiry per product in SystemClock.elapsedRealtime milliseconds, same size and order
     * as products. It is used both by the countdown ticks and by full binds.
     */
    private var expireTimeArray: MutableList<Long> = ArrayList()
    /**
     * Widest measured text over all products plus a 4dp margin, in pixels; onBindViewHolder widens
     * badge and vertical cards from it once it passes 88dp.
     */
    private var maxProductTitleWidth = 0f

    /** 延迟监听视图布局完成 */
    private var delayObserveViewLayout = true

    init {
        // Reports exposures on the first global layout that has children, so cards visible without
        // any scrolling are counted. The listener stays registered, but the flag makes later
        // layouts do nothing.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            if(recyclerView.childCount != 0 && delayObserveViewLayout){
                reportExposedItemsVisible()
                delayObserveViewLayout = false
            }
        }

        // Tracks the scroll state and re-checks visible cards on every scroll step, so cards
        // brought into view by scrolling are reported.
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                this@VipSubProductAdapter.scrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While settling after a fling, steps larger than 50 pixels vertically are
                // skipped, so fast-passing cards are not checked. Smaller steps, and all steps in
                // other states, run the visibility check.
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && abs(dy) > 50) {
                    return
                }
                reportExposedItemsVisible()
            }
        })
    }

    /**
     * 倒计时帮助器
     */
    var countdownHelper: CountdownHelper? = CountdownHelper(this, recyclerView)
        .apply {
            // Called by the helper with a bound holder and its position. It rewrites only the time
            // text from expireTimeArray[index] at the current clock, without a full rebind.
            setOnTimeCollectListener { holder, index ->
                holder as ProductViewHolder
                // elapsedRealtime is monotonic, so wall-clock changes do not shift the countdown.
                // It matches the base used when expireTimeArray was filled.
                val now = SystemClock.elapsedRealtime()
                val expire = expireTimeArray[index]
                holder.getTimeText().text = formatCountdown(expire - now)

                // Once the expiry has passed, the listener is told on that tick. formatCountdown
                // has already clamped the shown text to 00:00:00 for negative values.
                if (expire - now < 0) {
                    listener.onCountdownFinished()
                }
            }
        }
        private set

    /** 释放 */
    fun releaseCountdown() {
        // Cancels the tracked countdowns and then releases the helper; pause and resume below only
        // delegate to it and keep its state.
        countdownHelper?.cancelAll()
        countdownHelper?.release()
    }

    /** 暂停 */
    fun pauseCountdown() {
        countdownHelper?.pause()
    }

    /** 恢复 */
    fun resumeCountdown() {
        countdownHelper?.resume()
    }

    /**
     * 上报可见 item 的曝光
     */
    fun reportExposedItemsVisible(){
        // Checks every attached child and reports those whose whole width is on screen. Partly
        // clipped cards wait for a later scroll or layout.
        val childCount = recyclerView.childCount
        if (childCount == 0) {
            return
        }
        // parentVisibleRect and visibleRect are reused fields, so each pass allocates nothing. The
        // order matters: the parent rect must be filled before the children are compared with it.
        recyclerView.getGlobalVisibleRect(parentVisibleRect)
        for (i in 0 until childCount) {
            val childView = recyclerView.getChildAt(i) ?: continue

            // getGlobalVisibleRect returns false when no part of the child is visible, so
            // off-screen children are skipped.
            if (!childView.getGlobalVisibleRect(visibleRect)) {
                continue
            }
            // Only the width is compared, so a card counts as exposed once it is horizontally
            // complete, even if it is clipped vertically. Example: a 300px card showing 280px is
            // skipped.
            if (visibleRect.width() < childView.width) {
                continue
            }
            // Also skips a child whose visible rect starts at or past the right edge of the
            // RecyclerView's own visible rect.
            if (visibleRect.left >= parentVisibleRect.right) {
                continue
            }
            reportExposure(childView)
        }
    }

    /** 复用变量 */
    private val visibleRect = Rect()
    private val parentVisibleRect = Rect()

    /**
     * 上报 item 曝光
     */
    fun reportExposure(childView: View): Boolean {
        // Maps the view back to its adapter position; a negative result, such as a view being
        // removed, is ignored and returns false.
        val cardIndex = recyclerView.getChildAdapterPosition(childView)
        if (cardIndex < 0) {
            return false
        }
        // Returns true only on the first report of a position. Later calls for the same position
        // return false without calling the listener.
        if (exposedItemPositions.contains(cardIndex)) {
            return false
        } else {
            exposedItemPositions.add(cardIndex)
        }
        listener.onProductExposed(products[cardIndex], cardIndex)
        return true
    }

    /**
     * 格式化倒计时
     */
    fun formatCountdown(millis: Long): String {
        // Converts to whole seconds with rounding, so 1600 ms counts as 2 s. Negative input stays
        // negative, skips every unit split below and ends as 00:00:00.
        var temSeconds = (millis.toDouble() / 1000).roundToInt()
        var mDay = 0
        // Days are split off only from two days (172800 s) upward, so shorter spans show hours
        // beyond 24. Example: 90000 s gives 25:00:00. 190000 s gives days 2, then 17200 s left,
        // which becomes 04:46:40 after the day label.
        if (temSeconds >= 60 * 60 * 24 * 2) {
            mDay = temSeconds / (60 * 60 * 24)
            temSeconds -= mDay * (60 * 60 * 24)
        }
        var mHour = 0
        if (temSeconds >= 60 * 60) {
            mHour = temSeconds / (60 * 60)
            temSeconds -= mHour * 3600
        }
        var mMinute = 0
        if (temSeconds >= 60) {
            mMinute = temSeconds / 60
            temSeconds -= mMinute * 60
        }

        // Clamps the seconds so a negative remainder prints as 00 and not as a negative number.
        val mSecond = max(temSeconds, 0)

        val timeRemaining = StringBuilder()
        if (mDay != 0) {
            timeRemaining.append(mDay)
                .append(ResourceUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_days))
                .append(" ")
        }
        // Hours, minutes and seconds are each padded to two digits. A value of 100 or more hours
        // cannot occur, because two full days already move into the day part.
        if (mHour < 10) {
            timeRemaining.append("0")
                .append(mHour)
                .append(":")
        } else {
            timeRemaining.append(mHour)
                .append(":")
        }
        if (mMinute < 10) {
            timeRemaining.append("0")
                .append(mMinute)
                .append(":")
        } else {
            timeRemaining.append(mMinute)
                .append(":")
        }
        if (mSecond < 10) {
            timeRemaining.append("0")
                .append(mSecond)
        } else {
            timeRemaining.append(mSecond)
        }
        return timeRemaining.toString()
    }

    /**
     * View holder.
     */
    class ProductViewHolder(
        itemView: View,
        val isHorizontal: Boolean,
        private val canUseMeidouIcon: Boolean = false
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * totalPrice, promotionBanner, promotionBannerLayout, strokeLayout and itemLayout are
         * looked up once in init. The other getters call findViewById on every use.
         */
        private val totalPrice: TextView
        private val promotionBanner: TextView
        private val promotionBannerLayout: MtSubGradientBackgroundLayout
        val strokeLayout: GradientStrokeLayout

        fun getTimeIcon(): FontIconView{
            return itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_time_font)
        }
        fun getPromotionBannerLayout(): MtSubGradientBackgroundLayout{
            return promotionBannerLayout
        }
        fun getPromotionBanner(): TextView {
            return promotionBanner
        }
        /**
         * Nullable getters return null based on the holder's own flags, not on what the inflated
         * layout contains. Callers use ?. so that views absent from one layout are skipped.
         */
        fun getSelectionLayout(): GradientStrokeLayout? {
            return if (!isHorizontal) {
                itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_layout_layout)
            } else {
                null
            }
        }
                fun getMeidouIcon(): ImageView? {
            return if (canUseMeidouIcon) {
                itemView.findViewById(R.id.mtsub_meidou_icon)
            } else {
                null
            }
        }
        val itemLayout: ConstraintLayout
        fun getOriginalPrice(): TextView? {
            return if (isHorizontal) {
                itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_original_price)
            } else {
                null
            }
        }

        fun getTimeLayout(): MtSubGradientBackgroundLayout? {
            return if (!isHorizontal) {
                itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_time_layout)
            } else {
                null
            }
        }
        fun getProductName(): TextView? {
            return if (!isHorizontal) {
                itemView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_name)
            } else {
                null
            }
        }
        fun getTimeText(): TextView {
            return itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_time_tv)
        }
        fun getUnitPrice(): TextView {
            return itemView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_unit_price)
        }
        fun getTotalPrice(): TextView {
            return totalPrice
        }

        /**
         * Views that every layout (horizontal, vertical and badge) must provide. A missing id here
         * would fail when the non-null property is assigned.
         */
        init {
            totalPrice = itemView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price)
            promotionBanner = itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner)
            promotionBannerLayout = itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner_layout)
            strokeLayout = itemView.findViewById(R.id.mtsub_vip__gsl_vip_sub_product_background)
            itemLayout = itemView.findViewById(R.id.mtsub_item_layout)
        }

        fun release() {
        }
    }

    /**
     * Shared by every holder. It reads the product from the view tag set at the end of
     * onBindViewHolder, so a view that has never been bound does nothing.
     */
    private val itemClickListener = View.OnClickListener { view ->
        if (isRepeatClick()) {
            return@OnClickListener
        }
        // The cast is a safe cast, so a missing or wrong tag simply ends the click.
        val data = view.getTag(R.id.mtsub_tag_item_data) as? Product ?: return@OnClickListener
        val productKey = ProductTextUtils.getProductKey(data)
        // Tapping the already selected card does not re-notify the listener or refresh any row.
        if (productKey == selectedProductKey) {
            return@OnClickListener
        }

        // 刷新原始选中态
        val prevSelectedIndex = getItemIndex(selectedProductKey)

        selectedProductKey = ProductTextUtils.getProductKey(data)

        // 刷新新选中态
        val selectedIndex = getItemIndex(selectedProductKey)
        // Payload 1 makes onBindViewHolder run only updateSelectedStatus for the old and the new
        // row. The rest of the card content is left as it is.
        if (-1 != prevSelectedIndex) {
            notifyItemChanged(prevSelectedIndex, 1)
        }
        if (-1 != selectedIndex) {
            notifyItemChanged(selectedIndex, 1)
        }

        // selectedIndex may be -1 if the key is not found in products, and it is passed on as is.
        listener.onProductSelected(data, selectedIndex)

    }

    /**
     * The badge layout is chosen first, even in a horizontal adapter, and its holder is always
     * built with isHorizontal false and the meidou icon enabled.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        var mInflater = inflater
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.context)
            this.inflater = mInflater
        }
        // View type 2 comes from getItemViewType for products with non-empty badge text.
        if (viewType == 2) {
            val mView = mInflater.inflate(R.layout.mtsub_md_recharge_item2, parent, false)
            val holder = ProductViewHolder(mView, false, true)
            holder.itemView.setOnClickListener(itemClickListener)
            return holder
        } else if (isHorizontal) {
            val mView = mInflater.inflate(R.layout.mtsub_vip__item_vip_sub_horizontal_product, parent, false)
            val holder = ProductViewHolder(mView, true)
            holder.itemView.setOnClickListener(itemClickListener)
            return holder
        } else {
            val mView = mInflater.inflate(R.layout.mtsub_vip__item_vip_sub_product, parent, false)
            val holder = ProductViewHolder(mView, false)
            holder.itemView.setOnClickListener(itemClickListener)
            return holder
        }
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = products[position]
        // Badge text alone decides the type; every other product uses the default type and then
        // the adapter-wide orientation.
        if (data.badge().text().isNotEmpty()) {
            return 2
        } else {
            return super.getItemViewType(position)
        }
    }


    override fun onViewDetachedFromWindow(holder: ProductViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Called on every detach, so anything the holder sets up in bind must be safe to release
        // and set up again on the next bind.
        holder.release()    // 执行 ViewHolder 销毁方法
    }

    /**
     * 上一次选中的状态记录，用于恢复
     */
    fun rememberSelectedStatus() {
        // 刷新原始选中态
        val prevSelectedIndex = getItemIndex(selectedProductKey)
        // The key is moved to rememberedProductKey and the live selection is cleared. Only the
        // previously selected row is refreshed, with payload 1, and the listener is not called.
        rememberedProductKey = selectedProductKey
        selectedProductKey = ""
        if (-1 != prevSelectedIndex) {
            notifyItemChanged(prevSelectedIndex, 1)
        }
    }

    /**
     * 恢复选中状态
     */
    fun restoreSelectedStatus() {
        // Returns at once if the remembered key is already the current one, which also covers
        // calling restore twice in a row.
        if(selectedProductKey == rememberedProductKey){
            return
        }
        // 刷新原始选中态
        val prevSelectedIndex = getItemIndex(rememberedProductKey)
        selectedProductKey = rememberedProductKey
        if (-1 != prevSelectedIndex) {
            notifyItemChanged(prevSelectedIndex, 1)
        }

        // The listener is called only if the remembered key still matches a product. If the list
        // no longer contains it, the key is restored but no callback fires.
        products.firstOrNull { ProductTextUtils.getProductKey(it) == selectedProductKey }
            ?.let {
                listener.onProductSelected(it, prevSelectedIndex)
            }
    }

    /**
     * 如果 payloads 只有一个指定内容的数据，就做局部刷新
     */
    fun List<Any>.hasSinglePayload(payload: Int): Boolean {
        // True only for exactly one payload equal to the Int given. Coalesced payloads such as [1,
        // 1] fail this check and lead to a full bind.
        return size == 1 && getOrNull(0) is Int && payload == getOrNull(0)
    }

    override fun onBindViewHolder(
        holder: ProductViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A single payload of 1 refreshes only the selection styling; anything else falls through.
        if (payloads.hasSinglePayload(1)) {
            val productData = products.getOrNull(position)
            if (productData != null) {
                updateSelectedStatus(holder, productData)
                return
            }
        }

        // The base implementation forwards to the two-argument onBindViewHolder, which rebinds the
        // whole card.
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * 更新是否选中状态
     */
    fun updateSelectedStatus(holder: ProductViewHolder, data: Product){
        // Three cases: selected badge card, selected plain card, and unselected. Each sets stroke,
        // marquee and text colours explicitly, so a recycled holder never keeps styling from its
        // previous product.
        if (hasPromotion(data) && ProductTextUtils.getProductKey(data) == selectedProductKey) {
            holder.strokeLayout.isSelected = true
            holder.strokeLayout.strokeWidth = 1.5f.dp()
            holder.getSelectionLayout()?.visibility = View.VISIBLE
            holder.strokeLayout.strokeModel = 0
            holder.getTotalPrice().marqueeRepeatLimit = -1
            holder.getTotalPrice().ellipsize = TextUtils.TruncateAt.MARQUEE
            val color = ResourceUtils.getColor(
                holder.getTotalPrice().context,
                R.attr.mtsub_color_contentMeidouPricePackageSelected
            )
            holder.getTotalPrice().setTextColor(color)
        } else if (ProductTextUtils.getProductKey(data) == selectedProductKey && !hasPromotion(data)) {
            holder.strokeLayout.isSelected = true
            holder.strokeLayout.strokeWidth = 1.5f.dp()
            holder.getSelectionLayout()?.visibility = View.VISIBLE
            holder.strokeLayout.strokeModel = 0
            holder.getTotalPrice().marqueeRepeatLimit = -1
            holder.getTotalPrice().ellipsize = TextUtils.TruncateAt.MARQUEE
            // For a selected plain card only the unit price is recoloured, and only in the
            // vertical layout; the total price colour is left as bound.
            val color = ResourceUtils.getColor(
                holder.getUnitPrice().context,
                R.attr.mtsub_color_contentPricePackageSelected
            )
            if(!isHorizontal){
                holder.getUnitPrice().setTextColor(color)
            }
        } else {
            // Unselected cards get the 1dp stroke and strokeModel 1, and marquee is turned off.
            // The secondary colour goes to the unit price on vertical plain cards and to the total
            // price on badge cards.
            holder.strokeLayout.isSelected = false
            holder.getSelectionLayout()?.visibility = View.INVISIBLE
            holder.strokeLayout.strokeWidth = 1.0f.dp()
            holder.strokeLayout.strokeModel = 1
            holder.getTotalPrice().ellipsize = null
            val color = ResourceUtils.getColor(
                holder.getTotalPrice().context,
                R.attr.mtsub_color_contentPricePackageSecondary
            )
            if (!isHorizontal && !hasPromotion(data)) {
                holder.getUnitPrice().setTextColor(color)
            }
            if(hasPromotion(data)){
                holder.getTotalPrice().setTextColor(color)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateProducts(productList: ProductListData) {
        val products = productList.data
        // The list is replaced only when the new data is non-null and not equal to the current
        // list; otherwise the old products are kept and everything below is recomputed for them.
        if (products != null && products != this.products) {
            this.products.clear()
            this.products.addAll(products)
        }
        // Rebuilt on every call with one zero per product, so its indices always line up with
        // products before any bind reads expireTimeArray[position].
        expireTimeArray = ArrayList<Long>(this.products.size).also {
            repeat(this.products.size){_ ->
                it.add(0)
            }
        }
        // Each expiry is the current elapsedRealtime plus the product's remaining millis. Example:
        // 3600000 ms left at clock 10000 gives 3610000, and a bind at clock 70000 shows 00:59:00.
        this.products.forEachIndexed { i, _ ->
            expireTimeArray[i] = SystemClock.elapsedRealtime() + this.products[i].remainingMillis()
        }

        // Reset before the loop so shrinking content can narrow the cards again.
        this.maxProductTitleWidth = 0f
        for (product in this.products) {
            // Per product, the width is the largest of name, unit text and prefix plus two-decimal
            // price, all at 13sp, plus 4dp of side spacing.
            var maxWidth = measureTextWidth(product.productName)
            var textWidth: Float = measureTextWidth(ProductTextUtils.buildUnitText(product))
            if (textWidth > maxWidth) {
                maxWidth = textWidth
            }
            textWidth = measureTextWidth(
                ProductTextUtils.buildPricePrefix(
                    product
                ) + ProductTextUtils.buildPriceValue(
                    product,
                    2
                )
            )
            if (textWidth > maxWidth) {
                maxWidth = textWidth
            }

            // 留出左右间隙
            maxWidth += 4f.dp()

            // Keeps the maximum across all products, so every card in one list gets the same
            // width.
            if (maxWidth > maxProductTitleWidth) {
                maxProductTitleWidth = maxWidth
            }
        }

        // 记录选中 product
        val selectedIndex = if (productList.data == null) 0 else ProductTextUtils.getDefaultSelectedIndex(productList)
        // With null data the index is 0, but newProduct is still null. The key then becomes empty
        // and no callback fires, even though the old products stay in the list.
        val newProduct = productList.data?.getOrNull(selectedIndex)
        // Both the live and remembered keys start from the default product, so an immediate
        // restoreSelectedStatus changes nothing.
        selectedProductKey = newProduct?.let { ProductTextUtils.getProductKey(it) } ?: ""
        rememberedProductKey = selectedProductKey

        // 回调
        newProduct?.let {
            listener.onProductSelected(it, selectedIndex)
        }

        // The listener has already been told about the default selection before the rows are
        // rebound.
        notifyDataSetChanged()
    }

    /**
     * Gets item index.
     *
     * @param productKey the product key
     * @return the item index
     */
    fun getItemIndex(productKey: String): Int {
        // Linear scan returning the first match, so if two products share a key, only the earlier
        // index is ever found.
        products.forEachIndexed { index, product ->
            if (ProductTextUtils.getProductKey(product) == productKey) {
                return index
            }
        }
        // NO_POSITION is -1, which is the sentinel the other callers compare against.
        return RecyclerView.NO_POSITION
    }

    /**
     * Gets selected position.
     *
     * @return the selected position
     */
    fun getSelectedPosition(): Int{
        return getItemIndex(selectedProductKey)
    }

    /**
     * Gets selected product.
     */
    fun getSelectedProduct(): Product?{
        return products.firstOrNull { ProductTextUtils.getProductKey(it) == selectedProductKey }
    }

    /**
     *
     *
     * 返回给定str的宽度
     *
     */
    fun measureTextWidth(text: String?): Float {
        // Null and empty text both measure as 0 and never reach Paint.
        if (TextUtils.isEmpty(text)) {
            return 0f
        }

        // A new Paint is used for each call with only the text size set, at 13sp, so results do
        // not depend on any TextView's typeface.
        val paint = Paint()
        paint.textSize = 13f.sp()
        return paint.measureText(text)
    }

    /**
     * Sizes are in dip because the second argument is true. The same span instances are applied to
     * every text built by buildPriceText.
     */
    private val priceSpan = AbsoluteSizeSpan(24, true)
    private val nameSpan = AbsoluteSizeSpan(16, true)
    private val unitSpan = AbsoluteSizeSpan(13, true)

    /**
     * Build small price text charsequence.
     *
     * @param product the product
     * @return the charsequence
     */
    fun buildPriceText(product: Product): CharSequence {
        // Product type 4 with displayMode 1 shows displayText unchanged and skips all price
        // formatting.
        if (ProductTextUtils.getProductType(product) == 4 &&
            product.displayMode() == 1
        ) {
            return product.displayText()
        }
        val productPromotion = product.promotion()
        // Active promotion: the prefix is styled at 16dip, the two-decimal price at 24dip, and the
        // appended label at 13dip. Example: a prefix of length 1 and a value of length 5 give
        // spans 0..1, 1..6 and 6..end.
        return if (productPromotion != null && productPromotion.isActive()) {
            val priceStr = ProductTextUtils.buildPricePrefix(product)
            val unitStr = ProductTextUtils.buildPriceValue(product, 2)
            val totalStr = priceStr + unitStr
            val text = SpannableStringBuilder(totalStr).apply {
                // SPAN_EXCLUSIVE_INCLUSIVE extends a span over text appended at its end, so the
                // later unit span over the label range is what sets the label's size.
                setSpan(nameSpan, 0, priceStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                setSpan(priceSpan, priceStr.length, priceStr.length + unitStr.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                // 业务优惠方式
                val suffixInfoStr = productPromotion.label()
                if(suffixInfoStr.isNotEmpty()){
                    append(suffixInfoStr)
                }

                // 优惠后小字
                setSpan(unitSpan, priceStr.length + unitStr.length, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            text
        } else {
            // Without an active promotion only the label is shown, or an empty string when there
            // is no promotion at all.
            productPromotion?.label() ?: ""
        }
    }

    /**
     * 判断是否有shopping banner
     */
    fun hasPromotionAt(index: Int): Boolean = products[index].badge().text().isNotEmpty()

    /** 判断是否有shopping banner */
    fun hasPromotion(data: Product): Boolean = data.badge().text().isNotEmpty()

    /**
     * Build product description string.
     *
     * @param product the product
     * @return the string
     */
    fun buildProductTitle(product: Product): String {
        // Formats the horizontal card title as prefix, two-decimal value and a per-period part.
        // Example: prefix P, value V, count 3, unit name U gives PV/3U.
        val originalPrice = ProductTextUtils.buildPricePrefix(
            product
        )
        var suffix = ProductTextUtils.buildPriceValue(
            product,
            2
        )
        // For "es" a space is put before the value, giving P V.
        if(LocaleHelper.language == "es"){
            suffix = " $suffix"
        }
        // A single period uses getPeriodLabel; longer periods use the count followed by
        // getUnitName.
        if (product.periodCount == 1) {
            if (LocaleHelper.language == "tr") {
                return suffix + originalPrice + "/" + PeriodFormatter.getPeriodLabel(product)
            }
            return originalPrice + suffix + "/" + PeriodFormatter
                .getPeriodLabel(product)
        } else {
            // For "tr" the value comes before the prefix, giving VP/3U.
            if (LocaleHelper.language == "tr") {
                return suffix + originalPrice + "/" + product.periodCount + PeriodFormatter
                    .getUnitName(
                        product.periodUnit
                    )
            }
            // 这些设备类别在周期数与单位之间加空格
            return when (DeviceUtils.getDeviceCategory()) {
                // These device categories put a space between count and unit, giving PV/3 U.
                3, 12, 13, 6, 7, 8, 9 -> {
                    (originalPrice + suffix + "/" + product.periodCount
                            + " " + PeriodFormatter.getUnitName(product.periodUnit))
                }

                else -> if (product.periodUnit == 1) {
                    (originalPrice + suffix + "/" + product.periodCount
                            + ResourceUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_ge)
                            + PeriodFormatter.getUnitName(product.periodUnit))
                } else {
                    // Other units join count and unit name with nothing between them. Unit 1
                    // instead inserts the period_ge string resource between them.
                    originalPrice + suffix + "/" + product.periodCount + PeriodFormatter.getUnitName(product.periodUnit)
                }
            }
        }
    }

    /**
     * 构建带删除线的文本
     *
     * @param periodB the text placed on the second line
     * @return the string
     */
    fun buildStrikethroughText(
        periodB: String,
        product: Product
    ): SpannableStringBuilder {
        // Main text comes first, and periodB goes on a second line only when it is non-empty.
        val spannableStringBuild = if (periodB.isEmpty()) {
            SpannableStringBuilder(product.mainText())
        } else {
            SpannableStringBuilder("${product.mainText()}\n$periodB")
        }
        // The strike covers the first occurrence of strikeText. It must occur in the built text:
        // indexOf then returns -1 and setSpan throws. An empty strikeText yields an empty span at
        // 0.
        val spanStart = spannableStringBuild.indexOf(product.strikeText())
        val strikethroughSpan = StrikethroughSpan()
        spannableStringBuild.setSpan(
            strikethroughSpan,
            spanStart,
            spanStart + product.strikeText().length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuild
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // Positions beyond the list bind nothing. The three branches are badge card, vertical card
        // and horizontal card, and all of them finish with the tag and the selection styling
        // below.
        val data = products.getOrNull(position)?:return

        // has Shopping banner
        val isHasShoppingBanner = hasPromotionAt(position)

        // 判断是否有Shopping banner
        if (isHasShoppingBanner) {
            // Badge cards show the currency symbol followed by the two-decimal badge price in
            // place of the normal price text.
            holder.getTotalPrice().text = data.currencySymbol + ProductTextUtils.buildBadgePriceValue(
                data,
                2
            )
            val hasPriceText = ProductTextUtils.buildPromotionTipsText(data).isNotEmpty()

            holder.getPromotionBannerLayout().visible(hasPriceText)
            holder.getPromotionBanner().text = ProductTextUtils.buildPromotionTipsText(data)
            holder.getPromotionBanner().requestLayout()
            holder.getMeidouIcon()?.let { iconView ->
                if (meidouIcon.isNotEmpty()) {
                    Glide.with(iconView)
                        .load(meidouIcon)
                        .into(iconView)
                }
            }

            // Cards grow only when the widest text passes 88dp. Above 120dp they are capped at
            // 136dp stroke and 144dp item. Between the two they track the text: 100dp gives 116dp
            // and 124dp.
            if (maxProductTitleWidth > 88.dpInt()) {
                val strokeLp = holder.strokeLayout.layoutParams
                val itemLp = holder.itemView.layoutParams
                if (maxProductTitleWidth > 120f.dp()) {
                    strokeLp.width = 136f.dp().toInt()
                    itemLp.width = 144f.dp().toInt()
                } else {
                    strokeLp.width = (maxProductTitleWidth + 16f.dp()).toInt()
                    itemLp.width = (maxProductTitleWidth + 24f.dp()).toInt()
                }
                strokeLp.height = 115f.dp().toInt()
                itemLp.height = 126f.dp().toInt()
                holder.strokeLayout.layoutParams = strokeLp
                holder.itemLayout.layoutParams = itemLp
            } else {
                val strokeLp = holder.strokeLayout.layoutParams
                val itemLp = holder.itemView.layoutParams
                // Narrow content falls back to a fixed 104dp stroke and 112dp item width. Only the
                // badge branch resets this, so vertical cards below 88dp keep whatever width their
                // layout gives them.
                strokeLp.width = 104.dpInt()
                itemLp.width = 112.dpInt()
                holder.strokeLayout.layoutParams = strokeLp
                holder.itemLayout.layoutParams = itemLp
            }
        } else if (!isHorizontal) {
            // Name and unit texts wider than 240dp, measured at 13sp plus 4dp, get smaller font
            // sizes. Otherwise the default sizes are set again, so recycled holders are reset.
            val productNameW = measureTextWidth(data.productName) + 4f.dp()
            val unitTextW = measureTextWidth(ProductTextUtils.buildUnitText(data)) + 4f.dp()
            if (productNameW > 240.dpInt()){
                holder.getProductName()?.setTextSize(11f)
            }else{
                holder.getProductName()?.setTextSize(13f)
            }
            if(unitTextW > 240.dpInt()){
                holder.getUnitPrice().setTextSize(10f)
            }else{
                holder.getUnitPrice().setTextSize(12f)
            }
            // Cleared first so that a case below that sets no text leaves the field empty rather
            // than showing a recycled value.
            holder.getUnitPrice().text = ""

            if (maxProductTitleWidth > 88.dpInt()) {
                val strokeLp = holder.strokeLayout.layoutParams
                val itemLp = holder.itemView.layoutParams
                if (maxProductTitleWidth > 120f.dp()) {
                    strokeLp.width = 136f.dp().toInt()
                    itemLp.width = 144f.dp().toInt()
                } else {
                    strokeLp.width = (maxProductTitleWidth + 16f.dp()).toInt()
                    itemLp.width = (maxProductTitleWidth + 24f.dp()).toInt()
                }
                strokeLp.height = 115f.dp().toInt()
                itemLp.height = 126f.dp().toInt()
                holder.strokeLayout.layoutParams = strokeLp
                holder.itemLayout.layoutParams = itemLp
            }

            // Countdown mode 1 shows the timer row, keeps the unit text to one line and tracks the
            // position so the helper keeps updating it.
            if (data.countdownMode() == 1) {
                holder.getUnitPrice().setMaxLines(1)
                holder.getTimeLayout()?.setVisibility(View.VISIBLE)

                holder.getUnitPrice().text = ProductTextUtils.buildUnitText(data)

                if (ProductTextUtils.buildUnitText(data).isEmpty() && data.mainText().isNotEmpty()) {
                    // 周期说明为空时只显示带删除线的文本
                    holder.getUnitPrice().text = buildStrikethroughText(
                        "", data
                    )
                }
                holder.getUnitPrice().setGravity(Gravity.CENTER_HORIZONTAL)
                countdownHelper?.track(position)

                val now = SystemClock.elapsedRealtime()
                // The first value is shown at bind time from expireTimeArray, so the text is
                // correct before the first helper tick.
                val expire = expireTimeArray[position]

                holder.getTimeText().text = formatCountdown(expire - now)
            } else {
                // Without a countdown the unit text may wrap. Which text it shows depends on
                // whether unit text and main text are empty, and nothing new is set when both are.
                holder.getUnitPrice().setMaxLines(Int.MAX_VALUE)
                // Both present: the main text is struck through and the unit text goes on the line
                // below it.
                if (ProductTextUtils.buildUnitText(data).isNotEmpty() && data.mainText().isNotEmpty()) {
                    holder.getUnitPrice().text = buildStrikethroughText(
                        ProductTextUtils.buildUnitText(data), data
                    )
                    holder.getUnitPrice().setGravity(Gravity.CENTER_HORIZONTAL)
                } else if (ProductTextUtils.buildUnitText(data).isEmpty() && data.mainText().isNotEmpty()) {
                    // 周期说明为空时只显示带删除线的文本
                    holder.getUnitPrice().text =
                        buildStrikethroughText("", data)
                    holder.getUnitPrice().setGravity(Gravity.CENTER)
                } else if (ProductTextUtils.buildUnitText(data).isNotEmpty()
                    && data.mainText().isEmpty()
                ) {
                    holder.getUnitPrice().text = ProductTextUtils.buildUnitText(data)
                    holder.getUnitPrice().setGravity(Gravity.CENTER)
                }

                holder.getTimeLayout()?.visibility = View.GONE
            }

            // 行间距适配
            if(LayoutFlags.isLineSpacingEnabled()){
                // When the layout flag is on, line height is scaled to 0.8 for the unit and name
                // texts. Nothing resets it when the flag is off.
                holder.getUnitPrice().setLineSpacing(0f,0.8f)
                holder.getProductName()?.setLineSpacing(0f, 0.8f)
            }

            // Vertical cards use buildPriceText for the total price, which may return displayText,
            // a spanned price or just the label.
            holder.getTotalPrice().text = buildPriceText(data)
            holder.getTotalPrice().requestLayout()

            val hasPriceText = ProductTextUtils.buildPromotionTipsText(data).isNotEmpty()

            holder.getPromotionBannerLayout().visible(hasPriceText)
            holder.getPromotionBanner().text = ProductTextUtils.buildPromotionTipsText(data)
            holder.getPromotionBanner().visible(hasPriceText)
            holder.getPromotionBanner().requestLayout()
        } else { // horizontal
            // 显示周期说明
            if (ProductTextUtils.buildUnitText(data).isNotEmpty()) {
                // The unit text is wrapped in full-width parentheses, and the field is cleared
                // when there is none.
                holder.getUnitPrice().text = "（" + ProductTextUtils.buildUnitText(data) + "）"
            } else {
                holder.getUnitPrice().text = ""
            }

            val itemLp = holder.strokeLayout.layoutParams
            val itemLp2 = holder.itemView.layoutParams

            // Cards with neither main text nor an original price are 54dp tall; all others are
            // 74dp.
            if (data.mainText().isEmpty() && ProductTextUtils.buildOriginalPrice(
                    data
                ).isEmpty()
            ) {
                itemLp.height = 54f.dp().toInt()
            } else {
                itemLp.height = 74f.dp().toInt()
            }
            // The outer item height adds 8 to the stroke height, and this value is in pixels, not
            // dp.
            itemLp2.height = itemLp.height + 8
            holder.strokeLayout.layoutParams = itemLp
            holder.itemLayout.layoutParams = itemLp2

            // In countdown mode the banner layout shows the timer and icon instead of the
            // promotion tip text.
            if (data.countdownMode() == 1) {
                holder.getPromotionBannerLayout().visibility = View.VISIBLE
                holder.getPromotionBanner().visibility = View.GONE
                holder.getTimeText().visibility = View.VISIBLE
                countdownHelper?.track(position)

                val now = SystemClock.elapsedRealtime()
                val expire = expireTimeArray[position]

                holder.getTimeText().text = formatCountdown(expire - now)
                holder.getTimeIcon().visibility = View.VISIBLE
            } else {
                // Outside countdown mode the banner and its layout are shown only when tip text
                // exists, and the timer views are hidden.
                val hasPriceText = !ProductTextUtils.buildPromotionTipsText(data).isNullOrEmpty()

                holder.getPromotionBannerLayout().visible(hasPriceText)
                holder.getPromotionBanner().text = ProductTextUtils.buildPromotionTipsText(data)
                holder.getPromotionBanner().visible(hasPriceText)
                holder.getPromotionBanner().requestLayout()

                holder.getTimeText().visibility = View.GONE
                holder.getTimeIcon().visibility = View.GONE
            }

            // The original price is shown when it exists; otherwise the view shows the
            // struck-through main text.
            holder.getOriginalPrice()?.let { tv ->
                if (ProductTextUtils.buildOriginalPrice(data).isNotEmpty()) {
                    tv.text = ProductTextUtils.buildOriginalPrice(data)
                    tv.visibility = View.VISIBLE
                } else {
                    tv.visibility = View.VISIBLE
                    tv.text = buildStrikethroughText(
                        "", data
                    )
                }
            }

            // A non-empty promotion tag text replaces the formatted title from buildProductTitle.
            val tagText = data.promotion()?.tagText()
            if(tagText?.isNotEmpty() == true){
                holder.getTotalPrice().text = tagText.toString()
            }
            else{
                holder.getTotalPrice().text = buildProductTitle(data)
            }
            // The outer height goes back to WRAP_CONTENT after the fixed heights above, and the
            // layout is requested again.
            holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.requestLayout()
        }

        // The click listener reads this tag, so it must be set on every bind for the clicked view
        // to map to the current product.
        holder.itemView.setTag(R.id.mtsub_tag_item_data, data)
        if (isHasShoppingBanner) {
            // Badge cards show the badge text in the name field. getProductName returns null for
            // horizontal holders, so they show no name.
            holder.getProductName()?.text = data.badge().text()
        } else {
            holder.getProductName()?.text = data.productName
        }

        // Applied last so that selection colours override the colours set during binding.
        updateSelectedStatus(holder, data)
    }
}
