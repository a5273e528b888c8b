/*
 * Shows the member-center page for a user reached after subscribing, with a renew entry, a banner,
 * links and an expiry line. The companion start stores the config, account data, progress listener
 * and VIP flag in static fields and then launches the activity. onCreate builds the view only when
 * a config is set. onResume picks between the expiry text and the renew button from the shared
 * isVip flag. A renew tap opens VipSubNonmemberActivity with a ProgressCallback, and on payment
 * success that callback re-queries VIP status and rewrites isVip, so the page changes on the next
 * onResume.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.databinding.MtsubVipActivityVipSubMerberBinding
import vendor.subscription.sdk.internal.data.AccountStatusResult
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.ProductListData
import com.renvozo.library.mtsub.core.config.LocaleHelper
import com.renvozo.library.mtsub.core.log.Analytics
import vendor.library.subscribe.ui.callback.SubRequestCallback as RequestCallback
import com.renvozo.library.mtsubxml.api.PayProgressListener
import com.renvozo.library.mtsubxml.util.ImageLoader as ImageLoadUtils
import com.renvozo.library.mtsubxml.util.DimenUtils
import com.renvozo.library.mtsubxml.util.ClickUtils
import com.renvozo.library.mtsubxml.api.ext.PeriodFormatter
import com.renvozo.library.mtsubxml.util.ResourceUtils
import java.util.HashMap

/**
 * 订阅后vip中心页面
 *
 */
internal class VipSubMemberActivity : BaseCompatActivity(), View.OnClickListener {

    /**
     * Stays null until initView runs, and stays null for good if no config was set at onCreate,
     * which is why every access goes through a safe call.
     */
    private var binding: MtsubVipActivityVipSubMerberBinding? = null
    /**
     * Created only inside the banner request's success callback, so the pause, resume and destroy
     * hooks can run while it is still null.
     */
    private var bannerView: VipSubFragmentPartOfBannerView? = null
    /**
     * The view only supplies Resources here; the result is the display height in pixels, not the
     * view's own height.
     */
    fun getScreenHeight(v: View): Int {
        //获得屏幕高度
        val wm = v.resources.displayMetrics
        return wm.heightPixels
    }
    fun getScreenWidth(v: View): Int {
        //获得屏幕宽度
        val wm = v.resources.displayMetrics
        return wm.widthPixels
    }

    /**
     * Calls the host's onShow before logging the exposure event; this event gets customParams
     * copied into a new HashMap, while the click events pass the map itself.
     */
    fun reportExposure() {
        subWindowConfig?.let {
            it.vipWindowCallback?.onShow()
            Analytics.trackEvent(
                "vip_halfwindow_exp",
                it.pointArgs.touch,
                it.pointArgs.materialId,
                location = it.pointArgs.location,
                functionId = it.pointArgs.functionId,
                source = it.pointArgs.source,
                customParams = HashMap(it.pointArgs.customParams)
            )
        }
    }

    /**
     * setContentView must run before any binding view is touched; the banner request is
     * asynchronous, so the rest of this method runs before the banner exists.
     */
    fun initView() {
        binding = MtsubVipActivityVipSubMerberBinding.inflate(layoutInflater)
        binding?.let { setContentView(it.root) }
        //初始化banner控件
        subWindowConfig?.let { serve ->
            VipSubApiHelper.getMarketingModuleDataWithInfo(
                serve.entranceBizCode, 2, serve.vipGroupId, 2,
                object : RequestCallback<VipSubApiHelper.VipSubBannerResult> {
                    // Builds the banner view on the top banner container with source 2, loads
                    // additionalInfo into the top image, then refreshes the banners; if binding is
                    // null, bannerView keeps whatever it already held and the refresh acts on
                    // that.
                    override fun onSubRequestSuccess(request: VipSubApiHelper.VipSubBannerResult) {
                        binding?.let {
                            bannerView = VipSubFragmentPartOfBannerView(
                                frameRootData = it.mtsubActivityTopBannerRv,
                                context = this@VipSubMemberActivity,
                                localId = LocaleHelper.isLocalRegion(),
                                null,
                                vipWindowCallback = serve.vipWindowCallback,
                                pointArgs = serve.pointArgs,
                                source = 2
                            )
                            ImageLoadUtils.loadImage(request.additionalInfo, it.mtsubVipIvVipSubMerberTop)
                        }
                        bannerView?.refreshBanner(request.banners, 2)
                    }
                })
            //会员中心头部背景图片
            binding?.mtsubVipIvVipSubTopBg?.let {
                ImageLoadUtils.loadImage(serve.vipCenterBackgroundImage, it)
            }
        }
        // Reads a theme attribute, so it depends on setTheme having run in onCreate before
        // initView.
        window.navigationBarColor =
            ResourceUtils.getColorFromAttr(context = this, id = R.attr.mtsub_color_backgroundPagePrimary)
        binding?.let {
            val params = it.mtsubVipIvVipSubMerberTop.layoutParams
            val screenWidth = getScreenWidth(it.mtsubVipIvVipSubMerberTop)
            // The top image height is (screen width minus 24dp on each side) times 0.40408164; for
            // example, a 1080 px screen at density 3 gives (1080 − 144) × 0.40408164 ≈ 378 px.
            params.height = ((screenWidth - DimenUtils.dpToPx(24) * 2) * 0.40408164f).toInt()
            val height = getScreenHeight(it.mtsubVipIvVipSubMerberTop)

            // Screens no taller than 2160 px get 18dp top margins on the banner and the scroll
            // view, while taller screens keep the layout's margins; the casts need those parents
            // to be RelativeLayout and LinearLayoutCompat, or they throw.
            if (height <= 2160) {
                val layoutParams1 =
                    it.mtsubActivityTopBannerRv.layoutParams as RelativeLayout.LayoutParams
                layoutParams1.topMargin = DimenUtils.dpToPx(18)
                val layoutParams2 =
                    it.mtsubActivityScrollView.layoutParams as LinearLayoutCompat.LayoutParams
                layoutParams2.topMargin = DimenUtils.dpToPx(18)

            }
        }
        // All six views share this activity as their listener, and onClick tells them apart by id.
        binding?.mtsubVipLlVipSubProductSubmit?.setOnClickListener(this)
        binding?.mtsubVipIvVipSubClose?.setOnClickListener(this)
        binding?.mtsubActivityUsLl?.setOnClickListener(this)
        binding?.mtsubActivityPpLl?.setOnClickListener(this)
        binding?.mtsubActivityArmLl?.setOnClickListener(this)
        binding?.mtsubActivityArmOk?.setOnClickListener(this)
        // Runs once for each initView call, so there is one exposure per created page.
        reportExposure()
    }

    override fun onClick(v: View?) {
        // Drops rapid repeated taps before any branch runs, which covers close and renew too.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            // Plays only the close animation, which mirrors the open-only animation set in start.
            R.id.mtsub_vip__iv_vip_sub_close -> {
                finish()
                overridePendingTransition(0, R.anim.mtsub_activity_close)
            }
            R.id.mtsub_vip__ll_vip_sub_product_submit -> {
                subWindowConfig?.let {
                    Analytics.trackEvent(
                        "vip_halfwindow_renew_click",
                        it.pointArgs.touch,
                        it.pointArgs.materialId,
                        location = it.pointArgs.location,
                        functionId = it.pointArgs.functionId,
                        source = it.pointArgs.source,
                        customParams = it.pointArgs.customParams
                    )
                    // Each renew tap gets a new ProgressCallback bound to the current config; only
                    // its success path changes state.
                    VipSubNonmemberActivity.start(
                        context = this, subWindowConfig = it,
                        callback = ProgressCallback(it)
                    )
                }
            }
            // This branch and arm_ok form a toggle: this one scrolls to the bottom and hides the
            // auto-renew content, and arm_ok scrolls to the top and shows it again.
            R.id.mtsub_activity_arm_ll -> {
                subWindowConfig?.let {
                    Analytics.trackEvent(
                        "vip_halfwindow_auto_renewal_tips_click",
                        source = it.pointArgs.source,
                        customParams = it.pointArgs.customParams
                    )
                }
                binding?.mtsubActivityScrollView?.fullScroll(View.FOCUS_DOWN)
                binding?.mtsubActivityArmContent?.visibility = View.GONE
            }
            R.id.mtsub_activity_us_ll -> {
                subWindowConfig?.let {
                    Analytics.trackEvent(
                        "vip_halfwindow_contact_us_click",
                        source = it.pointArgs.source,
                        customParams = it.pointArgs.customParams
                    )
                    // Handling of contact and privacy links is left to the host callback, which
                    // receives this activity.
                    it.vipWindowCallback?.onContactUsClick(this@VipSubMemberActivity)
                }
            }
            R.id.mtsub_activity_pp_ll -> {
                subWindowConfig?.let {
                    Analytics.trackEvent(
                        "vip_halfwindow_privacy_clause_click",
                        source = it.pointArgs.source,
                        customParams = it.pointArgs.customParams
                    )
                    it.vipWindowCallback?.onPrivacyPolicyClick(this@VipSubMemberActivity)
                }
            }
            R.id.mtsub_activity_arm_ok -> {
                binding?.mtsubActivityScrollView?.fullScroll(View.FOCUS_UP)
                binding?.mtsubActivityArmContent?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The window feature and flag are set before super.onCreate and before setContentView, since a
     * window feature request has to come before content is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        // With no config, no theme or view is applied, and onResume then finishes the activity.
        subWindowConfig?.let {
            setTheme(it.themePathInt)
            initView()
        }
    }

    /**
     * The host callback and the close event fire before super.onDestroy; the static fields are not
     * cleared here and keep their values until the next start call overwrites them.
     */
    override fun onDestroy() {
        subWindowConfig?.let {
            it.vipWindowCallback?.onClose()
            Analytics.trackEvent("vip_halfwindow_close", customParams = it.pointArgs.customParams)
        }
        super.onDestroy()
        bannerView?.onDestroy()
        progressListener?.onPageClosed()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // finish does not return from this method, so the lines below still run; with no config,
        // binding is null and every safe call does nothing.
        if (subWindowConfig == null) {
            finish()
        }
        bannerView?.onResume()
        //判断订阅状态来确定展示的文案
        if (isVip) {
            binding?.mtsubVipLlVipSubProductSubmit?.visibility = View.GONE
            binding?.mtsubVipTvVipSubPeriod?.visibility = View.VISIBLE
            binding?.mtsubVipTvVipSubHint?.visibility = View.GONE
            // A null vipData or expireTime falls back to 0L before formatting; both branches
            // format the same string resource.
            binding?.mtsubVipTvVipSubPeriod?.text = String.format(
                ResourceUtils.getString(R.string.mtsub_vip__dialog_vip_period),
                PeriodFormatter.formatPeriod(
                    vipData?.vipInfo?.expireTime ?: 0L
                )
            )
            binding?.mtsubVipTvVipSubPeriod?.textSize = 14f

        } else {
            // Text size is reset in both branches because the same view is reused across resumes.
            binding?.mtsubVipTvVipSubPeriod?.textSize = 16f
            binding?.mtsubVipLlVipSubProductSubmit?.visibility = View.VISIBLE
            binding?.mtsubVipTvVipSubPeriod?.visibility = View.GONE
            binding?.mtsubVipTvVipSubHint?.text = String.format(
                ResourceUtils.getString(R.string.mtsub_vip__dialog_vip_period),
                PeriodFormatter.formatPeriod(
                    vipData?.vipInfo?.expireTime ?: 0L
                )
            )
            binding?.mtsubVipTvVipSubHint?.visibility = View.VISIBLE
        }
    }





    /**
     * This static state carries data from start to the new instance; only one set is held at a
     * time, so a second start replaces the first one's values.
     */
    companion object {
        private var subWindowConfig: MTSubWindowConfigForServe? = null
        private var vipData: AccountStatusResult? = null
        private var progressListener: PayProgressListener? = null
        private var isVip: Boolean = false
        fun start(
            activity: FragmentActivity,
            subWindowConfig: MTSubWindowConfigForServe,
            vipData: AccountStatusResult,
            progressListener: PayProgressListener? = null
        ) {
            val intent = Intent(activity, VipSubMemberActivity::class.java)
            VipSubMemberActivity.subWindowConfig = subWindowConfig
            VipSubMemberActivity.vipData = vipData
            VipSubMemberActivity.progressListener = progressListener
            // Seeds the flag from the passed account data; later only VipDataCallback changes it.
            VipSubMemberActivity.isVip = vipData.getVipInfo().isVip()
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.mtsub_activity_open, 0)
        }
    }

    // 刷新会员状态后更新是否为VIP
    private class VipDataCallback : RequestCallback<AccountStatusResult> {
        /**
         * Updates the shared flag only when the returned VIP info is valid, so an invalid reply
         * keeps the old value; vipData is not replaced, so the expiry date shown still comes from
         * start.
         */
        override fun onSubRequestSuccess(request: AccountStatusResult) {
            request.let {
                if (it.getVipInfo().isValid()) {
                    isVip = it.getVipInfo().isVip()
                }
            }
        }
    }

    /**
     * Of its callbacks, only onPaySuccess does any work; start, cancel, fail and page-closed are
     * empty.
     */
    private class ProgressCallback(private val serve: MTSubWindowConfigForServe) :
        PayProgressListener {

        override fun onPayStart() {
        }

        /**
         * Queries VIP info again with the config's app id, group id and entrance code, and hands
         * the result to VipDataCallback to update isVip.
         */
        override fun onPaySuccess(
            progressCheckData: PayDetailResult,
            data: ProductListData.ListData
        ) {
            //刷新一次用户状态
            VipSubApiHelper.getVipInfo(serve.appId, serve.vipGroupId, VipDataCallback(), serve.entranceBizCode)
        }

        override fun onPageClosed() {
        }

        override fun onPayCancel() {
        }

        override fun onPayFail() {
        }
    }
}
