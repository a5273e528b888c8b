/*
 * Renders one subscription product card in a horizontal list, filling price, period, discount,
 * banner and description views from a PayOrderResult.Product and drawing its selected state.
 * initViews caches the views and the price views' original text colors, and bindData fills them
 * from the product itself or, when a secondaryProduct exists, from the main or secondary product
 * depending on the switch. Toggling the switch runs onSwitchChanged, which clicks the card, writes
 * switchState back into the item data and swaps the shown product with short slide and fade
 * animations. The selected card is tracked in the companion's selectedPosition, which all
 * instances share, and reported through stealEvent with codes 1, 2 and 3.
 */
package vip.sub.product.horizontal

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.rv.InternalViewHolder
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout
import app.lib.subscription.api.model.PayOrderResult
import app.lib.subscription.api.core.locale.LocaleHelper
import app.lib.subscription.ui.helper.text.ProductTextUtils
import app.lib.subscription.ui.base.item.BaseProductItem
import app.lib.subscription.ui.base.item.ItemData
import app.lib.subscription.ui.util.DimenUtils
import app.lib.subscription.ui.util.PeriodFormatter
import app.lib.subscription.ui.util.ResourceUtils
import app.lib.subscription.device.info.DeviceUtils

class HorizontalProductItem : BaseProductItem<PayOrderResult.Product>() {
    var promotionBannerLayout: MtSubGradientBackgroundLayout? = null
    var promotionBannerView: TextView? = null
    /**
     * bLayout, bSwitch and bSwitchLayout are made visible or restyled only when the product has a
     * secondaryProduct; bindData hides bLayout otherwise.
     */
    var bLayout: GradientStrokeLayout? = null
    var bSwitch: SwitchCompat? = null
    var bSwitchLayout: GradientStrokeLayout? = null
    var checkMark: FontIconView? = null
    var totalPriceView: TextView? = null
    var secondaryPriceView: TextView? = null
    var bottomDescView: TextView? = null
    var topDescView: TextView? = null
    var unitPriceView: TextView? = null
    var currencyView: TextView? = null
    var unitView: TextView? = null
    var topDescLayout: LinearLayoutCompat? = null
    var backgroundLayout: GradientStrokeLayout? = null
    var topLayout: LinearLayoutCompat? = null
    /**
     * Filled in initViews before any recoloring, so an unselected card can go back to the layout's
     * own colors after being tinted with the selected color; while null, the restore step in
     * bindData is skipped.
     */
    private var totalPriceDefaultColors: ColorStateList? = null
    private var secondaryPriceDefaultColors: ColorStateList? = null

    override fun getLayoutId(): Int {
        return R.layout.mtsub_vip__item_vip_sub_horizontal_product_iab_page
    }

    /**
     * Every lookup yields a nullable field, and later code reaches all of them through ?., so a
     * view missing from the layout turns the steps that use it into no-ops instead of crashes.
     */
    override fun initViews(rootView: View, position: Int) {
        promotionBannerLayout =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner_layout)
        promotionBannerView =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner)

        checkMark = rootView.findViewById(R.id.mtsub_md_scart_item_checkbox)
        totalPriceView =
            rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price)
        secondaryPriceView =
            rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price2)
        bottomDescView =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_b_dec)
        topDescView =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_top_dec)
        unitPriceView =
            rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_unit_price)
        unitView = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_unit)
        currencyView = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_currency)
        topDescLayout = rootView.findViewById(R.id.mtsub_vip__ll_vip_sub_product_top_dec_lll)
        backgroundLayout =
            rootView.findViewById(R.id.mtsub_vip__gsl_vip_sub_product_background)
        bSwitch = rootView.findViewById(R.id.mtsub_vip__sw_vip_sub_product_b_switch)
        bSwitchLayout = rootView.findViewById(R.id.mtsub_vip__sw_vip_sub_product_b_switch_ll)
        topLayout = rootView.findViewById(R.id.mtsub_vip__ll_vip_sub_product_top_ll)
        // Must run here, before bindData or onItemClicked call setTextColor, or the saved value
        // would be the selected color rather than the default.
        totalPriceDefaultColors = totalPriceView?.textColors
        secondaryPriceDefaultColors = secondaryPriceView?.textColors

        val bottomDecLayout =
            rootView.findViewById<LinearLayoutCompat>(R.id.mtsub_vip__ll_vip_sub_product_top_dec_ll)
        bLayout =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_b_layout)
    }


    /**
     * Fills the card in three stages: padding from the list size, product content (plain, or main
     * versus secondary for switch products), then the selected or unselected styling. Each stage
     * sets both outcomes of its condition, so nothing from an earlier bind stays on the views.
     */
    override fun bindData(
        viewHolder: InternalViewHolder,
        currentDataOrigin: ItemData<PayOrderResult.Product>,
        position: Int,
    ) {
        val currentData = currentDataOrigin.data
        // With more than two items the vertical padding passed to DimenUtils.toPx is 12 instead of
        // 18; for example, a list of 3 gets 12 top and bottom, and a list of 2 gets 18.
        topLayout?.apply {
            if (adapterItemCount > 2) {
                setPaddingRelative(DimenUtils.toPx(0), DimenUtils.toPx(12), DimenUtils.toPx(0), DimenUtils.toPx(12))
            } else {
                setPaddingRelative(DimenUtils.toPx(0), DimenUtils.toPx(18), DimenUtils.toPx(0), DimenUtils.toPx(18))
            }
        }
        //料号是否是A类型
        if (currentData.secondaryProduct == null) {
            // INVISIBLE, not GONE, so the banner area keeps its layout space even with no text;
            // the banner text for this case is set near the end of the method.
            promotionBannerLayout?.visibility = if (currentData.bannerText.isEmpty()){
                View.INVISIBLE
            }else{
                View.VISIBLE
            }

            currencyView?.text = currentData.currency.symbol
            unitView?.text = currentData.unit
            totalPriceView?.text = formatPrice(currentData)
            secondaryPriceView?.text = formatPeriod(currentData)
            // The discount is wrapped in full-width parentheses; an empty discount writes "" so no
            // text from an earlier bind stays on the view.
            if (ProductTextUtils.getDiscountText(currentData).isNotEmpty()) {
                unitPriceView?.text =
                    "（${ProductTextUtils.getDiscountText(currentData)}）"
            } else {
                unitPriceView?.text =
                    ""
            }
        }

        //料号是否是B类型
        //  B类型
        if (currentData.secondaryProduct != null) {
            //初始化开关状态---根据开关状态 来决定 显示哪个位置内容
            bLayout?.visibility = View.VISIBLE
            // switchState 1 means checked. The previous bind's listener is removed first and this
            // bind attaches its own below, so no onSwitchChanged runs for it. isSelected mirrors
            // isChecked so selector drawables follow the switch.
            bSwitch?.setOnCheckedChangeListener(null)
            // Setting isChecked here fires no handler, because the listener was cleared just
            // before and the new one is attached only at the end of this branch.
            bSwitch?.isChecked = currentData.switchState == 1
            bSwitch?.isSelected = bSwitch?.isChecked ?: false

            // The drawables ending in _s mark the switched-on look; onSwitchChanged picks between
            // the same two pairs, so both places must change together.
            if (bSwitch?.isChecked == true) {
                bLayout?.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_product_promotion_banner_2c_page_bb_s)
                bSwitchLayout?.setBackgroundResource(R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page_s)
            } else {
                bLayout?.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_product_promotion_banner_2c_page_bb)
                bSwitchLayout?.setBackgroundResource(R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page)
            }
            // The bottom description always shows the main product's text; only its shader changes
            // with the switch.
            bottomDescView?.visibility = View.VISIBLE
            bottomDescView?.text = currentData.description

            // Checked shows the main product's own price, banner and discount; unchecked shows the
            // secondaryProduct's values in the same views.
            if (bSwitch?.isChecked == true) {
                topDescView?.visibility = View.GONE
                //水单条款
                promotionBannerView?.text = currentData.bannerText
                if (currentData.bannerText.isEmpty()) {
                    promotionBannerLayout?.visibility = View.INVISIBLE
                }else{
                    promotionBannerLayout?.visibility = View.VISIBLE
                    promotionBannerView?.text = currentData.bannerText
                }

                bottomDescView?.apply {
                    applySwitchOnGradient(this)
                }
                //取折扣值（用于整个料号）
                if (ProductTextUtils.getDiscountText(currentData).isNotEmpty()) {
                    unitPriceView?.text =
                        "（${ProductTextUtils.getDiscountText(currentData)}）"
                } else {
                    unitPriceView?.text =
                        ""
                }

                currencyView?.text = currentData.currency.symbol
                unitView?.text = currentData.unit
                totalPriceView?.text = formatPrice(currentData)
                secondaryPriceView?.text = formatPeriod(currentData)
                topDescLayout?.visibility = View.VISIBLE

            } else {
                //未选中开关 显示B的描述水单条款
                currentData.secondaryProduct?.let {

                    if (it.bannerText.isEmpty()) {
                        promotionBannerLayout?.visibility = View.INVISIBLE
                    }else{
                        promotionBannerLayout?.visibility = View.VISIBLE
                        promotionBannerView?.text = it.bannerText
                    }
                    promotionBannerView?.text = it.bannerText


                    // alpha is put back to 1f because an earlier fadeOut on this view ends at
                    // alpha 0 and, after an unchecked bind, the view would otherwise stay
                    // invisible while set to VISIBLE.
                    topDescView?.apply {
                        if (it.description.isNotEmpty()) {
                            visibility = View.VISIBLE
                            alpha = 1f
                            text = it.description
                            applyHighlightGradient(this)
                        }
                        else {
                            visibility = View.GONE
                        }
                    }
                    currencyView?.text = it.currency.symbol
                    unitView?.text = it.unit
                    totalPriceView?.text = formatPrice(it)
                    secondaryPriceView?.text = formatPeriod(it)
                    if (ProductTextUtils.getDiscountText(it).isNotEmpty()) {
                        unitPriceView?.text =
                            "（${ProductTextUtils.getDiscountText(it)}）"
                    } else {

                        unitPriceView?.text =
                            ""
                    }
                }
                // Unchecked gives the bottom description the flat switch-off color, in place of
                // the switch-on gradient used in the checked branch.
                bottomDescView?.apply {
                    applyGradientOff(this)
                }
            }

            //处理点击
            bSwitch?.setOnCheckedChangeListener { compoundButton, isChecked ->


                onSwitchChanged(currentDataOrigin, position, currentData, compoundButton, isChecked)
            }
        } else {
            // Products without a secondaryProduct hide the switch area and the top description,
            // and take their banner text straight from the product.
            topDescView?.visibility = View.GONE
            bLayout?.visibility = View.GONE
            promotionBannerView?.text = currentData.bannerText
        }
        //刷新水单条款view，显示正常
        promotionBannerView?.requestLayout()
        // The listener captures this bind's position, so after a rebind a click reports the item's
        // current position.
        backgroundLayout?.setOnClickListener {
            onItemClicked(position, it)
        }

        // A card draws as selected when its data has status 1 or its position matches the shared
        // selectedPosition; each such card also writes its own position into selectedPosition and
        // reports event 1 while binding.
        if (currentData.status == 1 || selectedPosition == position) {
            currentData.flag=0
            backgroundLayout?.apply {
                isSelected = true
            }
            stealEvent(1, position, backgroundLayout)
            selectedPosition = position
            checkMark?.apply {
                setText(R.string.mtsub_checkMarkBold)
                isSelected = true
            }
            totalPriceView?.setTextColor(
                ResourceUtils.getColor(
                    totalPriceView!!.context ,R.attr.mtsub_color_contentPricePackageLabelSelected)
            )
            secondaryPriceView?.setTextColor(
                ResourceUtils.getColor(
                    secondaryPriceView!!.context,
                    R.attr.mtsub_color_contentPricePackageLabelSelected
                )
            )
            // Selected cards get a 1.5 stroke with model 0, and unselected ones a 0 stroke with
            // model 1; onItemClicked applies the same selected values.
            backgroundLayout?.setStrokeWidth(DimenUtils.toPxFloat(1.5f))
            backgroundLayout?.setStrokeModel(0)
        } else {
            backgroundLayout?.isSelected = false
            checkMark?.apply {
                setText("")
                isSelected = false
            }
            // These restore the colors captured in initViews, undoing the selected tint from an
            // earlier bind or click.
            totalPriceDefaultColors?.let { totalPriceView?.setTextColor(it) }
            secondaryPriceDefaultColors?.let { secondaryPriceView?.setTextColor(it) }
            backgroundLayout?.setStrokeWidth(DimenUtils.toPxFloat(0f))
            backgroundLayout?.setStrokeModel(1)
        }


    }

    /**
     * Updates only this card's views and the shared selectedPosition; any other card loses its
     * highlight only when bindData runs for it again and sees that its position no longer matches.
     */
    private fun onItemClicked(position: Int, it: View?) {

        // 点击新位置时上报被点击的view，重复点击同一位置时不传view
        if (selectedPosition != position) {
            stealEvent(1, position, it)
        }else{
            stealEvent(1, position, null)
        }


        backgroundLayout?.apply {
            isSelected = true
        }

        checkMark?.apply {
            setText(R.string.mtsub_checkMarkBold)
            isSelected = true
        }
        selectedPosition = position

        totalPriceView?.setTextColor(
            ResourceUtils.getColor(
                totalPriceView!!.context,
                R.attr.mtsub_color_contentPricePackageLabelSelected
            )
        )
        secondaryPriceView?.setTextColor(
            ResourceUtils.getColor(
                secondaryPriceView!!.context,
                R.attr.mtsub_color_contentPricePackageLabelSelected
            )
        )
        backgroundLayout?.setStrokeWidth(DimenUtils.toPxFloat(1.5f))
        backgroundLayout?.setStrokeModel(0)

    }

    /**
     * Runs on every user toggle. The card click comes first, so toggling also selects the card and
     * reports event 1 before event 2 (on) or 3 (off). Then it swaps the displayed product the same
     * way bindData does, but animates the top description in or out.
     */
    private fun onSwitchChanged(
        currentDataOrigin: ItemData<PayOrderResult.Product>,
        position: Int,
        currentData: PayOrderResult.Product,
        compoundButton: CompoundButton?,
        isChecked: Boolean
    ) {
        // performClick calls the click listener set in bindData, which runs onItemClicked for this
        // position.
        backgroundLayout?.performClick()


        if (isChecked == true) {
            bLayout?.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_product_promotion_banner_2c_page_bb_s)
            bSwitchLayout?.setBackgroundResource(R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page_s)
        } else {

            bLayout?.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_product_promotion_banner_2c_page_bb)
            bSwitchLayout?.setBackgroundResource(R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page)
        }
        //更新开关状态
        currentDataOrigin.data.switchState = if (isChecked) 1 else 0

        if (isChecked) {
            stealEvent(2, position, backgroundLayout)
            //处理开关打开后的效果
            bottomDescView?.text = currentData.description
            bottomDescView?.apply {
                applySwitchOnGradient(this)
            }

            if (currentData.bannerText.isEmpty()) {
                promotionBannerLayout?.visibility = View.INVISIBLE
            }else{
                promotionBannerLayout?.visibility = View.VISIBLE
                promotionBannerView?.text = currentData.bannerText
                promotionBannerView?.requestLayout()
            }
            currencyView?.text = currentData.currency.symbol
            unitView?.text = currentData.unit
            totalPriceView?.text = formatPrice(currentData)
            secondaryPriceView?.text = formatPeriod(currentData)
            //折扣
            if (ProductTextUtils.getDiscountText(currentData).isNotEmpty()) {
                unitPriceView?.text =
                    "（${ProductTextUtils.getDiscountText(currentData)}）"
            } else {
                unitPriceView?.text = ""
            }

            // When the top description is showing, its layout slides up while the text fades out,
            // and fadeOut sets it to GONE when the fade ends; otherwise it is hidden at once and
            // the layout is kept visible.
            if (topDescView?.visibility == View.VISIBLE) {
                animateTranslation(
                    topDescLayout,
                    true,
                    topDescView
                )
                fadeOut(topDescView)
            } else {
                topDescLayout?.visibility = View.VISIBLE
                topDescView?.visibility = View.GONE
            }
        } else {
            stealEvent(3, position, backgroundLayout)

            // The same main-product description is set in both switch states; only the shader
            // applied to it differs.
            bottomDescView?.text = currentData.description
            bottomDescView?.apply {
                applyGradientOff(this)
            }

            //处理开关关闭后的效果
            currentData.secondaryProduct?.let {

                if (it.bannerText.isEmpty()) {
                    promotionBannerLayout?.visibility = View.INVISIBLE
                }else{
                    promotionBannerLayout?.visibility = View.VISIBLE
                    promotionBannerView?.text = it.bannerText
                    promotionBannerView?.requestLayout()
                }


                currencyView?.text = it.currency.symbol
                unitView?.text = it.unit
                totalPriceView?.text = it.let { it1 ->
                    formatPrice(
                        it1
                    )
                }
                secondaryPriceView?.text = it.let { it1 ->
                    formatPeriod(
                        it1
                    )
                }
                // A secondary description slides its layout in from slightly above while fading
                // in; the slide's end listener sets the view VISIBLE again, after fadeIn has
                // already done so.
                topDescView?.apply {
                    if (it.description.isNotEmpty()) {
                        text = it.description
                        //1.描述 2.出现动画  3.渐变
                        animateTranslation(
                            topDescLayout,
                            false,
                            this
                        )
                        fadeIn(this)
                        applyHighlightGradient(this)
                    } else {
                        visibility = View.GONE
                        topDescLayout?.visibility = View.VISIBLE
                    }
                }

                //取折扣值（用于整个料号）
                if (ProductTextUtils.getDiscountText(it).isNotEmpty()) {
                    unitPriceView?.text =
                        "（${ProductTextUtils.getDiscountText(it)}）"
                } else {
                    unitPriceView?.text = ""
                }
            }
        }

    }

    /**
     * Visibility is set first because a GONE view draws nothing while its alpha animates from 0 to
     * 1 over 300 ms.
     */
    fun fadeIn(view: View?) {
        view?.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(
            view, "alpha",
            0f,
            1f
        )
        animator.setDuration(300)
        animator.start()
    }

    /**
     * The view becomes GONE only in onAnimationEnd; onAnimationCancel does nothing, so a cancelled
     * fade leaves the view visible at whatever alpha it had reached.
     */
    fun fadeOut(view: View?) {
        val animator = ObjectAnimator.ofFloat(
            view, "alpha",
            1f,
            0f
        )
        animator.setDuration(300)
        animator.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                view?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    /**
     * All three stops use the same switch-off color, so the shader paints the text one flat color.
     * Setting a shader on the paint takes over from the text color until another shader replaces
     * it, which is why each state sets one.
     */
    fun applyGradientOff(textView: TextView) {
        // 定义渐变的颜色和位置
        val colors = intArrayOf(
            ResourceUtils.getColor(textView.context, R.attr.mtsub_color_contentPricePackageSwitchOff),
            ResourceUtils.getColor(textView.context, R.attr.mtsub_color_contentPricePackageSwitchOff),
            ResourceUtils.getColor(textView.context, R.attr.mtsub_color_contentPricePackageSwitchOff)
        )
        val positions = floatArrayOf(0.0f, 0.2f, 1.0f)

        // 创建线性渐变
        val gradient = LinearGradient(
            0f, 0f, textView.paint.textSize * textView.text.length, 0f,
            colors, positions, Shader.TileMode.CLAMP
        )
        textView.paint.shader = gradient
        textView.invalidate() // 强制重绘
    }
    /**
     * Same construction as applyGradientOff, but with the start, center and end colors for the
     * switched-on state; the center color sits at 20% of the span.
     */
    fun applySwitchOnGradient(textView: TextView) {
        // 定义渐变的颜色和位置
        val colors = intArrayOf(
            ResourceUtils.getColor(
                textView.context,
                R.attr.mtsub_color_contentPricePackageSwitchOn_start_color
            ),
            ResourceUtils.getColor(
                textView.context,
                R.attr.mtsub_color_contentPricePackageSwitchOn_center_color
            ),
            ResourceUtils.getColor(
                textView.context,
                R.attr.mtsub_color_contentPricePackageSwitchOn_end_color
            )
        )
        val positions = floatArrayOf(0.0f, 0.2f, 1.0f)

        // 创建线性渐变
        val gradient = LinearGradient(
            0f, 0f, textView.paint.textSize * textView.text.length, 0f,
            colors, positions, Shader.TileMode.CLAMP
        )
        textView.paint.shader = gradient
        textView.invalidate() // 强制重绘
    }

    /**
     * Used on the top description of the secondary product, with the highlight start, center and
     * end colors placed at 0, 20% and 100% of the text-based width.
     */
    fun applyHighlightGradient(textView: TextView) {
        // 定义渐变的颜色和位置
        val colors = intArrayOf(
            ResourceUtils.getColor(
                textView.context,
                R.attr.mtsub_color_contentPricePackageHighlightGradient_start_color
            ),
            ResourceUtils.getColor(
                textView.context,
                R.attr.mtsub_color_contentPricePackageHighlightGradient_center_color
            ),
            ResourceUtils.getColor(
                textView.context,
                R.attr.mtsub_color_contentPricePackageHighlightGradient_end_color
            )
        )
        val positions = floatArrayOf(0.0f, 0.2f, 1.0f)

        // 创建线性渐变
        val gradient = LinearGradient(
            0f, 0f, textView.paint.textSize * textView.text.length, 0f,
            colors, positions, Shader.TileMode.CLAMP
        )
        textView.paint.shader = gradient
        textView.invalidate() // 强制重绘
    }
    /**
     * Returns 0 when no adapter is attached, which sends bindData's padding choice down the 18
     * branch.
     */
    val adapterItemCount: Int
        get() = if (adapter == null) {
            0
        } else adapter!!.itemCount

    /**
     * Banner text, if present, replaces the whole price string. Otherwise, with price P and
     * duration D, "tr" gives D+P, "es" gives P+" "+D, and every other language gives P+D, whatever
     * periodCount, periodUnit and deviceType are.
     */
    fun formatPrice(product: PayOrderResult.Product): String {
        if (product.banner?.text?.isNotEmpty() == true) {
            return product.banner?.text.toString()
        }
        val displayPrice = ProductTextUtils.getDisplayPrice(product)
        var durationText = ProductTextUtils.getDurationText(product, 2, false)
        // 西班牙语时价格与时长之间加空格
        if (LocaleHelper.getLanguage() == "es") {
            durationText = " " + durationText
        }
        if (product.periodCount == 1) {
            if (LocaleHelper.getLanguage() ==
                "tr"
            ) {
                return durationText + displayPrice
            }
            return displayPrice + durationText
        }
        if (LocaleHelper.getLanguage() ==
            "tr"
        ) {
            return durationText + displayPrice
        }
        val deviceType = DeviceUtils.deviceType()
        if (product.periodUnit == 1) {
            when (deviceType) {
                3, 6, 7, 8, 9 -> Unit
                else -> return displayPrice + durationText
            }
            return displayPrice + durationText
        }
        when (deviceType) {
            3, 6, 7, 8, 9 -> Unit
            else -> return displayPrice + durationText
        }
        return displayPrice + durationText
    }

    /**
     * Returns "" when banner text is present, matching formatPrice, which then shows the banner
     * instead. A periodCount of 1 gives "/" plus periodText in every language. For other counts,
     * "tr" gives "/", the count and the unit text with nothing between them.
     */
    fun formatPeriod(product: PayOrderResult.Product): String {
        return if (!product.banner?.text.isNullOrEmpty()) {
            ""
        } else {
            if (product.periodCount == 1) {
                if (LocaleHelper.getLanguage() ==
                    "tr"
                ) {
                    "/" + PeriodFormatter.periodText(product)
                } else {
                    "/" + PeriodFormatter.periodText(product)
                }
            } else {
                if (LocaleHelper.getLanguage() ==
                    "tr"
                ) {
                    "/" + product.periodCount + PeriodFormatter.unitText(product.periodUnit)
                } else {
                    // For languages other than "tr": device types 3, 6, 7, 8 and 9 put a space
                    // between count and unit, so a count of 3 with unit text U gives "/3 U". Other
                    // device types insert the mtsub_vip__dialog_vip_sub_period_ge string when
                    // periodUnit is 1 and nothing otherwise.
                    val deviceType = DeviceUtils.deviceType()
                    if (product.periodUnit == 1) {
                        when (deviceType) {
                            3, 6, 7, 8, 9 -> "/" + product.periodCount + " " + PeriodFormatter.unitText(
                                product.periodUnit
                            )

                            else -> "/" + product.periodCount + ResourceUtils.getString(
                                R.string.mtsub_vip__dialog_vip_sub_period_ge
                            ) + PeriodFormatter.unitText(
                                product.periodUnit
                            )
                        }
                    } else {
                        when (deviceType) {
                            3, 6, 7, 8, 9 -> "/" + product.periodCount + " " + PeriodFormatter.unitText(
                                product.periodUnit
                            )

                            else -> "/" + product.periodCount + PeriodFormatter.unitText(
                                product.periodUnit
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Up runs from the current translationY to 8 toPx units above it. Down starts 5 units above
     * the current value and ends at the current value, because the +5 and -5 cancel: from
     * translationY 0 it runs from -5 to 0. The end listener then sets translationY to 0, so after
     * an upward slide from 0 the view jumps back to where it started.
     */
    fun animateTranslation(view: View?, isUp: Boolean, descView: View?) {
        view?.apply {

            // 上升动画的目标 Y 坐标
            val upwardTranslationY = translationY - DimenUtils.toPx(8)
            // 下降动画的目标 Y 坐标
            val downwardTranslationY = translationY + DimenUtils.toPx(5)

            val animator = if (isUp) {
                ObjectAnimator.ofFloat(
                    this,
                    "translationY",
                    translationY,
                    upwardTranslationY
                )
            } else {
                ObjectAnimator.ofFloat(
                    this,
                    "translationY",
                    translationY - DimenUtils.toPx(5),
                    downwardTranslationY - DimenUtils.toPx(5)
                )
            }
            // 设置总动画时长
            animator.duration = 300
            // 启动动画
            animator.start()
            // The listener is attached after start(), but the end callback comes only after the
            // 300 ms run, so it still fires.
            animator.addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // 在动画结束时重置 Y 坐标
                    translationY = 0f

                    // Only the downward slide reveals descView when it ends, after fadeIn has
                    // already set it VISIBLE.
                    if (!isUp){
                        descView?.visibility=View.VISIBLE
                    }

                }

                override fun onAnimationCancel(animation: Animator) {
                }
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

    }

    /**
     * One value for the whole class, so every card in every list reads and writes the same
     * selected position; -1 matches no position until a bind or click sets it.
     */
    companion object {
        var selectedPosition: Int = -1
    }
}
