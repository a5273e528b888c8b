/*
 * Shows a subscription purchase window as a dialog fragment: it inflates one of two layouts, binds
 * its views, applies show/hide rules from MTSubWindowConfigForServe and sends every click to a
 * handler. A VipSubDialogPresenter, built in the three-argument constructor with a reference to
 * this fragment, holds the product tabs, the product adapter, VIP info requests and payment. The
 * fragment exposes public methods that refresh the user, product, protocol and pay-channel areas
 * and show result dialogs. A payment runs through submitPayment, then onProductPaymentSubmitClick,
 * then checkProductPaymentSubmit for the agreement and login checks, then
 * submitPaymentWithConfirm, and ends in presenter.pay. Only the three-argument constructor gives a
 * usable instance; the no-argument one leaves presenter null, and onCreate then dismisses the
 * fragment.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.RestrictTo
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import vendor.subscription.sdk.internal.data.ProductListData
import vendor.subscription.sdk.internal.data.ValidContractResult as ValidContractData
import vendor.subscription.sdk.internal.data.AccountStatusResult as VipInfoData
import vendor.library.subscribe.ui.callback.SubRequestCallback
import com.renvozo.library.mtsub.core.config.MTSubConstants
import vendor.subscription.sdk.internal.core.config.SubConfig as MTSubGlobalConfig
import kotlinx.coroutines.Dispatchers
import com.renvozo.library.mtsub.core.log.DebugLog as MTSubLogger
import com.renvozo.library.mtsub.core.log.Analytics as MTSubStatistics
import com.renvozo.library.mtsub.core.utils.CacheKeyUtil
import com.renvozo.library.mtsub.core.util.NetworkUtils as NetworkUtil
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.VipSubStateCallback
import com.renvozo.library.mtsubxml.api.ext.ProductExt
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManager
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.data.VipInfoCache
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import com.renvozo.library.mtsubxml.ui.product.VipSubProductListener
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import com.renvozo.library.mtsubxml.util.ClickUtils
import com.renvozo.library.mtsubxml.util.CustomLoadingHelper
import com.renvozo.library.mtsubxml.util.DialogHelper
import com.renvozo.library.mtsubxml.util.DimenUtils
import com.renvozo.library.mtsubxml.util.FragmentUtils
import com.renvozo.library.mtsubxml.util.ImageLoader
import vendor.library.subscribe.ui.widget.VipLoadingHelper as LoadingDialogHelper
import com.renvozo.library.mtsubxml.util.ResourceUtils
import com.renvozo.library.mtsubxml.util.RoundCornerTransformation
import vendor.library.subscribe.ui.widget.VipToast as ToastHelper
import com.renvozo.library.mtsubxml.util.ViewUtils
import com.renvozo.library.mtsubxml.util.VipSubTextHelper
import com.renvozo.library.mtsubxml.util.VipSubUiHelper
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog
import com.renvozo.library.mtsubxml.widget.FlexBoxLayout
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.MarqueeTextView
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * Serves as the click listener for every bound view and as the product adapter's listener, so both
 * onClick and the onProduct callbacks arrive here. As a CoroutineScope, any coroutine launched on
 * it is tied to the fragment lifecycle.
 */
class VipSubDialogFragment : BaseVipSubDialogFragment, View.OnClickListener, CoroutineScope,
    VipSubProductListener {

    companion object {
        /**
         * Fetches the VIP group status and shows it as plain text in a message dialog on the given
         * activity. Only the success callback is overridden, so nothing is shown when the request
         * fails.
         */
        fun requestVipGroupInfo(activity: FragmentActivity, themePathInt: Int, appId: Long, vipGroupId: String) {
            VipSubApiHelper.getVipInfo(appId, vipGroupId, object : SubRequestCallback<VipInfoData> {
                override fun onSubRequestSuccess(data: VipInfoData) {
                    DialogHelper.showMessageDialog(
                        themePathInt,
                        activity,
                        VipSubTextHelper.getVipInfoText(data).toString()
                    )
                }
            })
        }
    }

    /**
     * Set once in a constructor and never reassigned. Because it is a val, the smart casts after
     * the `presenter == null` checks in onCreate and onViewCreated let later calls skip the
     * safe-call operator.
     */
    private val presenter: VipSubDialogPresenter?
    private var hostActivity: FragmentActivity? = activity
    /**
     * Taken from inputConfig.vipWindowCallback and set to null in releaseResources, so the window
     * callbacks stop after release.
     */
    private var callback: MTSubXml.VipWindowCallback? = null
    private var stateCallback: VipSubStateCallback? = null
    /**
     * The default instance is used only by a fragment built with the no-argument constructor; the
     * main constructor replaces it with the caller's config, and the code below both reads it and
     * writes subPayDialogStyleType into it.
     */
    private var serveConfig: MTSubWindowConfigForServe = MTSubWindowConfigForServe()
    /**
     * Written in createContentView and read in onResume, which skips its refresh during the first
     * 2000 ms after the view was created.
     */
    private var createTimeMillis: Long = 0L
    /**
     * Set in submitPayment from the presenter's choice for the pay channel, then reused by the
     * retry dialog and the agreement-dialog path through getOwnPayPlatform().
     */
    private var ownPayPlatform: MTSubConstants.OwnPayPlatform? = null
    /**
     * Overwritten on every onProductPaymentSubmitClick call, so a call that leaves out the
     * argument resets it to 0.
     */
    private var paySourceType: Int = 0
    /**
     * Created and bound to the lifecycle in onCreate; checkProductPaymentSubmit uses it for
     * Google-channel login, and releaseResources clears it.
     */
    private var googleLoginPart: VipSubFragmentPartOfGoogleLogin? = null
    /**
     * Built only when serveConfig.bannerType is 2 and the banner list, account layout and host
     * activity all exist; in every other case it stays null and the lifecycle forwards skip it.
     */
    private var bannerView: VipSubFragmentPartOfBannerView? = null
    /**
     * Kept so onProductSelected can smooth-scroll the product list that initProductList set up.
     */
    private var centerLayoutManager: CenterLayoutManager? = null

    /** 是否从续费管理页返回 */
    private var resultReturned: Boolean = false

    /** 当前充值类型，非0时会员信息可点击 */
    private var rechargeType: Int = 0

    /** 当前选中的充值页签，1 或 2 */
    private var rechargeTabIndex: Int = 1

    /**
     * Every view field below is filled by bindViews. findViewById returns null for an id the
     * inflated layout lacks, so each field is nullable and each use is guarded.
     */
    private var renewalManagementText: TextView? = null
    private var vipInfoText: MarqueeTextView? = null
    private var accountLayout: LinearLayout? = null
    private var protocolTipsText: TextView? = null
    private var protocolTipsLayout: LinearLayout? = null
    private var protocolAgreementToggle: FontIconView? = null
    private var productRecyclerView: RecyclerView? = null
    private var footerDivider1: View? = null
    private var subBackgroundView: View? = null
    private var dialogCard: ConstraintLayout? = null
    private var bannerLogoImage: ImageView? = null
    private var productSubmitTitle: TextView? = null
    private var protocolAgreementText: TextView? = null
    private var bannerImage: ImageView? = null
    private var renewalManagementLayout: LinearLayout? = null
    private var friendBuyText: TextView? = null
    private var flexBoxLayout: FlexBoxLayout? = null
    private var bannerRecyclerView: RecyclerView? = null
    private var closeIcon: FontIconView? = null
    private var vipAgreementText: TextView? = null
    private var productSubmitLayout: MtSubGradientBackgroundLayout? = null
    private var contactUsText: TextView? = null
    private var privacyPolicyText: TextView? = null
    private var faqText: TextView? = null
    private var serviceText: TextView? = null
    private var explainTop1: MtSubGradientBackgroundLayout? = null
    private var explainBottom1: MtSubGradientBackgroundLayout? = null
    private var explainTop2: MtSubGradientBackgroundLayout? = null
    private var explainBottom2: MtSubGradientBackgroundLayout? = null
    private var explainTop3: MtSubGradientBackgroundLayout? = null
    private var explainBottom3: MtSubGradientBackgroundLayout? = null
    private var redeemCodeText: TextView? = null
    private var avatarIcon: FontIconView? = null
    private var userNameText: TextView? = null
    private var userAvatarImage: ImageView? = null
    private var questionLayout: LinearLayout? = null
    private var resumeBuyLayout: LinearLayout? = null
    private var contactUsLayout: LinearLayout? = null
    private var friendBuyLayout: LinearLayout? = null
    private var privacyPolicyLayout: LinearLayout? = null
    private var serviceLayout: LinearLayout? = null
    private var redeemCodeLayout: LinearLayout? = null
    private var footerRenewalText: TextView? = null
    private var protocolAgreementWrap: RelativeLayout? = null
    private var exceptionIcon2: FontIconView? = null
    private var protocolDivider4: View? = null
    private var protocolView: View? = null
    private var protocolScrollView: ScrollView? = null
    private var protocolAgreementScrollView: ScrollView? = null
    private var productSubmitSubtitle: TextView? = null
    private var bottomBgView: View? = null
    private var exceptionIcon: FontIconView? = null
    private var exception2BgView: View? = null
    private var payChannelImage: ImageView? = null
    private var protocolLayout: LinearLayout? = null
    private var protocolExplain2Layout: LinearLayout? = null
    private var protocolAgreementText2: TextView? = null
    private var outerChannelLayout: LinearLayoutCompat? = null
    private var channelNameText: TextView? = null
    private var marketingTipText: TextView? = null

    /**
     * Bound only in the style-0 branch for channels other than Google, and they share ids with
     * protocolScrollView, protocolLayout and protocolExplain2Layout, so height or visibility
     * changes made through either name affect the same views.
     */
    private var giftScrollView: ScrollView? = null
    private var giftLayout1: LinearLayout? = null
    private var giftLayout2: LinearLayout? = null
    /**
     * Bound only when the style type is 1; until then they stay null and the style-1 helpers do
     * nothing with them.
     */
    private var protocolImageLayout: LinearLayout? = null
    private var protocolLineLayout: LinearLayout? = null
    private var protocolExplainLayout: LinearLayout? = null

    /**
     * A fragment created with this constructor, which Android also uses when it re-creates
     * fragments, has no presenter; onCreate then releases resources and dismisses it.
     */
    constructor() : super() {
        presenter = null
    }

    /**
     * Builds the presenter and copies the window config, callbacks and activity into fields before
     * the fragment is shown. The presenter is given this half-built fragment, so it must not call
     * view-dependent methods before createContentView.
     */
    constructor(
        activity: FragmentActivity,
        inputConfig: MTSubWindowConfigForServe,
        stateCallback: VipSubStateCallback? = null
    ) : super() {
        // The global SDK settings are set here, at construction time: the loading UI callback, the
        // account access token and the Google token.
        MTSub.setCustomLoadingCallback(CustomLoadingHelper.getCallback())
        callback = inputConfig.vipWindowCallback
        this.stateCallback = stateCallback
        val dialogPresenter = VipSubDialogPresenter(activity, this, inputConfig, callback, this.stateCallback)
        presenter = dialogPresenter
        MTSub.setUserIdAccessToken(AccountsBaseUtil.getAccessToken())
        serveConfig = inputConfig
        hostActivity = activity
        MTSubGlobalConfig.setGoogleToken(inputConfig.googleToken)
        // Writing half_window_type into both the transfer map and the custom-parameter map makes
        // every event and transfer that uses these maps carry it.
        inputConfig.pointArgs.transferData["half_window_type"] = "0"
        inputConfig.pointArgs.customParams["half_window_type"] = "0"
        // The theme bundle is written only while the presenter reports it unset, then marked as
        // set, so arguments are assigned at most once for this presenter.
        if (!dialogPresenter.isThemeArgumentSet()) {
            val bundle = Bundle()
            bundle.putInt("key_theme", inputConfig.themePathInt)
            arguments = bundle
            dialogPresenter.setThemeArgumentSet(true)
        }
    }

    /**
     * Adds Dispatchers.IO to the lifecycle scope's context, so code launched on this fragment runs
     * on the IO pool by default and is cancelled together with that scope.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext + Dispatchers.IO

    fun getBannerView(): VipSubFragmentPartOfBannerView? {
        return bannerView
    }

    fun getStateCallback(): VipSubStateCallback? {
        return stateCallback
    }

    fun getHostActivity(): FragmentActivity? {
        return hostActivity
    }

    fun getOwnPayPlatform(): MTSubConstants.OwnPayPlatform? {
        return ownPayPlatform
    }

    fun getPaySourceType(): Int {
        return paySourceType
    }

    /**
     * Returns the full display width in pixels from the view's resources, not the view's own
     * measured width, so it can be called before layout.
     */
    fun getScreenWidth(view: View): Int {
        return view.resources.displayMetrics.widthPixels
    }

    /**
     * Hides only the inline renewal-management text; the footer renewal entry and the Google
     * renewal layout are left as they are.
     */
    fun hideRenewalManagement() {
        renewalManagementText?.let {
            ViewUtils.gone(it)
        }
    }

    /**
     * Dismisses the global loading dialog first so it does not outlive the window, and any
     * throwable from the dismissal is logged rather than rethrown.
     */
    override fun dismissAllowingStateLoss() {
        try {
            LoadingDialogHelper.dismiss()
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            MTSubLogger.error("VipSubDialogFragment", e, "dismissAllowingStateLoss")
        }
    }

    /**
     * Records the creation time for onResume, picks the style type and then inflates the matching
     * layout. bindViews must run before returning, because onViewCreated reads the bound fields.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        createTimeMillis = System.currentTimeMillis()
        // If the style type in the config is not 0, the server's tab style replaces it only in the
        // ONLINE and BETA environments; if it is 0, the server style always applies. For example,
        // a config value of 1 in any other environment keeps layout xx1 whatever the server
        // returns.
        if (presenter != null) {
            MTSubLogger.warn("VipSubDialogFragment", null, "can't not be use at this p=$presenter c=$serveConfig")
            if (serveConfig.subPayDialogStyleType != 0) {
                if (MTSubGlobalConfig.getApiEnvironment() == MTSubAppOptions.ApiEnvironment.ONLINE ||
                    MTSubGlobalConfig.getApiEnvironment() == MTSubAppOptions.ApiEnvironment.BETA
                ) {
                    serveConfig.subPayDialogStyleType = presenter.getProductTabs().styleType
                }
            } else {
                serveConfig.subPayDialogStyleType = presenter.getProductTabs().styleType
            }
        }
        // Style type 1 selects the xx1 layout; every other value, including ones the server may
        // return, uses the default layout.
        val rootView = if (serveConfig.subPayDialogStyleType == 1) {
            inflater.inflate(R.layout.mtsub_vip__dialog_fragment_vip_sub_xx1, container, false)
        } else {
            inflater.inflate(R.layout.mtsub_vip__dialog_fragment_vip_sub, container, false)
        }
        bindViews(rootView)
        return rootView
    }

    /**
     * Caches every view that later methods use. It is public and can be called again with a
     * different root to point all fields at that hierarchy.
     */
    fun bindViews(view: View) {
        renewalManagementText = view.findViewById(R.id.mtsub_vip__tv_vip_sub_renewal_management)
        vipInfoText = view.findViewById(R.id.mtsub_vip__tv_vip_sub_vip_info)
        accountLayout = view.findViewById(R.id.layout_account)
        protocolTipsText = view.findViewById(R.id.mtsub_vip__tv_vip_sub_protocol_agreement_tips_text)
        protocolTipsLayout = view.findViewById(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips)
        protocolAgreementToggle = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_agreement)
        productRecyclerView = view.findViewById(R.id.mtsub_vip__rv_vip_sub_vip_products)
        footerDivider1 = view.findViewById(R.id.mtsub_vip__v_footer_link_divider_1)
        subBackgroundView = view.findViewById(R.id.mtsub_vip__v_sub_background)
        dialogCard = view.findViewById(R.id.mtsub_vip__cl_vip_sub_dialog_card)
        bannerLogoImage = view.findViewById(R.id.mtsub_vip__rv_vip_sub_banner_logo)
        productSubmitTitle = view.findViewById(R.id.mtsub_vip__tv_vip_sub_product_submit_title)
        protocolAgreementText = view.findViewById(R.id.mtsub_vip__tv_vip_protocol_agreement)
        bannerImage = view.findViewById(R.id.mtsub_vip__rv_vip_sub_banner)
        renewalManagementLayout = view.findViewById(R.id.sub_renewal_management_layout)
        friendBuyText = view.findViewById(R.id.mtsub_vip__tv_footer_friend_buy)
        flexBoxLayout = view.findViewById(R.id.flex_box_layout)
        bannerRecyclerView = view.findViewById(R.id.mtsub_vip__rv_vip_sub_banner_rv)
        closeIcon = view.findViewById(R.id.mtsub_vip__iv_vip_sub_close)
        vipAgreementText = view.findViewById(R.id.mtsub_vip__tv_footer_vip_agreement)
        productSubmitLayout = view.findViewById(R.id.mtsub_vip__ll_vip_sub_product_submit)
        contactUsText = view.findViewById(R.id.mtsub_vip__tv_footer_contact_us)
        privacyPolicyText = view.findViewById(R.id.mtsub_vip__tv_footer_privacy_policy)
        faqText = view.findViewById(R.id.mtsub_vip__tv_footer_faq)
        serviceText = view.findViewById(R.id.mtsub_vip__tv_footer_service)
        explainTop1 = view.findViewById(R.id.mtsub_vip__explain_top1)
        explainBottom1 = view.findViewById(R.id.mtsub_vip__explain_bottom1)
        explainTop2 = view.findViewById(R.id.mtsub_vip__explain_top2)
        explainBottom2 = view.findViewById(R.id.mtsub_vip__explain_bottom2)
        explainTop3 = view.findViewById(R.id.mtsub_vip__explain_top3)
        explainBottom3 = view.findViewById(R.id.mtsub_vip__explain_bottom3)
        redeemCodeText = view.findViewById(R.id.mtsub_vip__tv_footer_redeem_code)
        avatarIcon = view.findViewById(R.id.mtsub_vip__iv_vip_sub_avatar)
        userNameText = view.findViewById(R.id.mtsub_vip__tv_vip_sub_user_name)
        userAvatarImage = view.findViewById(R.id.mtsub_vip__iv_vip_sub_user_avatar)
        questionLayout = view.findViewById(R.id.question_layout)
        resumeBuyLayout = view.findViewById(R.id.resume_buy_layout)
        contactUsLayout = view.findViewById(R.id.contact_us_layout)
        friendBuyLayout = view.findViewById(R.id.friend_buy_layout)
        privacyPolicyLayout = view.findViewById(R.id.privacy_policy_layout)
        serviceLayout = view.findViewById(R.id.service_layout)
        redeemCodeLayout = view.findViewById(R.id.redeem_code_layout)
        footerRenewalText = view.findViewById(R.id.mtsub_vip__tv_footer_sub_renewal_management)
        protocolAgreementWrap = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_agreement_wrap)
        exceptionIcon2 = view.findViewById(R.id.mtsub_vip__iv_vip_sub_exception2)
        protocolDivider4 = view.findViewById(R.id.mtsub_vip__v_footer_link_divider_4)
        protocolView = view.findViewById(R.id.mtsub_vip__tv_vip_protocol_view)
        protocolScrollView = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_llll)
        protocolAgreementScrollView = view.findViewById(R.id.mtsub_vip__tv_vip_protocol_agreement_sv)
        productSubmitSubtitle = view.findViewById(R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle)
        bottomBgView = view.findViewById(R.id.mtsub_vip__tv_vip_bottom_bg)
        exceptionIcon = view.findViewById(R.id.mtsub_vip__iv_vip_sub_exception)
        exception2BgView = view.findViewById(R.id.mtsub_vip__iv_vip_sub_exception2_bg)
        payChannelImage = view.findViewById(R.id.mtsub_vip__pay_channel_iv)
        protocolLayout = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_ll)
        protocolExplain2Layout = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_explain2)
        protocolAgreementText2 = view.findViewById(R.id.mtsub_vip__tv_vip_protocol_agreement2)
        outerChannelLayout = view.findViewById(R.id.mtsub_vip__outer_show_channel_ll)
        channelNameText = view.findViewById(R.id.mtsub_vip__channel_name_tv)
        marketingTipText = view.findViewById(R.id.mtsub_vip__marketing_tip_tv)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no presenter there is nothing to load, so the window releases, closes and logs
        // right away. The return keeps googleLoginPart unset and onWindowCreated from firing.
        if (presenter == null) {
            releaseResources()
            dismiss()
            MTSubLogger.warn("VipSubDialogFragment", null, "on-create fail! p=$presenter")
            return
        }
        // The Google login part must exist before any payment click reaches
        // checkProductPaymentSubmit, and binding it to the lifecycle lets it follow the fragment's
        // lifecycle events.
        val googleLogin = VipSubFragmentPartOfGoogleLogin()
        googleLoginPart = googleLogin
        googleLogin.bind(lifecycle, this)
        // A saved state, when present, wins over the original arguments, so after re-creation the
        // presenter restores what it saved rather than only the initial theme bundle.
        presenter.restoreState(savedInstanceState ?: arguments)
        callback?.onWindowCreated()
    }

    /**
     * Releases resources after super.onDestroy, then stops the product countdown and tells the
     * state callback; releaseResources may already have run from onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
        presenter?.getProductAdapter()?.releaseCountdown()
        stateCallback?.onDestroy()
    }

    /**
     * Pauses the banner and the product countdown together so neither ticks while the window is in
     * the background.
     */
    override fun onPause() {
        super.onPause()
        bannerView?.onPause()
        presenter?.getProductAdapter()?.pauseCountdown()
    }

    override fun onResume() {
        super.onResume()
        // onViewCreated has just loaded everything, so a resume within 2000 ms of
        // createContentView is treated as the first one and skipped. For example, created at t and
        // resumed at t+800 skips; resumed at t+5000 after returning from another screen refreshes.
        if (System.currentTimeMillis() - createTimeMillis < 2000L) {
            return
        }
        bannerView?.onResume()
        presenter?.refreshOnResume()
        presenter?.getProductAdapter()?.resumeCountdown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. Any OK result, including the renewal screen started with
        // request code 100, sets resultReturned so that the next updateUserInfo keeps the renewal
        // entry hidden once and then resets the flag.
        if (-1 == resultCode) {
            resultReturned = true
            ViewUtils.gone(renewalManagementText)
            if (MTSubGlobalConfig.isGoogleChannel()) {
                ViewUtils.gone(renewalManagementLayout)
                // On Google the renewal item sits inside the flex box, so the box is laid out
                // again after the item is removed.
                flexBoxLayout?.requestLayout()
            }
        }
    }

    /**
     * Sets up the whole window in order: background and entry animation, click listeners,
     * config-driven footer visibility, style-specific explain and protocol sizing, data loading,
     * banner, channel layout, then user info and the product list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (presenter == null) {
            MTSubLogger.warn("VipSubDialogFragment", null, "can't not be use at this p=$presenter")
            return
        }
        // Returns at once when there is no presenter, so the setup below may assume it is not
        // null.
        dialog?.window?.setBackgroundDrawable(presenter.getWindowBackground(view))
        // The entry animation runs only when both the dim background and the card exist.
        subBackgroundView?.let { background ->
            dialogCard?.let { card ->
                VipSubAnimator.show(view, background, card)
            }
        }
        subBackgroundView?.setOnClickListener(this)
        closeIcon?.let {
            it.setText(R.string.mtsub_close)
            it.setOnClickListener(this)
        }
        // 用户协议去掉书名号
        val agreementText = Regex("[\u300a\u300b]").replace(VipSubTextHelper.getVipAgreementTitle(), "")
        vipAgreementText?.text = agreementText
        productSubmitLayout?.setOnClickListener(this)
        contactUsText?.setOnClickListener(this)
        vipAgreementText?.setOnClickListener(this)
        friendBuyText?.setOnClickListener(this)
        privacyPolicyText?.setOnClickListener(this)
        faqText?.setOnClickListener(this)
        serviceText?.setOnClickListener(this)
        redeemCodeText?.setOnClickListener(this)
        avatarIcon?.setOnClickListener(this)
        userAvatarImage?.setOnClickListener(this)
        vipInfoText?.setOnClickListener(this)
        userNameText?.setOnClickListener(this)
        resumeBuyLayout?.setOnClickListener(this)
        renewalManagementText?.setOnClickListener(this)
        footerRenewalText?.setOnClickListener(this)
        protocolAgreementWrap?.setOnClickListener(this)

        // Footer entries follow two rules: friend buy, contact us, privacy and agreement are
        // hidden when their flag is off, while FAQ, service and redeem code are shown only when
        // their flag is on. Nothing here sets them back, so later config changes have no effect on
        // an existing view.
        if (!serveConfig.friendBuyViewVisible) {
            friendBuyLayout?.visibility = View.GONE
        } else if (serveConfig.friendBuyColor.isNotEmpty()) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // friendBuyColor must be a valid color string such as "#RRGGBB" whenever it is not
            // empty.
            friendBuyText?.setTextColor(Color.parseColor(serveConfig.friendBuyColor))
        }
        if (!serveConfig.contactUsViewVisible) {
            contactUsLayout?.visibility = View.GONE
        }
        if (serveConfig.faqViewVisible) {
            questionLayout?.visibility = View.VISIBLE
        }
        if (!serveConfig.vipPrivacyVisible) {
            privacyPolicyLayout?.visibility = View.GONE
        }
        if (serveConfig.serviceViewVisible) {
            serviceLayout?.visibility = View.VISIBLE
        }
        if (!serveConfig.vipAgreementVisible) {
            vipAgreementText?.visibility = View.GONE
        }
        // Redeem codes are never offered on the Google channel, even when the config enables them.
        if (serveConfig.redeemCodeViewVisible && !MTSubGlobalConfig.isGoogleChannel()) {
            redeemCodeLayout?.visibility = View.VISIBLE
        }
        // The Google channel shows restore-purchase and removes the agreement checkbox area. When
        // contact, renewal, privacy and service are all off, the last divider is hidden and the
        // flex box gets a 26 dp end margin.
        if (MTSubGlobalConfig.isGoogleChannel()) {
            resumeBuyLayout?.visibility = View.VISIBLE
            if (!serveConfig.contactUsViewVisible && !serveConfig.renewalManagementVisible &&
                !serveConfig.vipPrivacyVisible && !serveConfig.serviceViewVisible
            ) {
                protocolDivider4?.visibility = View.GONE
                (flexBoxLayout?.layoutParams as ConstraintLayout.LayoutParams).marginEnd = DimenUtils.dpToPx(26)
            }
            protocolAgreementScrollView?.visibility = View.GONE
            protocolAgreementWrap?.visibility = View.GONE
            bottomBgView?.visibility = View.GONE
        }
        flexBoxLayout?.setHorizontalSpace(8)
        flexBoxLayout?.setVerticalSpace(8)
        userNameText?.highlightColor = Color.TRANSPARENT
        protocolAgreementText?.highlightColor = Color.TRANSPARENT

        // Style 1 has a single toggle button that switches between two recharge tabs; the button
        // label is always the title of the tab the user would switch to, not the current one.
        if (serveConfig.subPayDialogStyleType == 1) {
            val tabButton = view.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__tv_vip_sub_btn_ll)
            val tabText = view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_btn)
            // If tab 0 is marked selected, tab 0 is current (index 1) and the label shows tab 1's
            // title. Otherwise tab 1 becomes current and its products replace the presenter's
            // list. Both branches index tabs[0] and tabs[1], so style 1 needs at least two tabs.
            if (presenter.getProductTabs().tabs[0].selected == 1) {
                tabText.text = presenter.getProductTabs().tabs[1].title
                rechargeType = presenter.getProductTabs().tabs[0].rechargeType
                rechargeTabIndex = 1
            } else {
                tabText.text = presenter.getProductTabs().tabs[0].title
                rechargeType = presenter.getProductTabs().tabs[1].rechargeType
                presenter.setProductListData(ProductListData(presenter.getProductTabs().tabs[1].products))
                rechargeTabIndex = 2
            }
            // 切换充值页签
            tabButton.setOnClickListener {
                if (rechargeTabIndex == 1) {
                    rechargeTabIndex = 2
                    tabText.text = presenter.getProductTabs().tabs[0].title
                    rechargeType = presenter.getProductTabs().tabs[1].rechargeType
                    presenter.setProductListData(ProductListData(presenter.getProductTabs().tabs[1].products))
                    updateVipInfoText()
                    val params = HashMap<String, String>()
                    params["click_type"] = "1"
                    params.putAll(serveConfig.pointArgs.customParams)
                    MTSubStatistics.onEvent("vip_halfwindow_recharge_type_click", customParams = params)
                } else {
                    rechargeTabIndex = 1
                    tabText.text = presenter.getProductTabs().tabs[1].title
                    rechargeType = presenter.getProductTabs().tabs[0].rechargeType
                    presenter.setProductListData(ProductListData(presenter.getProductTabs().tabs[0].products))
                    updateVipInfoText()
                    val params = HashMap<String, String>()
                    params["click_type"] = "2"
                    params.putAll(serveConfig.pointArgs.customParams)
                    MTSubStatistics.onEvent("vip_halfwindow_recharge_type_click", customParams = params)
                }
            }
        } else if (serveConfig.subPayDialogStyleType == 0 && !MTSubGlobalConfig.isGoogleChannel()) {
            giftScrollView = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_llll)
            giftLayout1 = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_ll)
            giftLayout2 = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_explain2)
            var maxExplain1Width = 0f
            var maxExplain2Width = 0f
            for (tab in presenter.getProductTabs().tabs) {
                for (product in tab.products) {
                    product.explainInfo?.explain1?.let {
                        val width = VipSubUiHelper.measureTextWidth(it)
                        if (maxExplain1Width < width) {
                            maxExplain1Width = width
                        }
                    }
                    product.explainInfo?.explain2?.let {
                        val width = VipSubUiHelper.measureTextWidth(it)
                        if (maxExplain2Width < width) {
                            maxExplain2Width = width
                        }
                    }
                }
            }
            // The gift area appears if any product has a non-empty explain text. A single row is
            // used when both widths fit the screen and one of them is zero; otherwise two rows are
            // used.
            if (maxExplain1Width != 0f || maxExplain2Width != 0f) {
                giftScrollView?.visibility = View.VISIBLE
                explainTop1?.visibility = View.VISIBLE
                explainBottom1?.visibility = View.VISIBLE
                explainTop2?.visibility = View.VISIBLE
                explainBottom2?.visibility = View.VISIBLE
                explainTop3?.visibility = View.VISIBLE
                explainBottom3?.visibility = View.VISIBLE
                protocolAgreementText?.let { textView ->
                    if (!(maxExplain1Width > getScreenWidth(textView)) && !(maxExplain2Width > getScreenWidth(textView)) &&
                        (maxExplain1Width == 0f || maxExplain2Width == 0f)
                    ) {
                        // One-row height: 8 + 17 + 8 + 4 = 37 dp. protocolScrollView is the same
                        // view as giftScrollView, and the row whose widest text measured zero is
                        // hidden.
                        protocolScrollView?.layoutParams?.height =
                            DimenUtils.dpToPx(8) + DimenUtils.dpToPx(17) + DimenUtils.dpToPx(8) + DimenUtils.dpToPx(4)
                        if (maxExplain1Width == 0f) {
                            protocolLayout?.visibility = View.GONE
                        }
                        if (maxExplain2Width == 0f) {
                            protocolExplain2Layout?.visibility = View.GONE
                        }
                    } else {
                        // Two-row height: 8 + 17 + 8 + 17 + 8 + 4 = 62 dp, used when both explain
                        // lines exist or either one is wider than the screen.
                        protocolScrollView?.layoutParams?.height =
                            DimenUtils.dpToPx(8) + DimenUtils.dpToPx(17) + DimenUtils.dpToPx(8) +
                                    DimenUtils.dpToPx(17) + DimenUtils.dpToPx(8) + DimenUtils.dpToPx(4)
                    }
                }
            }
            var maxProtocolWidth = 0f
            for (tab in presenter.getProductTabs().tabs) {
                for (product in tab.products) {
                    val width = VipSubUiHelper.measureTextWidth(product.agreementInfo.protocolText)
                    if (maxProtocolWidth < width) {
                        maxProtocolWidth = width
                    }
                }
            }
            protocolAgreementText?.visibility = View.VISIBLE
            val wrapParams = protocolAgreementWrap?.layoutParams as ConstraintLayout.LayoutParams
            // Unless giftLayout1 has an explicit height of 0, the agreement checkbox is pushed
            // below the gift area by its layout height plus 12 dp; with the 37 dp single row that
            // gives a 49 dp top margin.
            giftLayout1?.let { layout ->
                val layoutParams = layout.layoutParams
                if (!(layoutParams != null && layoutParams.height == 0)) {
                    giftScrollView?.layoutParams?.let {
                        wrapParams.topMargin = it.height + DimenUtils.dpToPx(12)
                    }
                }
            }
        }

        // Style 1 sizes its protocol explain rows from the widest explain1 text over all tabs, and
        // products without explain info are skipped by the continue.
        if (serveConfig.subPayDialogStyleType == 1) {
            protocolLineLayout = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_lll)
            protocolImageLayout = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_ll)
            var maxExplainWidth = 0f
            for (tab in presenter.getProductTabs().tabs) {
                for (product in tab.products) {
                    val explain = product.explainInfo?.explain1 ?: continue
                    val width = VipSubUiHelper.measureTextWidth(explain)
                    if (maxExplainWidth < width) {
                        maxExplainWidth = width
                    }
                }
            }
            if (maxExplainWidth != 0f) {
                protocolLineLayout?.visibility = View.VISIBLE
                protocolExplainLayout?.visibility = View.VISIBLE
                val screenWidth = protocolAgreementText?.let { getScreenWidth(it) }
                // A widest explain text wider than the screen gets the tall sizes (37, 37 and 25
                // dp); otherwise the compact sizes are used (29, 29 and 17 dp).
                if (maxExplainWidth > screenWidth!!) {
                    protocolExplainLayout?.layoutParams?.height = DimenUtils.dpToPx(37)
                    protocolLineLayout?.layoutParams?.height = DimenUtils.dpToPx(37)
                    protocolImageLayout?.layoutParams?.height = DimenUtils.dpToPx(25)
                } else {
                    protocolExplainLayout?.layoutParams?.height = DimenUtils.dpToPx(29)
                    protocolLineLayout?.layoutParams?.height = DimenUtils.dpToPx(29)
                    protocolImageLayout?.layoutParams?.height = DimenUtils.dpToPx(17)
                }
            }
            var maxProtocolWidth = 0f
            for (tab in presenter.getProductTabs().tabs) {
                for (product in tab.products) {
                    val width = VipSubUiHelper.measureTextWidth(product.agreementInfo.protocolText)
                    if (maxProtocolWidth < width) {
                        maxProtocolWidth = width
                    }
                }
            }
            if (!MTSubGlobalConfig.isGoogleChannel()) {
                protocolAgreementText?.visibility = View.VISIBLE
                protocolAgreementText2?.visibility = View.GONE
                protocolAgreementText?.let {
                    // The protocol text gets a fixed 45 dp height when half of its widest width
                    // exceeds the screen width minus 60 dp. For example, at 1080 px and density 3
                    // the limit is 1080 − 180 = 900, so a 1900 px text (950 after halving) gets 45
                    // dp.
                    if (maxProtocolWidth / 2 > getScreenWidth(it) - DimenUtils.dpToPx(60)) {
                        it.layoutParams.height = DimenUtils.dpToPx(45)
                    }
                }
                // When any explain row is shown, the checkbox's top margin is set from the explain
                // row heights chosen above, so the checkbox sits below them.
                if (maxExplainWidth != 0f) {
                    val wrapParams = protocolAgreementWrap?.layoutParams as ConstraintLayout.LayoutParams
                    protocolImageLayout?.let { layout ->
                        val layoutParams = layout.layoutParams
                        if (!(layoutParams != null && layoutParams.height == 0)) {
                            protocolLineLayout?.layoutParams?.let {
                                wrapParams.topMargin = it.height
                            }
                            protocolExplainLayout?.layoutParams?.let {
                                wrapParams.topMargin = it.height
                            }
                        }
                    }
                }
            } else {
                // The Google channel uses the second protocol text view and hides the first, with
                // the same 45 dp rule.
                protocolAgreementText2?.visibility = View.VISIBLE
                protocolAgreementText?.visibility = View.GONE
                protocolAgreementText2?.let {
                    if (maxProtocolWidth / 2 > getScreenWidth(it) - DimenUtils.dpToPx(60)) {
                        it.layoutParams.height = DimenUtils.dpToPx(45)
                    }
                }
            }
        }

        // Data loading starts only after the layouts above are sized, and before the banner and
        // product list are set up.
        presenter.loadData()
        if (serveConfig.bannerType == 1) {
            bannerRecyclerView?.visibility = View.GONE
            // With banner type 1 the banner list is hidden, and the account row's top margin is
            // (screen width − 32 dp) × 0.50145775. For example, 1080 px at density 3 gives (1080 −
            // 96) × 0.50145775 ≈ 493 px.
            accountLayout?.let { layout ->
                val width = getScreenWidth(layout) - DimenUtils.dpToPx(32)
                (layout.layoutParams as ConstraintLayout.LayoutParams).topMargin = (width * 0.50145775f).toInt()
            }
        } else if (serveConfig.bannerType == 2) {
            val bannerRv = bannerRecyclerView
            val account = accountLayout
            val activity = getHostActivity()
            // The banner part is built only if the list, the account row and the activity all
            // exist; otherwise bannerView stays null and the banner data is still requested.
            bannerView = if (bannerRv != null && account != null && activity != null) {
                VipSubFragmentPartOfBannerView(
                    bannerRv,
                    activity,
                    MTSubGlobalConfig.isGoogleChannel(),
                    account,
                    callback,
                    serveConfig.pointArgs
                )
            } else {
                null
            }
            bannerLogoImage?.visibility = View.VISIBLE
            bannerLogoImage?.let {
                ImageLoader.load(serveConfig.vipLogoImage, it)
            }
            presenter.loadBanner()
        }

        // An empty banner image string makes the image INVISIBLE, which keeps its layout space. A
        // non-empty one is resized from the presenter and drawn with only the top corners rounded.
        if (presenter.getBannerImage().isNotEmpty()) {
            bannerImage?.layoutParams = presenter.getBannerLayoutParams(requireActivity())
            try {
                // A value that parses as an integer is loaded as a drawable resource id with a
                // cache signature from CacheKeyUtil. A value that fails to parse, such as a URL,
                // throws and is loaded as a string in the catch block without that signature.
                val resId = Integer.parseInt(presenter.getBannerImage())
                bannerImage?.let { image ->
                    Glide.with(image).load(resId)
                        .signature(ObjectKey(CacheKeyUtil.getKey()))
                        .apply(
                            RequestOptions.bitmapTransform(
                                RoundCornerTransformation(
                                    requireActivity(),
                                    presenter.getBannerCornerRadius(view),
                                    bottomLeft = false,
                                    bottomRight = false
                                )
                            )
                        )
                        .into(image)
                }
            } catch (e: Throwable) {
                bannerImage?.let { image ->
                    Glide.with(image).load(presenter.getBannerImage())
                        .apply(
                            RequestOptions.bitmapTransform(
                                RoundCornerTransformation(
                                    requireActivity(),
                                    presenter.getBannerCornerRadius(view),
                                    bottomLeft = false,
                                    bottomRight = false
                                )
                            )
                        )
                        .into(image)
                }
            }
        } else {
            bannerImage?.visibility = View.INVISIBLE
        }

        // The Google channel hides the agreement footer link and its divider and makes the account
        // row INVISIBLE. It lets VipSubUiHelper adjust the product list and puts the submit button
        // 20 dp below it.
        if (MTSubGlobalConfig.isGoogleChannel()) {
            footerDivider1?.visibility = View.GONE
            vipAgreementText?.visibility = View.GONE
            accountLayout?.visibility = View.INVISIBLE
            VipSubUiHelper.adjustProductList(productRecyclerView, presenter.getProductListData())
            productSubmitLayout?.let {
                (it.layoutParams as ConstraintLayout.LayoutParams).topMargin = DimenUtils.dpToPx(20)
            }
        } else {
            // Outside the Google channel the horizontal product list gets item spacing. When
            // payChannelShowType is 1 a tappable pay-channel row is added, and the submit button
            // moves down by a further 48 dp to make room for it.
            productRecyclerView?.addItemDecoration(
                VipSubItemDecoration(DimenUtils.dpToPxFloat(16f), DimenUtils.dpToPxFloat(2f), true)
            )
            if (presenter.getProductTabs().payChannelShowType == 1 && !MTSubGlobalConfig.isGoogleChannel()) {
                // Tapping the channel row notifies the window callback, logs the channel of the
                // selected product, and starts a payment with no explicit channel and isSwitch set
                // to true.
                outerChannelLayout?.setOnClickListener {
                    presenter.getProductAdapter()?.getSelectedProduct()?.let { product ->
                        callback?.onPayChannelClick(product)
                    }
                    val params = HashMap<String, String>()
                    params["half_window_type"] = "0"
                    presenter.getProductAdapter()?.getSelectedProduct()?.let { product ->
                        ProductExt.getPayChannel(product)?.let { channel ->
                            params["pay_channel"] = channel.payChannel
                        }
                    }
                    MTSubStatistics.onEvent("vip_pay_channel_click", customParams = params)
                    submitPayment(null, true)
                }
                productSubmitLayout?.let {
                    (it.layoutParams as ConstraintLayout.LayoutParams).topMargin += DimenUtils.dpToPx(48)
                }
            }
        }
        // Asks for fresh VIP info, draws the user area from the cached VIP info at once, and then
        // builds the product list.
        requestVipInfo()
        updateUserInfo()
        initProductList()
    }

    /**
     * Builds the product adapter from the presenter's current list and registers it with the
     * presenter before attaching it, so later presenter calls reach the same adapter. Nothing
     * happens if the layout has no product list.
     */
    fun initProductList() {
        val recyclerView = productRecyclerView
        if (recyclerView != null) {
            val adapter = VipSubProductAdapter(this, recyclerView, MTSubGlobalConfig.isGoogleChannel())
            presenter?.getProductListData()?.let {
                adapter.updateProducts(it)
            }
            presenter?.setProductAdapter(adapter)
            // 1 and 0 match RecyclerView's VERTICAL and HORIZONTAL values, so the Google channel
            // stacks products vertically and other channels scroll horizontally.
            val orientation = if (MTSubGlobalConfig.isGoogleChannel()) 1 else 0
            val context = recyclerView.context
            val layoutManager = CenterLayoutManagerWithInitPosition(context, orientation)
            val defPosition = adapter.getSelectedPosition()
            // An initial scroll is scheduled only when the preselected item is past the first one.
            // The offset is (screen width − 107 dp) / 2; for example, at 1080 px and density 3:
            // (1080 − 321) / 2 = 379 px.
            if (-1 != defPosition && defPosition > 0) {
                val offset = (getScreenWidth(recyclerView) - DimenUtils.dpToPxFloat(107f)) / 2.0f
                layoutManager.setPendingScroll(adapter.getSelectedPosition(), offset.toInt())
            }
            centerLayoutManager = layoutManager
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
        }
    }

    /**
     * The presenter records the selection first; then the list scrolls to center the item, and the
     * submit button, protocol area and pay-channel row are redrawn for that product.
     */
    override fun onProductSelected(product: ProductListData.ListData, position: Int) {
        presenter?.selectProduct(product, position)
        val recyclerView = productRecyclerView
        // Scrolling is skipped before the list has been laid out (width 0) and for position −1.
        if (recyclerView != null && recyclerView.width > 0 && -1 != position) {
            centerLayoutManager?.smoothScrollToPosition(recyclerView, null, position)
        }
        updateSubmitButton(product)
        updateProtocol(product)
        updatePayChannel(product)
    }

    override fun onProductExposed(product: ProductListData.ListData, position: Int) {
        presenter?.exposeProduct(product, position)
    }

    /**
     * When a product countdown ends, the shared countdown is cancelled and the product list is
     * requested again, so the adapter gets fresh prices.
     */
    override fun onCountdownFinished() {
        presenter?.getProductAdapter()?.countdownHelper?.cancel()
        presenter?.requestProductList()
    }

    /**
     * Shows the subtitle only when it is non-empty, and sets the title to 14 sp with a subtitle or
     * 16 sp alone, so the two lines fit the button.
     */
    fun updateSubmitButton(product: ProductListData.ListData) {
        productSubmitTitle?.text = ProductExt.getSubmitTitle(product)
        productSubmitSubtitle?.let { subtitle ->
            val text = ProductExt.getSubmitSubtitle(product)
            subtitle.text = text
            ViewUtils.visibleOrGone(subtitle, !text.isNullOrEmpty())
            if (text.isNotEmpty()) {
                productSubmitTitle?.textSize = 14f
            } else {
                productSubmitTitle?.textSize = 16f
            }
        }
    }

    /**
     * Google uses only the second protocol text. Other channels first redraw the style's explain
     * rows, then either show the protocol area or make it INVISIBLE, which keeps its space.
     */
    fun updateProtocol(product: ProductListData.ListData) {
        if (MTSubGlobalConfig.isGoogleChannel()) {
            presenter?.updateProtocolText(product, protocolAgreementText2)
        } else {
            if (serveConfig.subPayDialogStyleType == 1) {
                updateProtocolExplain(product)
            } else {
                updateGiftExplain(product)
            }
            // A product that needs explicit agreement shows the checkbox and hides protocolView. A
            // product that only needs the notice shows protocolView instead, and in both cases the
            // presenter fills the protocol text.
            if (presenter != null && presenter.needShowProtocol(product)) {
                if (ProductExt.needAgreement(product)) {
                    protocolAgreementWrap?.let { ViewUtils.visible(it) }
                    protocolView?.visibility = View.GONE
                } else {
                    protocolAgreementWrap?.let { ViewUtils.gone(it) }
                    protocolView?.visibility = View.VISIBLE
                }
                presenter.updateProtocolText(product, protocolAgreementText)
            } else {
                protocolAgreementWrap?.let { ViewUtils.invisible(it) }
                protocolAgreementText?.let { ViewUtils.invisible(it) }
            }
        }
    }

    /**
     * The channel row is shown only for a product that has a pay channel with a name other than ""
     * and only outside the Google channel; every other case falls through to GONE below.
     */
    fun updatePayChannel(product: ProductListData.ListData) {
        if (ProductExt.getPayChannel(product) != null) {
            val payChannel = ProductExt.getPayChannel(product)
            if (payChannel?.channelName != "" && !MTSubGlobalConfig.isGoogleChannel()) {
                outerChannelLayout?.visibility = View.VISIBLE
                payChannelImage?.let { image ->
                    if (ProductExt.getPayChannel(product)?.payChannel == "weixin") {
                        Glide.with(image).load(R.mipmap.mtsub_wechat).into(image)
                    } else {
                        Glide.with(image).load(R.mipmap.mtsub_alipay).into(image)
                    }
                }
                val marketingTip = ProductExt.getPayChannel(product)?.marketingTip
                // The marketing tip is hidden only when it is present and empty; a null tip still
                // makes the tip view visible.
                if (marketingTip != null && marketingTip.isEmpty()) {
                    marketingTipText?.visibility = View.GONE
                } else {
                    marketingTipText?.visibility = View.VISIBLE
                    marketingTipText?.text = ProductExt.getPayChannel(product)?.marketingTip
                }
                // Without a channel-name view the method returns before setting the name, and the
                // row stays visible.
                val channelName = channelNameText ?: return
                channelName.text = ProductExt.getPayChannel(product)?.channelName
                return
            }
        }
        outerChannelLayout?.visibility = View.GONE
    }

    /** 普通样式的赠品说明 */
    fun updateGiftExplain(product: ProductListData.ListData) {
        // Style-0 gift rows: each gift image shows when its showImage flag equals 1 and uses the
        // configured image if one is set, otherwise the bundled one. The explain1 row hides when
        // its text is empty and is left as it is when the text is null.
        val giftImage1 = giftLayout1?.findViewById<ImageView>(R.id.mtsub_vip__iv_vip_protocol_image_bg)
        if (product.explainInfo?.showImage1 == 1) {
            giftImage1?.visibility = View.VISIBLE
            if (giftImage1 != null) {
                if (serveConfig.giftImage1.isNotEmpty()) {
                    Glide.with(giftImage1).load(serveConfig.giftImage1).into(giftImage1)
                } else {
                    Glide.with(giftImage1).load(R.mipmap.mtsub_gift1).into(giftImage1)
                }
            }
        } else {
            giftImage1?.visibility = View.GONE
        }
        val badge1 = giftLayout1?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_badge)
        badge1?.text = product.explainInfo?.explain1
        product.explainInfo?.explain1?.let {
            if (it.isEmpty()) {
                protocolLayout?.visibility = View.GONE
            } else {
                protocolLayout?.visibility = View.VISIBLE
            }
        }
        val giftImage2 = giftLayout2?.findViewById<ImageView>(R.id.mtsub_vip__iv_vip_protocol_image_bg_explain2)
        if (product.explainInfo?.showImage2 == 1) {
            giftImage2?.visibility = View.VISIBLE
            if (giftImage2 != null) {
                if (serveConfig.giftImage2.isNotEmpty()) {
                    Glide.with(giftImage2).load(serveConfig.giftImage2).into(giftImage2)
                } else {
                    Glide.with(giftImage2).load(R.mipmap.mtsub_gift2).into(giftImage2)
                }
            }
        } else {
            giftImage2?.visibility = View.GONE
        }
        val badge2 = giftLayout2?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_badge_explain2)
        // Only the second gift row's text is set here; its visibility was fixed in onViewCreated
        // from the widest explain2 text.
        badge2?.text = product.explainInfo?.explain2
    }

    /** 样式1的协议说明 */
    fun updateProtocolExplain(product: ProductListData.ListData) {
        // Style-1 protocol explain: both separator lines show when explain1 and the protocol text
        // both differ from "", and a null explain1 also counts as different. The badge is scrolled
        // back to the top and made scrollable so a long text from the last product does not keep
        // its old position.
        val imageBg = protocolImageLayout?.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__iv_vip_protocol_image_bg)
        if (product.explainInfo?.showImage1 == 1) {
            imageBg?.visibility = View.VISIBLE
        } else {
            imageBg?.visibility = View.GONE
        }
        val badge = protocolImageLayout?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_badge)
        val line1 = protocolLineLayout?.findViewById<View>(R.id.mtsub_vip__iv_vip_protocol_line)
        if (product.explainInfo?.explain1 != "" && product.agreementInfo.protocolText != "") {
            line1?.visibility = View.VISIBLE
        } else {
            line1?.visibility = View.GONE
        }
        val line2 = protocolExplainLayout?.findViewById<View>(R.id.mtsub_vip__iv_vip_protocol_line)
        if (product.explainInfo?.explain1 != "" && product.agreementInfo.protocolText != "") {
            line2?.visibility = View.VISIBLE
        } else {
            line2?.visibility = View.GONE
        }
        badge?.scrollTo(0, 0)
        badge?.movementMethod = ScrollingMovementMethod.getInstance()
        badge?.text = product.explainInfo?.explain1
    }

    /**
     * The default argument reads the cache at call time, so a call without an argument shows the
     * last cached VIP info. The avatar, risk badges and renewal entry depend on login state,
     * channel and contract state.
     */
    fun updateUserInfo(vipInfo: VipInfoData? = VipInfoCache.getVipInfo()) {
        if (presenter == null) {
            return
        }
        if (AccountsBaseUtil.isLogin()) {
            userAvatarImage?.let { ViewUtils.visible(it) }
            // riskType 1 or 2 marks a risk state; logged-in users see the badge on the photo
            // avatar, logged-out users the icon version.
            if (vipInfo?.userState?.riskType == 1 || vipInfo?.userState?.riskType == 2) {
                exceptionIcon2?.let { ViewUtils.visible(it) }
                exception2BgView?.let { ViewUtils.visible(it) }
            }
            // If loading the avatar throws, the method logs and returns early, and the renewal
            // entry, user name and VIP text below are not updated.
            try {
                val avatar = userAvatarImage ?: return
                Glide.with(avatar).load(AccountsBaseUtil.getAvatarUrl())
                    .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                    .into(avatar)
            } catch (e: Throwable) {
                MTSubLogger.debug("VipSubDialogFragment", e.message)
                return
            }
            avatarIcon?.let { ViewUtils.gone(it) }
            exceptionIcon?.let { ViewUtils.gone(it) }
        } else {
            avatarIcon?.let { ViewUtils.visible(it) }
            if (vipInfo?.userState?.riskType == 1 || vipInfo?.userState?.riskType == 2) {
                exceptionIcon?.let { ViewUtils.visible(it) }
            }
            userAvatarImage?.let { ViewUtils.gone(it) }
            exceptionIcon2?.let { ViewUtils.gone(it) }
            exception2BgView?.let { ViewUtils.gone(it) }
        }
        // resultReturned suppresses the renewal entry for exactly one update after the renewal
        // screen returns OK; that update clears the flag. On Google the config flag
        // renewalManagementVisible must also be on.
        if (MTSubGlobalConfig.isGoogleChannel()) {
            if (vipInfo?.userState?.hasContract == true) {
                if (!resultReturned && serveConfig.renewalManagementVisible) {
                    renewalManagementLayout?.let { ViewUtils.visible(it) }
                    flexBoxLayout?.requestLayout()
                } else {
                    resultReturned = false
                }
            } else {
                renewalManagementLayout?.let { ViewUtils.gone(it) }
            }
        } else {
            renewalManagementText?.let { view ->
                if (vipInfo?.userState?.hasContract == true) {
                    if (!resultReturned) {
                        ViewUtils.visible(view)
                    } else {
                        resultReturned = false
                    }
                } else {
                    ViewUtils.gone(view)
                }
            }
        }
        // A null or empty user name shows the click-to-login prompt instead.
        val userName = AccountsBaseUtil.getUserName()
        userNameText?.text = if (userName.isNullOrEmpty()) {
            ResourceUtils.getString(R.string.mtsub_vip__dialog_click_login)
        } else {
            userName
        }
        userNameText?.requestLayout()
        updateVipInfoText(vipInfo)
    }

    /**
     * With a non-zero recharge type and a link list, the text becomes a highlighted link built
     * from the first link entry; otherwise it is the plain VIP status text. The link path needs at
     * least one entry in linkList.
     */
    fun updateVipInfoText(vipInfo: VipInfoData? = VipInfoCache.getVipInfo()) {
        val linkList = vipInfo?.linkList
        if (rechargeType != 0 && linkList != null) {
            vipInfoText?.let { view ->
                val text = view.context?.let { context ->
                    VipSubUiHelper.createLinkText(
                        linkList[0].content,
                        linkList[0].highlight,
                        R.attr.mtsub_color_contentLink,
                        context
                    )
                }
                view.text = text
            }
            // This replaces the fragment-wide onClick for the VIP info view, so that view no
            // longer starts login. The replacement opens the link only while rechargeType is 1 and
            // stays in place after the type changes.
            vipInfoText?.setOnClickListener {
                if (rechargeType == 1) {
                    presenter?.openVipInfoLink(linkList[0].scheme)
                }
            }
            return
        }
        vipInfoText?.text = VipSubTextHelper.getVipInfoText(vipInfo)
    }

    /**
     * force is passed on to the presenter; onUserLoginClick sets it after a fresh login.
     */
    fun requestVipInfo(force: Boolean = false) {
        presenter?.requestVipInfo(force)
    }

    /**
     * Returns the checkbox's selected state, the only input this check reads; a layout without the
     * checkbox always counts as unchecked.
     */
    fun isProtocolChecked(product: ProductListData.ListData): Boolean {
        return protocolAgreementToggle?.isSelected == true
    }

    /**
     * Fades the tips bubble to alpha 0 over 200 ms and then sets it GONE. It does nothing when the
     * fragment is no longer alive or the bubble is not visible, and checkProductPaymentSubmit sets
     * alpha back to 1 before showing it again.
     */
    fun hideAgreementTips() {
        val tipsLayout = protocolTipsLayout
        if (tipsLayout != null && FragmentUtils.isAlive(this) && tipsLayout.visibility == View.VISIBLE) {
            tipsLayout.animate()
                ?.alpha(0f)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        ViewUtils.gone(tipsLayout)
                    }
                })
                ?.setDuration(200L)
                ?.start()
        }
    }

    /** 延迟展示账号异常提示 */
    fun showRiskTipDelayed(delay: Long) {
        // Posted on the VIP info view, so nothing runs if that view is missing; the VIP info is
        // read from the cache only when the delay ends. riskType 1 shows a string resource and
        // riskType 2 a fixed message, each only if a valid activity still exists.
        vipInfoText?.postDelayed({
            val vipInfo = VipInfoCache.getVipInfo()
            if (vipInfo?.userState?.riskType == 1) {
                FragmentUtils.getValidActivity(this)?.let {
                    DialogHelper.showMessageDialog(
                        serveConfig.themePathInt,
                        it,
                        ResourceUtils.getString(R.string.mtsub_vip__dialog_vip_sub_user_msg)
                    )
                }
            } else if (vipInfo?.userState?.riskType == 2) {
                FragmentUtils.getValidActivity(this)?.let {
                    DialogHelper.showMessageDialog(
                        serveConfig.themePathInt,
                        it,
                        "\u76d1\u6d4b\u5230\u8be5\u8d26\u53f7\u5b58\u5728\u98ce\u9669\uff0c\u76f8\u5173\u6743\u76ca\u6682\u4e0d\u53ef\u7528"
                    )
                }
            }
        }, delay)
    }

    /**
     * Without a network connection only a toast is shown. Otherwise the platform for the given
     * channel is stored in ownPayPlatform before submitting, so retry paths can use it later.
     */
    fun submitPayment(payChannel: ProductListData.PayChannelInfo?, isSwitch: Boolean = false) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            ownPayPlatform = presenter?.getOwnPayPlatform(payChannel)
            onProductPaymentSubmitClick(ownPayPlatform, isSwitch = isSwitch)
        } else {
            hostActivity?.let {
                ToastHelper.show(serveConfig.themePathInt, R.string.mtsub_vip__vip_sub_network_error, it)
            }
        }
    }

    /**
     * 提交商品及支付方式到支付平台
     */
    fun onProductPaymentSubmitClick(
        platform: MTSubConstants.OwnPayPlatform?,
        paySourceType: Int = 0,
        isSwitch: Boolean = false
    ) {
        // Sets paySourceType first, so a call without that argument resets it to 0. Without a
        // selected product the method returns before the presenter hears of the submit.
        this.paySourceType = paySourceType
        val product = presenter?.getProductAdapter()?.getSelectedProduct() ?: return
        presenter?.onSubmitClick(product)
        // The checks answer with a bind id: a non-empty id refreshes VIP info and goes on to
        // payment, while null or empty means login or agreement did not pass and is reported as
        // login state "6".
        checkProductPaymentSubmit(product, hostActivity, isSwitch) { bindId: String? ->
            MTSubLogger.debug("VipSubDialogFragment", "onProductPaymentSubmitClick,bindId($bindId)")
            if (!bindId.isNullOrEmpty()) {
                requestVipInfo()
                submitPaymentWithConfirm(product, platform, bindId, isSwitch)
            } else {
                val params = HashMap<String, String>()
                params["uid"] = AccountsBaseUtil.getUid()
                params["is_login"] = AccountsBaseUtil.isLogin().toString()
                MTSubStatistics.reportLoginState(params, "6")
            }
        }
    }

    /**
     * 需要勾选协议时先提示或弹出协议弹窗，否则进行登录检查后回调 bindId
     */
    fun checkProductPaymentSubmit(
        product: ProductListData.ListData,
        activity: FragmentActivity?,
        isSwitch: Boolean,
        function: (String?) -> Unit
    ) {
        // The agreement gate applies only outside the Google channel, when the product needs the
        // protocol shown, needs explicit agreement and the box is unchecked. Passing it leads to a
        // login check whose uid becomes the bind id.
        MTSubLogger.debug("VipSubDialogFragment", "checkProductPaymentSubmit")
        if (presenter != null && presenter.needShowProtocol(product) && !isProtocolChecked(product) &&
            ProductExt.needAgreement(product) && !MTSubGlobalConfig.isGoogleChannel()
        ) {
            // Without an agreement URL, a tips bubble with the selected product's tips text shows
            // and hides itself after 2000 ms. The caller then gets null, which it treats as not
            // logged in.
            if (serveConfig.vipAgreementUrl.isEmpty()) {
                MTSubLogger.debug("VipSubDialogFragment", "checkProductPaymentSubmit->showAgreementTips")
                protocolTipsLayout?.let { tipsView ->
                    protocolTipsText?.text = presenter.getProductAdapter()?.getSelectedProduct()?.agreementInfo?.tipsText
                    tipsView.alpha = 1.0f
                    ViewUtils.visible(tipsView)
                    tipsView.postDelayed({
                        hideAgreementTips()
                    }, 2000L)
                }
                function.invoke(null)
                protocolAgreementText?.scrollTo(0, 0)
            } else if (activity != null) {
                // With an agreement URL and an activity, a dialog asks for agreement. Without an
                // activity nothing is shown and the caller gets no answer at all.
                ServiceAgreementDialog(
                    activity,
                    serveConfig.themePathInt,
                    serveConfig.vipAgreementUrl,
                    serveConfig.pointArgs.customParams,
                    object : ServiceAgreementDialog.ServiceAgreementCallback {
                        override fun onAgree() {
                            // Agreeing flips the checkbox rather than forcing it on; since this
                            // path starts only when the box is unchecked, the flip checks it.
                            protocolAgreementToggle?.let { iconView ->
                                iconView.isSelected = !iconView.isSelected
                                if (iconView.isSelected) {
                                    iconView.setText(R.string.mtsub_checkMarkBold)
                                } else {
                                    iconView.text = ""
                                }
                            }
                            // The check runs again with the box now checked, so it moves on to
                            // login. This path pays with the stored ownPayPlatform and does not
                            // refresh VIP info first, unlike the main path.
                            checkProductPaymentSubmit(product, getHostActivity(), isSwitch) { bindId ->
                                if (!bindId.isNullOrEmpty()) {
                                    submitPaymentWithConfirm(product, getOwnPayPlatform(), bindId, isSwitch)
                                }
                            }
                        }

                        override fun onDismiss() {
                            MTSubLogger.debug("", "")
                        }
                    }).show()
            }
            return
        }
        if (MTSubGlobalConfig.isGoogleChannel()) {
            // If the Google login part has not been created, the caller's function is never
            // called.
            googleLoginPart?.login(function)
        } else {
            MTSubLogger.debug("VipSubDialogFragment", "checkProductPaymentSubmit->loginIfNeed")
            // The login state is captured before login, so onLogin fires only when this call moved
            // the user from logged out to logged in.
            var isLoggedIn = true
            if (!AccountsBaseUtil.isLogin()) {
                isLoggedIn = false
            }
            val selectedProduct = presenter?.getProductAdapter()?.getSelectedProduct()
            AccountsBaseUtil.loginIfNeed(selectedProduct, callback, activity) { success ->
                if (success && !isLoggedIn) {
                    getStateCallback()?.onLogin()
                }
                // A successful login gives the account uid as the bind id; a failed one gives
                // null.
                function.invoke(if (success) AccountsBaseUtil.getUid() else null)
            }
        }
    }

    /** 商品带有支付前提示时先弹窗确认，再发起支付 */
    fun submitPaymentWithConfirm(
        product: ProductListData.ListData,
        platform: MTSubConstants.OwnPayPlatform?,
        bindId: String,
        isSwitch: Boolean
    ) {
        // A product with a pay tip pays only after its confirm button is tapped; closing the
        // dialog another way skips payment.
        if (product.payTip != null) {
            DialogHelper.showPayConfirmDialog(
                serveConfig.themePathInt,
                requireActivity(),
                product.payTip!!.title,
                product.payTip!!.content,
                product.payTip!!.buttonText,
                object : DialogHelper.OnClickListener {
                    override fun onClick() {
                        presenter?.pay(bindId, platform, isSwitch)
                    }
                })
            return
        }
        presenter?.pay(bindId, platform, isSwitch)
    }

    /**
     * Logged-out users must log in first; a successful login notifies both callbacks with the
     * selected product and then opens redeem-code entry.
     */
    fun onRedeemCodeClick() {
        if (!AccountsBaseUtil.isLogin()) {
            AccountsBaseUtil.login(hostActivity, object : AccountsBaseUtil.OnLoginCallback() {
                override fun onLoginSuccess() {
                    super.onLoginSuccess()
                    getStateCallback()?.onLogin()
                    callback?.let { windowCallback ->
                        val adapter = presenter?.getProductAdapter()
                        windowCallback.onLoginSuccess(adapter?.getSelectedProduct())
                    }
                    presenter?.openRedeemCode()
                }
            })
        } else {
            presenter?.openRedeemCode()
        }
    }

    /**
     * Acts only for logged-out users with a valid activity and a selected product; every other
     * case returns without doing anything. Any throwable is logged.
     */
    fun onUserLoginClick() {
        try {
            if (AccountsBaseUtil.isLogin()) {
                return
            }
            val activity = FragmentUtils.getValidActivity(this) ?: return
            if (presenter?.getProductAdapter() != null) {
                if (presenter.getProductAdapter()?.getSelectedProduct() != null) {
                    val product = presenter.getProductAdapter()?.getSelectedProduct() ?: return
                    AccountsBaseUtil.loginIfNeed(product, callback, activity) { success ->
                        if (success) {
                            callback?.onLoginSuccess(product)
                            getStateCallback()?.onLogin()
                            // The forced VIP refresh and product reload after login run only when
                            // a window callback is still set, meaning releaseResources has not
                            // run.
                            if (callback != null) {
                                requestVipInfo(true)
                                presenter.requestProductList()
                            }
                        }
                    }
                    return
                }
            }
            return
        } catch (e: Throwable) {
            MTSubLogger.error("VipSubDialogFragment", e, "onUserLoginClick")
        }
    }

    /**
     * Only logs the id of the first contract, or null when there is none.
     */
    fun onValidContractChanged(validContract: ValidContractData?) {
        MTSubLogger.debug(
            "VipSubDialogFragment",
            "onValidContractChanged(${validContract?.contracts?.getOrNull(0)?.contractId})"
        )
    }

    /**
     * The fast-click guard stops a quick second tap from opening a second alert.
     */
    fun showAlertDialog() {
        if (!ClickUtils.isFastClick()) {
            CommonAlertDialog.Builder(hostActivity).create(serveConfig.themePathInt).show()
        }
    }

    /**
     * A null product is logged and nothing is shown. Retrying submits again with the stored
     * platform, with paySourceType reset to 0 and isSwitch false.
     */
    fun showRetryPayDialog(product: ProductListData.ListData?) {
        if (product == null) {
            MTSubLogger.error("VipSubDialogFragment", null, "srodopf error: selectedP is $product")
            return
        }
        FragmentUtils.getValidActivity(this)?.let {
            DialogHelper.showRetryPayDialog(it, serveConfig.themePathInt, product, callback,
                object : DialogHelper.OnClickListener {
                    override fun onClick() {
                        onProductPaymentSubmitClick(getOwnPayPlatform())
                    }
                })
        }
    }

    fun showPayErrorDialog(errorCode: Int) {
        FragmentUtils.getValidActivity(this)?.let { activity ->
            DialogHelper.showPayErrorDialog(activity, serveConfig.themePathInt, object : DialogHelper.OnClickListener {
                override fun onClick() {
                    MTSubLogger.debug("VipSubDialogFragment", "pay error($errorCode) dialog confirmed")
                }
            })
        }
        // The SDK pay dialog is closed whether or not the error dialog could be shown; the error
        // dialog's button only logs the code.
        MTSub.closePayDialog()
    }

    fun showPaySucceedDialog(product: ProductListData.ListData?) {
        if (product == null) {
            MTSubLogger.error("VipSubDialogFragment", null, "spsd error: selectedP is $product")
            return
        }
        // When paySucceedDialogInvisible is false, the window animates closed and loading ends
        // with no success dialog. The success dialogs below run only when the flag is true, and
        // they close the window the same way when confirmed.
        if (!serveConfig.paySucceedDialogInvisible) {
            val background = subBackgroundView
            if (background != null) {
                dialogCard?.let {
                    VipSubAnimator.dismiss(background, it, this)
                }
            }
            LoadingDialogHelper.dismiss()
            return
        }
        val dismissListener = object : DialogHelper.OnClickListener {
            override fun onClick() {
                val background = subBackgroundView
                if (background != null) {
                    dialogCard?.let {
                        VipSubAnimator.dismiss(background, it, this@VipSubDialogFragment)
                    }
                }
                LoadingDialogHelper.dismiss()
            }
        }
        // The V2 success dialog is used for new-style windows and products of type 4; all other
        // cases use the regular one.
        if (VipSubUiHelper.isNewStyle(serveConfig.subPayDialogStyleType) && ProductExt.getProductType(product) == 4) {
            FragmentUtils.getValidActivity(this)?.let {
                DialogHelper.showPaySucceedDialogV2(
                    it,
                    serveConfig.themePathInt,
                    serveConfig.payDialogOkCountDown,
                    callback,
                    product,
                    serveConfig.alertBackgroundImage,
                    dismissListener
                )
            }
        } else {
            FragmentUtils.getValidActivity(this)?.let {
                DialogHelper.showPaySucceedDialog(
                    it,
                    serveConfig.themePathInt,
                    callback,
                    product,
                    serveConfig.payDialogOkCountDown,
                    serveConfig.alertBackgroundImage,
                    dismissListener
                )
            }
        }
    }

    /**
     * Shows the loading dialog on the host activity and then asks the presenter for the pay
     * result; dismissAllowingStateLoss and the success path dismiss that loading dialog.
     */
    fun queryPayResultWithLoading() {
        if (presenter == null) {
            MTSubLogger.error("VipSubDialogFragment", null, "fatal error p is $presenter")
            return
        }
        hostActivity?.let {
            LoadingDialogHelper.show(it, serveConfig.themePathInt)
        }
        presenter.queryPayResult()
    }

    override fun onClick(v: View?) {
        // Taps that come too soon after the previous one are dropped for all views below.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            // Tapping the dim background or the close icon runs the exit animation with this
            // fragment, instead of dismissing at once.
            R.id.mtsub_vip__v_sub_background, R.id.mtsub_vip__iv_vip_sub_close -> {
                val background = subBackgroundView
                if (background != null) {
                    dialogCard?.let {
                        VipSubAnimator.dismiss(background, it, this)
                    }
                }
            }
            // The window callback hears of the submit first, then the payment starts with the
            // selected product's own pay channel, or null when nothing is selected.
            R.id.mtsub_vip__ll_vip_sub_product_submit -> {
                presenter?.getProductAdapter()?.getSelectedProduct()?.let {
                    callback?.onPaymentSubmitClick(it)
                }
                val payChannel = presenter?.getProductAdapter()?.getSelectedProduct()?.let {
                    ProductExt.getPayChannel(it)
                }
                submitPayment(payChannel)
            }
            R.id.mtsub_vip__tv_footer_contact_us -> {
                MTSubStatistics.onEvent(
                    "vip_halfwindow_contact_us_click",
                    source = serveConfig.pointArgs.source,
                    customParams = serveConfig.pointArgs.customParams
                )
                callback?.onContactUsClick(requireActivity())
            }
            R.id.mtsub_vip__tv_footer_friend_buy -> {
                MTSubStatistics.onEvent(
                    "vip_halfwindow_friend_buy_click",
                    source = serveConfig.pointArgs.source,
                    customParams = serveConfig.pointArgs.customParams
                )
                callback?.onFriendBuyClick(requireActivity(), serveConfig.pointArgs)
            }
            R.id.mtsub_vip__tv_footer_vip_agreement -> {
                MTSubStatistics.onEvent(
                    "vip_halfwindow_protocol_click",
                    source = serveConfig.pointArgs.source,
                    customParams = serveConfig.pointArgs.customParams
                )
                presenter?.getProductAdapter()?.getSelectedProduct()?.agreementInfo?.let {
                    val protocolType = it.protocolType
                    callback?.onVipAgreementClick(requireActivity(), protocolType)
                }
            }
            R.id.mtsub_vip__tv_footer_privacy_policy -> {
                MTSubStatistics.onEvent(
                    "vip_halfwindow_privacy_clause_click",
                    source = serveConfig.pointArgs.source,
                    customParams = serveConfig.pointArgs.customParams
                )
                callback?.onPrivacyPolicyClick(requireActivity())
            }
            R.id.mtsub_vip__tv_footer_faq -> {
                callback?.onFaqClick(requireActivity())
            }
            R.id.mtsub_vip__tv_footer_service -> {
                callback?.onServiceClick(requireActivity())
            }
            R.id.mtsub_vip__tv_footer_redeem_code -> {
                MTSubStatistics.onEvent("vip_halfwindow_exchange_click")
                onRedeemCodeClick()
            }
            R.id.resume_buy_layout -> {
                presenter?.restorePurchase()
            }
            // VIP info, user name and avatar icon all lead to the login flow; the VIP info view
            // keeps this behavior only until updateVipInfoText gives it its own listener.
            R.id.mtsub_vip__tv_vip_sub_vip_info, R.id.mtsub_vip__tv_vip_sub_user_name,
            R.id.mtsub_vip__iv_vip_sub_avatar -> {
                MTSubStatistics.onEvent(
                    "vip_halfwindow_account_loginup",
                    customParams = serveConfig.pointArgs.customParams
                )
                onUserLoginClick()
            }
            // The photo avatar shows only when logged in, and tapping it shows the risk message
            // after 100 ms if the cached risk type is 1 or 2.
            R.id.mtsub_vip__iv_vip_sub_user_avatar -> {
                showRiskTipDelayed(100L)
            }
            R.id.mtsub_vip__iv_vip_protocol_agreement_wrap -> {
                val params = HashMap<String, String>()
                // The event records the state before the toggle: "0" when the box was checked and
                // is being unchecked, "1" when it was unchecked and is being checked.
                params["type"] = if (protocolAgreementToggle?.isSelected == true) "0" else "1"
                params.putAll(serveConfig.pointArgs.customParams)
                MTSubStatistics.onEvent("vip_halfwindow_agreement_click", customParams = params)
                protocolAgreementToggle?.let {
                    it.isSelected = !it.isSelected
                }
                if (protocolAgreementToggle?.isSelected == true) {
                    protocolAgreementToggle?.setText(R.string.mtsub_checkMarkBold)
                    hideAgreementTips()
                } else {
                    protocolAgreementToggle?.text = ""
                }
            }
            // Both renewal entries open the presenter's renewal screen with request code 100; its
            // OK result reaches onActivityResult and hides the entry.
            R.id.mtsub_vip__tv_vip_sub_renewal_management, R.id.mtsub_vip__tv_footer_sub_renewal_management -> {
                MTSubStatistics.onEvent(
                    "vip_halfwindow_renew_click",
                    customParams = serveConfig.pointArgs.customParams
                )
                // If the presenter returns no intent, nothing starts.
                presenter?.getRenewalManagementIntent(v)?.let { startActivityForResult(it, 100) }
            }
        }
    }

    /**
     * Passes straight to the base class; unlike the FragmentManager overload, it does not call
     * onWindowShown.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return super.show(transaction, tag)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // onWindowShown fires right after the show is requested, before the view exists.
        callback?.onWindowShown()
    }

    /** 关闭的时候做的操作 */
    fun releaseResources() {
        // Runs both when onCreate finds no presenter and in onDestroy. Because callback is cleared
        // below, onWindowDestroyed reaches the window callback at most once even if this runs
        // twice.
        bannerView?.onDestroy()
        presenter?.release()
        // Clearing the global login callback keeps later logins from calling into this closed
        // window.
        AccountsBaseUtil.setLoginCallback(null)
        callback?.onWindowDestroyed()
        callback = null
        googleLoginPart = null
        ToastHelper.cancel()
    }
}
