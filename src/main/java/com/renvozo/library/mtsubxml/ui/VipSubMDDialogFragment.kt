/*
 * Shows a half-screen subscription window with two tabs, one listing VIP products and one listing
 * meidou products, and handles purchase, login, redeem-code and footer actions. A VipSubPresenter,
 * built only by the secondary constructor, holds product groups, banners, tab info and the
 * adapter, and runs payment; this fragment asks it for data and updates its own views when it
 * calls back into the update and dialog methods. A purchase starts at a submit click and goes
 * through a network check, then checkProductPaymentSubmit for the agreement and login gates, then
 * payAndBindIfNeeded, which may show a retain popup before presenter.submitPay. Tab switching,
 * default-tab setup and analytics share config.pointArgs.customParams["half_window_type"] and the
 * two tab flags. The binding exists only after createContentView, so every method that reads views
 * must run after it.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.RestrictTo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.renvozo.library.mtsub.MTSub
import vendor.subscription.sdk.internal.data.AccountStatusResult
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.ProductListData
import vendor.subscription.sdk.internal.data.ValidContractResult
import com.renvozo.library.mtsub.core.log.Analytics
import com.renvozo.library.mtsub.core.log.DebugLog
import vendor.subscription.sdk.internal.core.config.SubConfig as PaySettings
import kotlinx.coroutines.Dispatchers
import com.renvozo.library.mtsub.core.util.NetworkUtils
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubStateCallback as VipSubListener
import com.renvozo.library.mtsubxml.api.ext.ProductExt as ProductTextUtils
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewAdapter
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManager
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogFragmentVipSubMd2Binding
import com.renvozo.library.mtsubxml.helper.AgreementTextHelper
import com.renvozo.library.mtsubxml.base.rv.ViewHolderItem as ItemData
import com.renvozo.library.mtsubxml.manager.SubUrls
import com.renvozo.library.mtsubxml.data.VipInfoCache
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import com.renvozo.library.mtsubxml.util.VipSubTextHelper as AccountStatusUtil
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import com.renvozo.library.mtsubxml.util.ClickGuard
import com.renvozo.library.mtsubxml.util.CustomLoadingHelper as CustomLoadingProvider
import com.renvozo.library.mtsubxml.util.DimenUtils
import com.renvozo.library.mtsubxml.util.FragmentUtils
import com.renvozo.library.mtsubxml.util.ImageLoader as ImageLoaderUtils
import vendor.library.subscribe.ui.widget.VipLoadingHelper as LoadingDialog
import com.renvozo.library.mtsubxml.util.ResourceUtils
import com.renvozo.library.mtsubxml.util.RoundCornerTransformation
import vendor.library.subscribe.ui.widget.VipToast as ToastUtils
import com.renvozo.library.mtsubxml.util.VipSubUiHelper as UiUtils
import com.renvozo.library.mtsubxml.util.DialogHelper as VipDialogs
import com.renvozo.library.mtsubxml.util.gone
import com.renvozo.library.mtsubxml.util.invisible
import com.renvozo.library.mtsubxml.util.visible
import com.renvozo.library.mtsubxml.util.visibleIf
import com.renvozo.library.mtsubxml.ui.VipSubAnimator as DialogAnimations
import com.renvozo.library.mtsubxml.vipsub.VipSubPresenter
import com.renvozo.library.mtsubxml.ui.product.VipSubProductListener as ProductActionListener
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class VipSubMDDialogFragment : BaseVipSubDialogFragment, View.OnClickListener,
    CoroutineScope, ProductActionListener,
    BaseRecyclerViewAdapter.GlobalEventListener {

    /**
     * Set to true once the meidou tab has been shown, either by default in onViewCreated or by a
     * tap. switchTab sends the exposure event for a tapped meidou tab only while this flag is
     * still false.
     */
    var beautyTabSelected = false

    /**
     * Holds the view binding. createContentView fills it, and the binding getter below
     * dereferences it.
     */
    var _binding: MtsubVipDialogFragmentVipSubMd2Binding? = null

    /**
     * Set by onActivityResult after an OK result. The next updateUserViews call that sees a
     * contract consumes it once, clearing it instead of showing the renewal tips again.
     */
    var needsRefresh = false
    /**
     * Stays null until initProductList runs. After that, onProductSelected uses it to
     * smooth-scroll the chosen product towards the centre.
     */
    var centerLayoutManager: CenterLayoutManager? = null
    /**
     * Stamped in createContentView. onResume compares the current time against it to skip its
     * refresh for the first 2000 ms, because onViewCreated already loads everything.
     */
    var createdTimeMillis: Long = 0
    /**
     * The three protocol views are looked up by id in onViewCreated and stay null before that.
     * This is why updatePromotionViews reaches them only through safe calls.
     */
    var protocolLayout: LinearLayout? = null
    var protocolExplainLayout: LinearLayout? = null
    var protocolScrollView: ScrollView? = null
    /**
     * Created in onViewCreated only when hostActivity is non-null. onPause, onResume and
     * releaseResources forward lifecycle calls to it.
     */
    var bannerView: VipSubFragmentPartOfBannerView? = null
    /**
     * Written by onProductPaymentSubmitClick and not read by any method here.
     */
    var lastSelectedPosition = 0
    /**
     * Replaced by the caller's config in the secondary constructor. The no-arg path keeps this
     * default instance.
     */
    var config = MTSubWindowConfigForServe()
    /**
     * The initializer reads Fragment.activity while the object is being constructed, before any
     * attach. Only the secondary constructor assigns a real activity.
     */
    var hostActivity: FragmentActivity? = activity
    /**
     * Becomes false when onViewCreated opens the window on the meidou tab. A later tap on the
     * first option then sends one exposure event and sets it back to true.
     */
    var defaultTab = true
    /**
     * Null only when the no-arg constructor was used, for example when the framework re-creates
     * the fragment. onCreate dismisses in that case, and most methods guard with ?.
     */
    val presenter: VipSubPresenter?
    var callback: MTSubXml.VipWindowCallback? = null
    var listener: VipSubListener? = null
    /**
     * Read once in onViewCreated. With 0 the presenter's defaultTabType decides the tab, with 2
     * the meidou list is forced when the VIP list would come first, and any other value keeps the
     * first tab.
     */
    var entryType = 0

    /**
     * Throws NullPointerException through !! if it is read before createContentView has inflated
     * the layout.
     */
    val binding: MtsubVipDialogFragmentVipSubMd2Binding
        get() = _binding!!

    /**
     * Coroutines launched through this scope inherit the lifecycleScope job, so they are cancelled
     * with the fragment lifecycle. The added Dispatchers.IO makes them run off the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext.plus(Dispatchers.IO)

    /**
     * The framework may use this constructor for re-creation. It leaves presenter null, which
     * onCreate and onViewCreated detect before they do any work.
     */
    constructor() : super() {
        presenter = null
        config = MTSubWindowConfigForServe()
    }

    /**
     * Sets process-wide SDK state before the window shows: a custom loading callback, the access
     * token of the current account and the Google token from the config. The presenter is built
     * with the same callback and listener that the fragment keeps.
     */
    constructor(
        activity: FragmentActivity,
        inputConfig: MTSubWindowConfigForServe,
        listener: VipSubListener? = null,
        entryType: Int = 0
    ) : super() {
        MTSub.setCustomLoadingCallback(CustomLoadingProvider.getCallback())
        callback = inputConfig.vipWindowCallback
        this.listener = listener
        val newPresenter = VipSubPresenter(activity, this, inputConfig, callback, this.listener)
        presenter = newPresenter
        MTSub.setUserIdAccessToken(AccountsBaseUtil.getAccessToken())
        config = inputConfig
        hostActivity = activity
        this.entryType = entryType
        PaySettings.setGoogleToken(inputConfig.googleToken)
        // Both point maps start with half_window_type "0". onViewCreated then overwrites the
        // custom map with "4" or "5" depending on the tab actually shown.
        inputConfig.pointArgs.transferData["half_window_type"] = "0"
        inputConfig.pointArgs.customParams["half_window_type"] = "0"
        // The arguments Bundle is written only when the presenter reports that no theme args exist
        // yet, and then the presenter's flag is set. onCreate passes these arguments, carrying
        // key_theme = themePathInt, to presenter.init when there is no saved state.
        if (!newPresenter.hasThemeArgs()) {
            val bundle = Bundle()
            bundle.putInt("key_theme", inputConfig.themePathInt)
            arguments = bundle
            newPresenter.setThemeArgs(true)
        }
    }

    /**
     * Fades the agreement tips to alpha 0 over 200 ms and sets them GONE when the animation ends.
     * It does nothing if FragmentUtils.isAlive rejects the fragment or the tips are not visible.
     * The fade leaves alpha at 0, so checkProductPaymentSubmit sets alpha back to 1 before it
     * shows the tips again.
     */
    fun hideAgreementTips() {
        if (FragmentUtils.isAlive(this) && binding.agreementTipsLayout.visibility == View.VISIBLE) {
            binding.agreementTipsLayout?.animate()
                ?.alpha(0f)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.agreementTipsLayout?.gone()
                    }
                })
                ?.setDuration(200)
                ?.start()
        }
    }

    /**
     * bindId is the uid that checkProductPaymentSubmit hands over. When the product carries a
     * retain popup, payment waits for the confirm button of a dialog built from the popup's title,
     * content and button text; closing the dialog any other way submits nothing. Without a popup,
     * payment is submitted at once.
     */
    fun payAndBindIfNeeded(product: ProductListData.ListData, bindId: String) {
        if (product.retainPopup() != null) {
            VipDialogs.showPayConfirmDialog(
                config.themePathInt,
                requireActivity(),
                product.retainPopup()!!.title(),
                product.retainPopup()!!.content(),
                product.retainPopup()!!.buttonText(),
                object : VipDialogs.OnClickListener {
                    override fun onClick() {
                        presenter?.submitPay(bindId)
                    }
                })
            return
        }
        presenter?.submitPay(bindId)
    }

    /**
     * The scroll happens only once the list has been laid out (width > 0) and the position is not
     * -1. The visibility swap then follows the product type: an empty meidou id means a VIP
     * product, which shows the VIP submit button and rights. INVISIBLE rather than GONE keeps the
     * hidden views' space, so swapping does not shift the card's layout.
     */
    override fun onProductSelected(product: ProductListData.ListData, position: Int) {
        presenter?.selectProduct(product, position)
        val rv = binding.mtsubVipRvVipSubVipProducts
        if (rv.width > 0 && -1 != position) {
            centerLayoutManager?.smoothScrollToPosition(rv, null, position)
        }
        if (product.meidouInfo().id().isEmpty()) {
            binding.meidouSubmitText.visibility = View.INVISIBLE
            binding.mtsubVipLlVipSubProductSubmit.visibility = View.VISIBLE
            binding.vipRightsLayout.visibility = View.VISIBLE
        } else {
            binding.meidouSubmitText.visibility = View.VISIBLE
            binding.mtsubVipLlVipSubProductSubmit.visibility = View.INVISIBLE
            binding.vipRightsLayout.visibility = View.INVISIBLE
        }
        updateSubmitText(product)
        updateProductExtraViews(product)
    }

    /**
     * A logged-out user is sent to login first. Only a successful login notifies the listener and
     * the callback, with the currently selected product, and then opens the redeem page; a failed
     * login opens nothing.
     */
    fun onRedeemCodeClick() {
        if (!AccountsBaseUtil.isLogin()) {
            AccountsBaseUtil.login(
                hostActivity,
                object : AccountsBaseUtil.OnLoginCallback() {
                    override fun onLoginSuccess() {
                        super.onLoginSuccess()
                        listener?.onLogin()
                        callback?.onLoginSuccess(presenter?.currentAdapter()?.getSelectedProduct())
                        presenter?.openRedeemCode()
                    }
                })
        } else {
            presenter?.openRedeemCode()
        }
    }

    /**
     * Fills the two rows of the protocol area for the selected product. A gift type of 1 shows the
     * gift image, loaded from the config URL when that is non-empty and from the bundled mipmap
     * otherwise; any other type, or no promotion, hides the image.
     */
    fun updatePromotionViews(product: ProductListData.ListData) {
        //直购价促销文案
        val giftImage: ImageView? =
            protocolLayout?.findViewById(R.id.mtsub_vip__iv_vip_protocol_image_bg)
        if (product.promotion()?.promotionGiftType() == 1) {
            giftImage?.visibility = View.VISIBLE
            giftImage?.apply {
                if (config.giftImage1.isNotEmpty()) {
                    Glide.with(this).load(config.giftImage1).into(this)
                } else {
                    Glide.with(this).load(R.mipmap.mtsub_gift1).into(this)
                }
            }
        } else {
            giftImage?.visibility = View.GONE
        }
        val badgeText: TextView? =
            protocolLayout?.findViewById(R.id.mtsub_vip__tv_vip_protocol_badge)
        badgeText?.text = product.promotion()?.promotionText()
        // The promotion row is shown or hidden only when the text is non-null. A null promotion or
        // null text leaves the row as onViewCreated or the previous product left it.
        product.promotion()?.promotionText()?.let {
            if (it.isEmpty()) {
                binding.promotionLayout.visibility = View.GONE
            } else {
                binding.promotionLayout.visibility = View.VISIBLE
            }
        }

        //返利文案
        val rebateImage: ImageView? =
            protocolExplainLayout?.findViewById(R.id.mtsub_vip__iv_vip_protocol_image_bg_explain2)
        // The rebate row works like the promotion row: type 1 shows config.giftImage2 or the
        // bundled mipmap. Its visibility is not changed here, only its text.
        if (product.promotion()?.rebateGiftType() == 1) {
            rebateImage?.visibility = View.VISIBLE
            rebateImage?.apply {
                if (config.giftImage2.isNotEmpty()) {
                    Glide.with(this).load(config.giftImage2).into(this)
                } else {
                    Glide.with(this).load(R.mipmap.mtsub_gift2).into(this)
                }
            }
        } else {
            rebateImage?.visibility = View.GONE
        }
        val rebateText: TextView? =
            protocolExplainLayout?.findViewById(R.id.mtsub_vip__tv_vip_protocol_badge_explain2)
        rebateText?.text = product.promotion()?.rebateText()
    }

    fun updateVipInfoText(accountStatus: AccountStatusResult?) {
        binding.mtsubVipTvVipSubVipInfo.text = AccountStatusUtil.getVipInfoText(accountStatus)
    }

    /**
     * Records when the view was created, which is the start of onResume's 2000 ms skip window.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = MtsubVipDialogFragmentVipSubMd2Binding.inflate(inflater, container, false)
        createdTimeMillis = System.currentTimeMillis()
        return binding.root
    }

    /**
     * Reports its outcome through function: null means stop, and a uid means go ahead and pay. The
     * first gate blocks products that need an agreement when the checkbox does not let
     * canSkipAgreement pass, outside the Google channel. For example, a VIP product that requires
     * an agreement with the box unticked, on a non-Google build, ends up here. Products that clear
     * this gate go on to the login gate below.
     */
    fun checkProductPaymentSubmit(
        product: ProductListData.ListData,
        activity: FragmentActivity?,
        function: (String?) -> Unit
    ) {
        DebugLog.debug("VipSubMDDialogFragment", "checkProductPaymentSubmit")
        if (
            (presenter != null)
            && (presenter.isAgreementRequired(product))
            && (!canSkipAgreement(product))
            && (!PaySettings.isGoogleChannel())
        ) {
            // With no agreement URL configured, the tips bubble shows the selected product's
            // agreement tip for 2000 ms and the caller gets null. With a URL and a non-null
            // activity, a dialog opens instead. With a null activity, neither happens and function
            // is never invoked.
            if (config.vipAgreementUrl.isEmpty()) {
                DebugLog.debug("VipSubDialogFragment", "checkProductPaymentSubmit->showAgreementTips")
                val popup = binding.agreementTipsLayout
                binding.agreementTipsText.text =
                    presenter.currentAdapter()?.getSelectedProduct()?.explain()?.agreementTip()
                popup.alpha = 1f
                popup.visible()
                popup.postDelayed({ hideAgreementTips() }, 2000)
                function.invoke(null)
                // Resets the agreement text's scroll to the start, so the linked terms are visible
                // next to the tips.
                binding.mtsubVipTvVipProtocolAgreement.scrollTo(0, 0)
            } else if (activity != null) {
                ServiceAgreementDialog(activity,
                    config.themePathInt,
                    config.vipAgreementUrl,
                    config.pointArgs.customParams,
                    object : ServiceAgreementDialog.ServiceAgreementCallback {
                        // Agreeing toggles the checkbox and then runs the whole check again. The
                        // second pass gets past the agreement gate only if canSkipAgreement now
                        // returns true, that is, the box is ticked and
                        // ProductExt.needAgreement(product) holds.
                        override fun onAgree() {
                            binding.agreementCheckbox.isSelected = !(binding.agreementCheckbox.isSelected)
                            if (binding.agreementCheckbox.isSelected) {
                                binding.agreementCheckbox.setText(R.string.mtsub_checkMarkBold)
                            } else {
                                binding.agreementCheckbox.text = ""
                            }
                            // The nested run uses hostActivity instead of the original activity
                            // argument. A non-empty uid reloads products and pays, in the same way
                            // as onProductPaymentSubmitClick's own continuation.
                            checkProductPaymentSubmit(product, hostActivity) { bindId ->
                                if (!bindId.isNullOrEmpty()) {
                                    loadData()
                                    payAndBindIfNeeded(product, bindId)
                                }
                            }
                        }

                        override fun onDismiss() {
                            DebugLog.debug("", "")
                        }
                    }).show()
            }
            return
        }
        DebugLog.debug("VipSubMDDialogFragment", "checkProductPaymentSubmit->loginIfNeed")
        // Login state is captured before loginIfNeed runs, so the result can tell a fresh login
        // apart from an existing session.
        var wasLogin = true
        if (!AccountsBaseUtil.isLogin()) {
            wasLogin = false
        }
        AccountsBaseUtil.loginIfNeed(
            presenter?.currentAdapter()?.getSelectedProduct(),
            callback,
            activity
        ) { success ->
            if (!success) {
                function.invoke(null)
            } else if (!wasLogin) {
                // a fresh login reloads the product list first
                loadData(true)
            } else {
                function.invoke(AccountsBaseUtil.getUid())
            }
        }
    }

    /**
     * Returns the display width in pixels from the view's resources, not the view's own measured
     * width. It is used for item centring and for comparing promotion text widths.
     */
    fun screenWidth(view: View): Int {
        return view.resources.displayMetrics.widthPixels
    }

    /**
     * Meidou products, those with a non-empty meidou id, always skip the agreement. VIP products
     * skip only when the checkbox is selected and ProductExt.needAgreement(product) is true;
     * otherwise the result is false.
     */
    fun canSkipAgreement(product: ProductListData.ListData): Boolean {
        if (product.meidouInfo().id().isNotEmpty()) {
            return true
        }
        return binding.agreementCheckbox?.isSelected == true && ProductTextUtils.needAgreement(product)
    }

    /**
     * Every running countdown is cancelled before the presenter is asked to refresh, so no ticks
     * from the old product list carry on.
     */
    override fun onCountdownFinished() {
        presenter?.currentAdapter()?.countdownHelper?.cancelAll()

        presenter?.refresh()
    }

    fun loadData(refresh: Boolean = false) {
        presenter?.requestProducts(refresh)
    }

    /**
     * position defaults to 0 and is only stored; the product paid for is the adapter's current
     * selection. The method returns quietly when there is no presenter, adapter or selection.
     * After that early return, presenter is non-null, which makes the !! below hold. The presenter
     * hears about the submit before any agreement or login check runs.
     */
    fun onProductPaymentSubmitClick(position: Int = 0) {
        lastSelectedPosition = position
        val product = presenter?.currentAdapter()?.getSelectedProduct() ?: return
        presenter!!.onPaySubmit(product)
        checkProductPaymentSubmit(product, hostActivity) {
            DebugLog.debug("VipSubMDDialogFragment", "onProductPaymentSubmitClick,bindId($it)")
            if (it != null && it.isNotEmpty()) {
                loadData()
                payAndBindIfNeeded(product, it)
            }
        }
    }

    /**
     * Closes the shared loading dialog before dismissing. Any throwable from either step is logged
     * rather than propagated, which lets dialog buttons call this method late in the fragment's
     * life.
     */
    override fun dismissAllowingStateLoss() {
        try {
            LoadingDialog.dismiss()
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            DebugLog.error("VipSubMDDialogFragment", e, "dismissAllowingStateLoss")
        }
    }

    /**
     * Does nothing when the user is already logged in, when FragmentUtils finds no valid activity,
     * or when no product is selected. After a successful login, the callback and the listener are
     * notified. Products are reloaded and the presenter refreshed only when a callback is set.
     */
    fun onUserLoginClick() {
        try {
            if (AccountsBaseUtil.isLogin()) {
                return
            }
            val activity = FragmentUtils.getValidActivity(this) ?: return
            if (presenter?.currentAdapter() != null
                && presenter?.currentAdapter()?.getSelectedProduct() != null
            ) {
                val product = presenter?.currentAdapter()?.getSelectedProduct() ?: return
                AccountsBaseUtil.loginIfNeed(
                    product,
                    callback,
                    activity
                ) {
                    if (it) {
                        callback?.onLoginSuccess(product)
                        listener?.onLogin()
                        if (callback != null) {
                            loadData(true)
                            presenter!!.refresh()
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            DebugLog.error("VipSubMDDialogFragment", e, "onUserLoginClick")
        }
    }

    /**
     * Only logs the id of the first contract, or null when there is no contract.
     */
    fun onValidContractChanged(contract: ValidContractResult?) {
        DebugLog.debug(
            "VipSubMDDialogFragment",
            "onValidContractChanged(${contract?.contracts?.firstOrNull()?.contractId})"
        )
    }

    /**
     * Returns true for every adapter event without acting on the type, the position or the data.
     */
    override fun onGlobalEvent(
        type: Int,
        position: Int,
        data: ItemData<out Any>,
        extra: Any?
    ): Boolean {
        return true
    }

    /**
     * The adapter is seeded with the first VIP group's products when the VIP tab comes first, and
     * with the meidou products otherwise. It is then handed to presenter.bindAdapter.
     */
    fun initProductList() {
        val rv = binding.mtsubVipRvVipSubVipProducts
        val animSourceView = binding.mtsubVipRvVipSubVipProducts
        val adapter = VipSubProductAdapter(this, animSourceView, false, config.meidouIcon.toString())
        presenter?.let {
            if (it.isVipTabFirst()) {
                adapter.updateProducts(ProductListData(
                    it.vipProductGroups().groups[0].products
                ))
            } else {
                adapter.updateProducts(ProductListData(
                    it.meidouProducts()
                ))
            }
        }
        presenter?.bindAdapter(adapter)
        val context = rv.context
        val layoutManager = CenterLayoutManagerWithInitPosition(context, 0)
        val selectedIndex = adapter.getSelectedPosition()
        // A pending scroll is set only for a selection at index 1 or higher, since index 0 already
        // starts in place. The offset is (screen width − 107 dp) / 2. For example, a 1080 px
        // screen at density 3 gives 107 dp = 321 px and an offset of (1080 − 321) / 2 = 379 px.
        if (-1 != selectedIndex && selectedIndex > 0) {
            layoutManager.setPendingScroll(
                adapter.getSelectedPosition(),
                ((screenWidth(rv) - DimenUtils.dpToPx(107f)) / 2f).toInt()
            )
        }

        centerLayoutManager = layoutManager
        rv.layoutManager = layoutManager
        rv.adapter = adapter
    }

    /**
     * Refreshes the promotion rows, then the agreement row. The agreement text is bound, with link
     * clicks forwarded to the callback, only when the presenter requires an agreement and
     * hostActivity is set. Otherwise both the checkbox wrap and the text are made invisible.
     */
    fun updateProductExtraViews(product: ProductListData.ListData) {
        updatePromotionViews(product)
        if ((presenter != null) && presenter.isAgreementRequired(product)) {
            binding.mtsubVipIvVipProtocolAgreementWrap?.visible()
            val activity = hostActivity
            activity?.let {
                AgreementTextHelper.bind(
                    product,
                    binding.mtsubVipTvVipProtocolAgreement,
                    config.themePathInt,
                    it,
                    object : AgreementTextHelper.OnAgreementClickListener {
                        override fun onAgreementLinkClick(agreementId: Int) {
                            callback?.onVipAgreementClick(activity, agreementId)
                        }
                    })
            }
        } else {
            binding.mtsubVipIvVipProtocolAgreementWrap?.invisible()
            binding.mtsubVipTvVipProtocolAgreement?.invisible()
        }
        // Meidou products hide the checkbox wrap even if it was just shown above, and pull
        // submitOffsetView 20 dp to the left. VIP products reset the margin to 0 dp. The reset is
        // needed because the layout params persist from whichever product was selected before.
        if (product.meidouInfo().id().isNotEmpty()) {
            binding.mtsubVipIvVipProtocolAgreementWrap?.visibility = View.INVISIBLE
            val params = binding.submitOffsetView.layoutParams as ConstraintLayout.LayoutParams
            params.leftMargin = DimenUtils.dpToPxInt(-20)
            binding.submitOffsetView.layoutParams = params
        } else {
            val params = binding.submitOffsetView.layoutParams as ConstraintLayout.LayoutParams
            params.leftMargin = DimenUtils.dpToPxInt(0)
            binding.submitOffsetView.layoutParams = params
        }
    }

    /**
     * The VIP and meidou submit labels both get the same title and subtitle, so whichever submit
     * area onProductSelected shows is already current. A subtitle is hidden when it is null or
     * empty.
     */
    fun updateSubmitText(product: ProductListData.ListData) {
        binding.submitText.text = ProductTextUtils.getSubmitTitle(product)
        binding.meidouSubmitText.text = ProductTextUtils.getSubmitTitle(product)
        val subText = binding.submitSubText
        val subTextValue = ProductTextUtils.getSubmitSubtitle(product)
        subText.text = subTextValue
        subText.visibleIf(!subTextValue.isNullOrEmpty())
        val meidouSubText = binding.meidouSubmitSubText
        val meidouSubTextValue = ProductTextUtils.getSubmitSubtitle(product)
        meidouSubText.text = meidouSubTextValue
        meidouSubText.visibleIf(!meidouSubTextValue.isNullOrEmpty())
    }

    /**
     * The default argument reads the cached account status at call time. Nothing happens without a
     * presenter.
     */
    fun updateUserViews(accountStatus: AccountStatusResult? = VipInfoCache.getVipInfo()) {
        if (presenter == null) {
            return
        }
        if (AccountsBaseUtil.isLogin()) {
            // A contract normally shows the renewal tips. If needsRefresh is set, this call only
            // clears the flag and leaves the tips hidden, as onActivityResult left them.
            if (accountStatus?.membership()?.hasContract() == true) {
                if (!needsRefresh) {
                    binding.renewalTips.visible()
                    binding.vipRightsLayout.requestLayout()
                } else {
                    needsRefresh = false
                }
            } else {
                binding.renewalTips.gone()
            }
            binding.mtsubVipIvVipSubUserAvatar.visible()
            // Limit types 1 and 2 both show the mark and mask over the account avatar. Any other
            // value leaves their visibility as it was before this call.
            if (accountStatus?.membership()?.limitType() == 1) {
                binding.userAvatarWarningMark.visible()
                binding.userAvatarWarningMask.visible()
            } else if (accountStatus?.membership()?.limitType() == 2) {
                binding.userAvatarWarningMark.visible()
                binding.userAvatarWarningMask.visible()
            }
            // If Glide throws, the method logs and returns here. The placeholder avatar, the user
            // name and the VIP info text are then left unchanged for this call.
            try {
                if (binding.mtsubVipIvVipSubUserAvatar == null || binding.mtsubVipIvVipSubUserAvatar.context == null) {
                    return
                }
                Glide.with(binding.mtsubVipIvVipSubUserAvatar).load(AccountsBaseUtil.getAvatarUrl())
                    .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                    .into(binding.mtsubVipIvVipSubUserAvatar)
            } catch (e: Throwable) {
                DebugLog.debug("VipSubMDDialogFragment", e.message)
                return
            }

            binding.mtsubVipIvVipSubAvatar.gone()
            binding.avatarWarningMark.gone()
        } else {
            binding.mtsubVipIvVipSubAvatar.visible()

            // Logged out, the placeholder avatar shows the warning mark for limit type 1 or 2, and
            // the account avatar with its mark and mask is hidden.
            if (accountStatus?.membership()?.limitType() == 1) {
                binding.avatarWarningMark.visible()
            } else if (accountStatus?.membership()?.limitType() == 2) {
                binding.avatarWarningMark.visible()
            }
            binding.mtsubVipIvVipSubUserAvatar.gone()
            binding.userAvatarWarningMark.gone()
            binding.userAvatarWarningMask.gone()
        }
        // An empty or null user name falls back to the click-to-login string, which makes the name
        // line a login prompt.
        val userName = AccountsBaseUtil.getUserName()
        binding.mtsubVipTvVipSubUserName.text = if (userName.isNullOrEmpty()) {
            ResourceUtils.getString(R.string.mtsub_vip__dialog_click_login)
        } else {
            userName
        }
        binding.mtsubVipTvVipSubUserName.requestLayout()
        updateVipInfoText(accountStatus)
    }

    /**
     * The network is checked first. If it is down, a themed network-error toast is shown and no
     * payment checks run.
     */
    fun onSubmitClick() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            onProductPaymentSubmitClick()
        } else {
            hostActivity?.let {
                ToastUtils.show(
                    config.themePathInt,
                    R.string.mtsub_vip__vip_sub_network_error, it
                )
            }
        }
    }

    /**
     * Forwards each product exposure, with its list position, to the presenter for reporting.
     */
    override fun onProductExposed(product: ProductListData.ListData, position: Int) {
        presenter?.reportProductExposure(product, position)
    }

    /**
     * Can run from onDismiss and again from onDestroy. callback is set to null after
     * onWindowDestroyed, so a second call does not notify the host again. The presenter and banner
     * teardown calls have no such guard.
     */
    fun releaseResources() {
        bannerView?.onDestroy()
        presenter?.clear()
        AccountsBaseUtil.setLoginCallback(null)
        callback?.onWindowDestroyed()
        callback = null
        ToastUtils.cancel()
    }

    /**
     * isVipTab selects the first option, and that option shows whichever list the presenter ranks
     * first. showVipProducts is true when the tap matches the ranking. For example, with
     * isVipTabFirst() false and isVipTab true, the meidou list is shown. The tab-click event at
     * the end is sent on every call, including calls without a presenter and calls made from
     * onViewCreated.
     */
    fun switchTab(isVipTab: Boolean, fromTapSwitch: Boolean = false) {
        val selectedColor = ResourceUtils.getThemeColor(
            binding.mtsubVipTvOption1.context,
            R.attr.mtsub_color_contentSegmentedControlSelected
        )
        val unselectedColor = ResourceUtils.getThemeColor(
            binding.mtsubVipTvOption1.context,
            R.attr.mtsub_color_contentSegmentedControlUnselected
        )
        // The copy keeps the "tab" key out of config.pointArgs.customParams. half_window_type is
        // written to both the copy and the shared map, so later events carry "4" or "5".
        val map = HashMap(config.pointArgs.customParams)
        if (isVipTab) {
            binding.mtsubVipTvOption1.isSelected = true
            binding.mtsubVipTvOption2.isSelected = false
            binding.mtsubVipTvOption1.setTextColor(selectedColor)
            binding.mtsubVipTvOption2.setTextColor(unselectedColor)
        } else {
            binding.mtsubVipTvOption1.isSelected = false
            binding.mtsubVipTvOption2.isSelected = true
            binding.mtsubVipTvOption1.setTextColor(unselectedColor)
            binding.mtsubVipTvOption2.setTextColor(selectedColor)
        }
        presenter?.let { vipPresenter ->
            val showVipProducts =
                isVipTab && vipPresenter.isVipTabFirst() || (!isVipTab && !vipPresenter.isVipTabFirst())
            if (showVipProducts) {
                vipPresenter.updateProducts(ProductListData(
                    vipPresenter.vipProductGroups().groups[0].products
                ))
                binding.mtsubVipLlVipSubProductSubmitMeidou.visibility = View.INVISIBLE
                binding.mtsubVipLlVipSubProductSubmit.visibility = View.VISIBLE
                bannerView?.refreshBanner(vipPresenter.vipBanners(), 1)
                binding.vipRightsLayout.visibility = View.VISIBLE
                map["tab"] = "vip"
                map["half_window_type"] = "4"
                config.pointArgs.customParams["half_window_type"] = "4"
                // Fires the exposure event only for a tap that returns to the first option after
                // the window opened on the meidou tab (defaultTab false). Setting both flags makes
                // sure neither branch fires again.
                if (fromTapSwitch && !defaultTab) {
                    defaultTab = true
                    beautyTabSelected = true
                    Analytics.trackEvent(
                        type = "vip_halfwindow_exp",
                        touch = config.pointArgs.touch,
                        materialId = config.pointArgs.materialId,
                        modelId = config.pointArgs.modelId,
                        location = config.pointArgs.location,
                        functionId = config.pointArgs.functionId,
                        source = config.pointArgs.source,
                        eventParams = map
                    )
                }
            } else {
                vipPresenter.updateProducts(ProductListData(
                    vipPresenter.meidouProducts()
                ))
                bannerView?.refreshBanner(vipPresenter.meidouBanners(), 1)
                binding.mtsubVipLlVipSubProductSubmitMeidou.visibility = View.VISIBLE
                binding.mtsubVipLlVipSubProductSubmit.visibility = View.INVISIBLE
                binding.vipRightsLayout.visibility = View.INVISIBLE
                map["tab"] = "beauty_beans"
                map["half_window_type"] = "5"
                config.pointArgs.customParams["half_window_type"] = "5"
                // Fires the exposure event only the first time the meidou list is reached by a
                // tap, which is when the window opened on the VIP tab. Setting both flags stops a
                // repeat.
                if (fromTapSwitch && !beautyTabSelected) {
                    defaultTab = true
                    beautyTabSelected = true
                    Analytics.trackEvent(
                        type = "vip_halfwindow_exp",
                        touch = config.pointArgs.touch,
                        materialId = config.pointArgs.materialId,
                        modelId = config.pointArgs.modelId,
                        location = config.pointArgs.location,
                        functionId = config.pointArgs.functionId,
                        source = config.pointArgs.source,
                        eventParams = map
                    )
                }
            }
        }

        Analytics.trackEvent(
            type = "vip_halfwindow_tab_click",
            eventParams = map
        )
    }

    /**
     * Any OK result, whatever the request code, marks the state as changed and hides the renewal
     * tips. needsRefresh keeps the next updateUserViews call from showing the tips again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            needsRefresh = true
            binding.renewalTips.gone()
            binding.vipRightsLayout.requestLayout()
        }
    }

    override fun onClick(v: View?) {
        // ClickGuard.isFastClick drops rapid repeat taps before any branch runs, so one burst
        // cannot start payment twice.
        if (ClickGuard.isFastClick()) {
            return
        }
        val id = v?.id
        // A tap on the dimmed background or on the close button animates the card out through
        // VipSubAnimator.dismiss.
        if (id == R.id.mtsub_vip__v_sub_background || id == R.id.mtsub_vip__iv_vip_sub_close) {
            DialogAnimations.dismiss(
                binding.mtsubVipVSubBackground,
                binding.mtsubVipClVipSubDialogCard,
                this
            )
        } else if (id == R.id.mtsub_vip__ll_vip_sub_product_submit || id == R.id.mtsub_vip__ll_vip_sub_product_submit_meidou) {
            // The host callback is told about the selected product before the network check, so it
            // hears about the tap even if no payment starts.
            val product = presenter?.currentAdapter()?.getSelectedProduct()
            product?.let {
                callback?.onPaymentSubmitClick(it)
            }
            onSubmitClick()
        } else if (id == R.id.mtsub_vip__tv_footer_contact_us) {
            Analytics.trackEvent(
                type = "vip_halfwindow_contact_us_click",
                source = config.pointArgs.source,
                eventParams = config.pointArgs.customParams
            )
            callback?.onContactUsClick(requireActivity())
        } else if (id == R.id.mtsub_vip__tv_footer_vip_agreement) {
            Analytics.trackEvent(
                type = "vip_halfwindow_protocol_click",
                source = config.pointArgs.source,
                eventParams = config.pointArgs.customParams
            )
            // The agreement id comes from the selected product's explain data. With no selection,
            // no callback is made, but the click event has already been sent.
            val product = presenter?.currentAdapter()?.getSelectedProduct()
            product?.explain()?.apply {
                val agreementId = this.agreementId()
                callback?.onVipAgreementClick(this@VipSubMDDialogFragment.requireActivity(), agreementId)
            }
        } else if (id == R.id.mtsub_vip__tv_footer_privacy_policy) {
            Analytics.trackEvent(
                type = "vip_halfwindow_privacy_clause_click",
                source = config.pointArgs.source,
                eventParams = config.pointArgs.customParams
            )
            callback?.onPrivacyPolicyClick(requireActivity())
        } else if (id == R.id.mtsub_vip__tv_footer_faq) {
            callback?.onFaqClick(requireActivity())
        } else if (id == R.id.mtsub_vip__tv_footer_redeem_code) {
            Analytics.trackEvent(
                type = "vip_halfwindow_exchange_click",
            )
            onRedeemCodeClick()
        } else if (id == R.id.mtsub_vip__tv_vip_sub_vip_info
            || id == R.id.mtsub_vip__tv_vip_sub_user_name
            || id == R.id.mtsub_vip__iv_vip_sub_avatar
        ) {
            Analytics.trackEvent(
                type = "vip_halfwindow_account_loginup",
                eventParams = config.pointArgs.customParams
            )
            onUserLoginClick()
        } else if (id == R.id.mtsub_vip__iv_vip_sub_user_avatar) {
            // A tap on the logged-in avatar shows the account limit message after 100 ms, if the
            // cached status has one.
            showAccountTipsDelayed(100)
        } else if (id == R.id.mtsub_vip__iv_vip_sub_meidou_ll) {
            Analytics.trackEvent(
                type = "vip_halfwindow_beauty_beans_balance_click",
                eventParams = config.pointArgs.customParams
            )
            // Opens the meidou balance page in the in-app web activity, using the URL that
            // SubUrls.webUrl builds from the app id and the dark-mode flag.
            SubSimpleWebActivity.start(
                requireContext(),
                config.themePathInt,
                SubUrls.webUrl(5, 1, config.appId, "", config.isDarkModel),
                true
            )
        } else if (id == R.id.mtsub_vip__tv_option1) {
            switchTab(true, true)
        } else if (id == R.id.mtsub_vip__tv_option2) {
            switchTab(false, true)
        } else if (id == R.id.mtsub_vip__tv_footer_sub_renewal_management) {
            Analytics.trackEvent(
                type = "vip_halfwindow_renew_click",
                eventParams = config.pointArgs.customParams
            )
            // The renewal screen starts with request code 100. Its result comes back through
            // onActivityResult.
            val intent = presenter?.renewalManagementIntent(v)
            intent?.let { startActivityForResult(it, 100) }
        } else if (id == R.id.mtsub_vip__iv_vip_protocol_agreement_wrap) {
            // The event's "type" is "0" when the box is ticked before the tap and "1" when it is
            // not. The box is a text view that shows a bold check mark string when selected and
            // empty text when not; ticking it also hides the tips bubble.
            val map = HashMap<String, String>()
            map["type"] = if (binding.agreementCheckbox.isSelected) "0" else "1"
            map.putAll(config.pointArgs.customParams)
            Analytics.trackEvent(
                type = "vip_halfwindow_agreement_click",
                eventParams = map
            )
            binding.agreementCheckbox.isSelected = !(binding.agreementCheckbox.isSelected)
            if (binding.agreementCheckbox.isSelected) {
                binding.agreementCheckbox.setText(R.string.mtsub_checkMarkBold)
                hideAgreementTips()
            } else {
                binding.agreementCheckbox.text = ""
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment without a presenter cleans up and dismisses itself at once. Otherwise the
        // presenter is initialised from the saved state, falling back to the arguments that hold
        // key_theme.
        if (presenter == null) {
            releaseResources()
            dismiss()
            DebugLog.warn("VipSubMDDialogFragment", null, "on-create fail! p=$presenter")
            return
        }
        presenter.init(savedInstanceState ?: arguments)
        callback?.onWindowCreated()
    }

    /**
     * Releases the adapter's countdown and tells the listener after releaseResources. This is the
     * last point where either is reached.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
        presenter?.currentAdapter()?.releaseCountdown()
        listener?.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dismissing runs the same teardown as destruction, so the host hears onWindowDestroyed as
     * soon as the dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        releaseResources()
    }

    /**
     * Banner playback and product countdowns are paused. onResume restarts them after its startup
     * window.
     */
    override fun onPause() {
        super.onPause()
        bannerView?.onPause()
        presenter?.currentAdapter()?.pauseCountdown()
    }

    override fun onResume() {
        super.onResume()
        // The first onResume usually comes within 2000 ms of createContentView and is skipped,
        // because onViewCreated has just loaded data. For example, created at t and resumed at t +
        // 300 ms gives no refresh; resumed after returning from another screen at t + 5000 ms
        // re-requests the VIP info.
        if (System.currentTimeMillis() - createdTimeMillis < 2000) {
            return
        }
        bannerView?.onResume()
        presenter?.requestVipInfo()
        presenter?.currentAdapter()?.resumeCountdown()
    }

    /**
     * Sets up the whole window in a fixed order. It wires click listeners and tab titles, sizes
     * the protocol area from the longest promotion texts, builds the banner and header, then loads
     * data, user views and the product list. Next it picks the default tab and last sends the
     * exposure event with the final half_window_type. It stops early without a presenter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (presenter == null) {
            DebugLog.warn("VipSubMDDialogFragment", null, "can't not be use at this p=$presenter")
            return
        }
        dialog?.window?.setBackgroundDrawable(UiUtils.dialogBackground(view))
        DialogAnimations.show(
            view,
            binding.mtsubVipVSubBackground,
            binding.mtsubVipClVipSubDialogCard
        )
        binding.mtsubVipVSubBackground?.setOnClickListener(this)
        binding.mtsubVipIvVipSubClose?.apply {
            setText(R.string.mtsub_close)
            setOnClickListener(this@VipSubMDDialogFragment)
        }
        // Strips the bracket characters listed in the regex from the agreement title before
        // showing it in the footer.
        binding.mtsubVipTvFooterVipAgreement.text =
            AccountStatusUtil.getVipAgreementTitle()
                .replace("[\u300A\u300B]".toRegex(), "")
        binding.mtsubVipLlVipSubProductSubmit.setOnClickListener(this)
        binding.mtsubVipLlVipSubProductSubmitMeidou.setOnClickListener(this)
        binding.mtsubVipTvFooterContactUs.setOnClickListener(this)
        binding.mtsubVipTvFooterVipAgreement.setOnClickListener(this)
        binding.mtsubVipTvFooterPrivacyPolicy.setOnClickListener(this)
        binding.mtsubVipTvFooterFaq.setOnClickListener(this)
        binding.mtsubVipTvFooterRedeemCode.setOnClickListener(this)
        binding.mtsubVipIvVipSubAvatar.setOnClickListener(this)
        binding.mtsubVipIvVipSubUserAvatar.setOnClickListener(this)
        binding.mtsubVipIvVipSubMeidouLl.setOnClickListener(this)
        binding.mtsubVipTvVipSubVipInfo.setOnClickListener(this)
        binding.mtsubVipTvVipSubUserName.setOnClickListener(this)
        binding.mtsubVipTvOption1.setOnClickListener(this)
        binding.mtsubVipTvOption2.setOnClickListener(this)
        binding.mtsubVipTvFooterSubRenewalManagement.setOnClickListener(this)
        binding.mtsubVipIvVipProtocolAgreementWrap.setOnClickListener(this)
        binding.mtsubVipTvOption1.isSelected = true
        binding.mtsubVipTvOption2.isSelected = false
        // The two option labels come from the first and second tab entries of presenter.tabInfo(),
        // so it must provide at least two tabs.
        binding.mtsubVipTvOption1.text = presenter.tabInfo().tabs()[0].title()
        binding.mtsubVipTvOption2.text = presenter.tabInfo().tabs()[1].title()
        // The FAQ footer item is shown only when the config asks for it. The redeem-code item
        // additionally stays hidden on the Google channel.
        if (config.faqViewVisible) {
            binding.faqLayout.visibility = View.VISIBLE
        }
        if (config.redeemCodeViewVisible
            && (!PaySettings.isGoogleChannel())
        ) {
            binding.redeemCodeLayout.visibility = View.VISIBLE
        }
        binding.vipRightsLayout.setHorizontalSpace(8)
        binding.vipRightsLayout.setVerticalSpace(8)
        binding.mtsubVipTvVipSubUserName.setHighlightColor(Color.TRANSPARENT)
        binding.mtsubVipTvVipProtocolAgreement.setHighlightColor(Color.TRANSPARENT)
        protocolScrollView = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_llll)
        protocolLayout = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_ll)
        protocolExplainLayout = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_explain2)
        // Tracks the widest promotion text and the widest rebate text over every VIP group and all
        // meidou products. A width of 0 means no product has that kind of text, and in that case
        // the protocol area stays hidden.
        var maxDiscountWidth = 0.0f
        var maxRebateWidth = 0.0f
        presenter.vipProductGroups().groups.forEach {
            val list = it.products
            for (pay in list) {
                pay.promotion()?.promotionText()?.also { info ->
                    UiUtils.measureTextWidth(info).also { w ->
                        if (maxDiscountWidth < w) {
                            maxDiscountWidth = w
                        }
                    }
                }
                pay.promotion()?.rebateText()?.also { info ->
                    UiUtils.measureTextWidth(info).also { w ->
                        if (maxRebateWidth < w) {
                            maxRebateWidth = w
                        }
                    }
                }
            }
        }
        presenter.meidouProducts()
            .forEach {
                it.promotion()?.promotionText()?.also { info ->
                    UiUtils.measureTextWidth(info).also { w ->
                        if (maxDiscountWidth < w) {
                            maxDiscountWidth = w
                        }
                    }
                }
                it.promotion()?.rebateText()?.also { info ->
                    UiUtils.measureTextWidth(info).also { w ->
                        if (maxRebateWidth < w) {
                            maxRebateWidth = w
                        }
                    }
                }
            }
        if (maxDiscountWidth != 0.0f || maxRebateWidth != 0.0f) {
            protocolScrollView?.visibility = View.VISIBLE
            binding.protocolBackground.visibility = View.VISIBLE
            binding.protocolDivider.visibility = View.VISIBLE
            binding.protocolTopSpace.visibility = View.VISIBLE
            binding.protocolBottomSpace.visibility = View.VISIBLE
            // A single row fits when neither width is wider than the screen and at least one kind
            // of text is absent. It is 8 + 17 + 8 + 4 = 37 dp high. Otherwise two rows are used at
            // 8 + 17 + 8 + 17 + 8 + 4 = 62 dp. For example, promotion text only, narrower than the
            // screen, gives the single row, and the rebate row is hidden.
            if (!(maxDiscountWidth > screenWidth(binding.mtsubVipTvVipProtocolAgreement))
                && !(maxRebateWidth > screenWidth(binding.mtsubVipTvVipProtocolAgreement))
                && (maxDiscountWidth == 0.0f || maxRebateWidth == 0.0f)
            ) {
                //一行
                binding.protocolContainer.layoutParams?.apply {
                    height = DimenUtils.dpToPxInt(8) +
                        DimenUtils.dpToPxInt(17) +
                        DimenUtils.dpToPxInt(8) +
                        DimenUtils.dpToPxInt(4)
                }
                if (maxDiscountWidth == 0.0f) {
                    binding.promotionLayout.visibility = View.GONE
                }
                if (maxRebateWidth == 0.0f) {
                    binding.rebateLayout.visibility = View.GONE
                }
            } else {
                //分两行
                binding.protocolContainer.layoutParams?.apply {
                    height = DimenUtils.dpToPxInt(8) +
                        DimenUtils.dpToPxInt(17) +
                        DimenUtils.dpToPxInt(8) +
                        DimenUtils.dpToPxInt(17) +
                        DimenUtils.dpToPxInt(8) +
                        DimenUtils.dpToPxInt(4)
                }
            }
        }
        var maxBtnWidth = 0.0f
        presenter.vipProductGroups().groups.forEach {
            it.products.forEach { pay ->
                maxBtnWidth = UiUtils.measureTextWidth(pay.explain().buttonText()).run {
                    if (maxBtnWidth < this) {
                        this
                    } else {
                        maxBtnWidth
                    }
                }
            }
        }
        presenter.meidouProducts()
            .forEach {
                maxBtnWidth = UiUtils.measureTextWidth(it.explain().meidouButtonText()).run {
                    if (maxBtnWidth < this) {
                        this
                    } else {
                        maxBtnWidth
                    }
                }
            }
        binding.mtsubVipTvVipProtocolAgreement?.visibility = View.VISIBLE

        // When the protocol area is shown, the agreement row is pushed below it. Its top margin
        // becomes the scroll view's layout height plus 12 dp, but only when the protocol layout
        // height is not 0.
        if (maxDiscountWidth != 0.0f || maxRebateWidth != 0.0f) {
            // move the agreement row below the protocol area
            val paramsBtn = binding.mtsubVipIvVipProtocolAgreementWrap.layoutParams as ConstraintLayout.LayoutParams
            if (protocolLayout != null) {
                if (protocolLayout?.layoutParams?.height != 0) {
                    protocolScrollView?.layoutParams?.let {
                        paramsBtn.topMargin = it.height + DimenUtils.dpToPxInt(12)
                    }
                }
            }
        }

        // The banner needs a host activity, so without one bannerView stays null and banner
        // refreshes in switchTab are skipped.
        hostActivity?.let {
            bannerView = VipSubFragmentPartOfBannerView(
                binding.mtsubVipRvVipSubBannerRv,
                it,
                PaySettings.isGoogleChannel(),
                binding.bannerIndicator,
                callback,
                config.pointArgs,
            )
        }

        binding.mtsubVipRvVipSubBannerLogo.visibility = View.VISIBLE
        ImageLoaderUtils.load(config.vipLogoImage, binding.mtsubVipRvVipSubBannerLogo)
        // onViewReady is called only after every listener and view above is in place.
        presenter.onViewReady()
        // The header image string is first tried as an integer resource id. If parsing throws, the
        // same string is loaded directly by Glide. Only the top corners are rounded, with the
        // radius taken from the view. An empty string leaves the header invisible but still taking
        // its space.
        if (presenter.headerImage().isNotEmpty()) {
            binding.headerImage.layoutParams = presenter.headerImageLayoutParams(requireActivity())
            try {
                val resId: Int = presenter.headerImage().toInt()
                Glide.with(binding.headerImage).load(resId)
                    .apply(
                        RequestOptions.bitmapTransform(RoundCornerTransformation(
                            requireActivity(),
                            UiUtils.cornerRadius(view),
                            bottomLeft = false,
                            bottomRight = false
                        ))
                    )
                    .into(binding.headerImage)
            } catch (e: Throwable) {
                Glide.with(binding.headerImage).load(presenter.headerImage())
                    .apply(
                        RequestOptions.bitmapTransform(RoundCornerTransformation(
                            requireActivity(),
                            UiUtils.cornerRadius(view),
                            bottomLeft = false,
                            bottomRight = false
                        ))
                    )
                    .into(binding.headerImage)
            }
        } else {
            binding.headerImage.visibility = View.INVISIBLE
        }
        val rv = binding.mtsubVipRvVipSubVipProducts
        val decorationWidth = DimenUtils.dpToPxFloat(16f)
        // Each product item gets spacing of 16 dp and 2 dp through VipSubItemDecoration.
        rv.addItemDecoration(VipSubItemDecoration(decorationWidth, DimenUtils.dpToPxFloat(2f), true))
        // Data is requested before the user views and the product list are built, and the list is
        // seeded straight from the presenter's current groups.
        loadData()
        updateUserViews()
        initProductList()
        //初始值，如果没改默认值就是这个，若经过下面切tab就变了
        config.pointArgs.customParams["half_window_type"] = "4"//半窗类型
        // With entryType 0, defaultTabType 2 or 3 asks for the meidou list. If the VIP list comes
        // first, switchTab(false) swaps to meidou, which also sends a tab-click event. If meidou
        // already comes first, initProductList has loaded it, so only the flags and "5" are set.
        // The flags stop the exposure event from being sent again when the same tab is tapped
        // later.
        if (entryType == 0) {
            if ((presenter.defaultTabType() == 2 || presenter.defaultTabType() == 3) && presenter.isVipTabFirst()) {
                switchTab(false)
                config.pointArgs.customParams["half_window_type"] = "5"
                defaultTab = false
                beautyTabSelected = true
            } else if ((presenter.defaultTabType() == 2 || presenter.defaultTabType() == 3) && !presenter.isVipTabFirst()) {
                config.pointArgs.customParams["half_window_type"] = "5"
                defaultTab = false
                beautyTabSelected = true
            }
        } else if (entryType == 2) {
            if (presenter.isVipTabFirst()) {
                switchTab(false)
                config.pointArgs.customParams["half_window_type"] = "5"
                defaultTab = false
                beautyTabSelected = true
            }
        }
        Analytics.trackEvent(
            type = "vip_halfwindow_exp",
            touch = config.pointArgs.touch,
            materialId = config.pointArgs.materialId,
            modelId = config.pointArgs.modelId,
            location = config.pointArgs.location,
            functionId = config.pointArgs.functionId,
            source = config.pointArgs.source,
            eventParams = config.pointArgs.customParams
        )
    }

    /**
     * Passes straight to the base class. Unlike the FragmentManager overload below, it does not
     * call onWindowShown.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    override fun show(
        transaction: FragmentTransaction,
        tag: String?
    ): Int {
        return super.show(transaction, tag)
    }

    /**
     * The loading dialog is shown on the host activity before the presenter starts checking the
     * payment. dismissAllowingStateLoss is what closes that dialog again.
     */
    fun startPayLoading() {
        if (presenter == null) {
            DebugLog.error("VipSubMDDialogFragment", null, "fatal error p is $presenter")
            return
        }
        hostActivity?.let {
            LoadingDialog.show(it, config.themePathInt)
        }
        presenter.startPayCheck()
    }

    /**
     * Without a selected product, the method logs and shows nothing. Meidou products get the
     * recharge-succeeded dialog with the meidou background, while VIP products get the
     * pay-succeeded dialog with the window callback. In both, the confirm button closes the whole
     * window.
     */
    fun showPaySucceedDialog(
        selectedP: ProductListData.ListData?,
        callback: MTSubXml.VipWindowCallback?,
        vipChecker: VipSubListener?,
        progressCheckData: PayDetailResult
    ) {
        if (selectedP == null) {
            DebugLog.error("VipSubMDDialogFragment", null, "spsd error: selectedP is $selectedP")
            return
        }
        if (!config.paySucceedDialogInvisible) {
            return
        }
        if (selectedP.meidouInfo().id().isNotEmpty()) {
            FragmentUtils.getValidActivity(this)?.let { activity ->
                VipDialogs.showRechargeSucceed(
                    activity,
                    config.themePathInt,
                    config.payDialogOkCountDown,
                    config.alertBackgroundImage,
                    config.mdBackgroundImage,
                    getString(R.string.mtsub_vip__fragment_md_recharge_ok),
                    object : VipDialogs.OnClickListener {
                        override fun onClick() {
                            dismissAllowingStateLoss()
                        }
                    }
                )
            }
            return
        }
        FragmentUtils.getValidActivity(this)?.let { activity ->
            VipDialogs.showPaySucceedDialog(
                activity,
                config.themePathInt,
                this.callback,
                selectedP,
                config.payDialogOkCountDown,
                config.alertBackgroundImage,
                object : VipDialogs.OnClickListener {
                    override fun onClick() {
                        dismissAllowingStateLoss()
                    }
                }
            )
        }
    }

    /**
     * Choosing retry runs onProductPaymentSubmitClick again, so the agreement and login gates are
     * checked once more before paying.
     */
    fun showRepayDialog(selectedP: ProductListData.ListData?) {
        if (selectedP == null) {
            DebugLog.error("VipSubMDDialogFragment", null, "srodopf error: selectedP is $selectedP")
            return
        }
        FragmentUtils.getValidActivity(this)?.let { activity ->
            VipDialogs.showRetryPayDialog(
                activity,
                config.themePathInt,
                selectedP,
                callback,
                object : VipDialogs.OnClickListener {
                    override fun onClick() {
                        onProductPaymentSubmitClick()
                    }
                }
            )
        }
    }

    /**
     * The error dialog's button listener is empty. MTSub.closePayDialog runs right away, whether
     * or not a valid activity was found for the dialog.
     */
    fun showPayErrorDialog(code: Int) {
        FragmentUtils.getValidActivity(this)?.let { activity ->
            VipDialogs.showPayErrorDialog(
                activity,
                config.themePathInt,
                object : VipDialogs.OnClickListener {
                    override fun onClick() {
                    }
                }
            )
        }
        MTSub.closePayDialog()
    }

    /**
     * The task is posted on the VIP info view, so the cached account status is read when it runs,
     * not at the time of the tap. Limit type 1 shows a string resource and type 2 a fixed message;
     * any other value shows nothing.
     */
    fun showAccountTipsDelayed(delayMillis: Long) {
        binding.mtsubVipTvVipSubVipInfo.postDelayed({
            val accountStatus = VipInfoCache.getVipInfo()
            if (accountStatus?.membership()?.limitType() == 1) {
                FragmentUtils.getValidActivity(this)?.let {
                    VipDialogs.showMessageDialog(
                        config.themePathInt,
                        it,
                        ResourceUtils.getString(R.string.mtsub_vip__dialog_vip_sub_user_msg)
                    )
                }
            } else if (accountStatus?.membership()?.limitType() == 2) {
                FragmentUtils.getValidActivity(this)?.let {
                    VipDialogs.showMessageDialog(
                        config.themePathInt,
                        it,
                        "\u76d1\u6d4b\u5230\u8be5\u8d26\u53f7\u5b58\u5728\u98ce\u9669\uff0c\u76f8\u5173\u6743\u76ca\u6682\u4e0d\u53ef\u7528"
                    )
                }
            }
        }, delayMillis)
    }

    /**
     * The host is notified with onWindowShown right after the base class show call returns.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        callback?.onWindowShown()
    }

    fun onCountdownTick(seconds: Long) {
    }
}
