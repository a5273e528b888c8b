/*
 * Wraps the MTSub subscription SDK for the subscription UI. Each method builds a request from its
 * arguments, the overseas-or-domestic build flag from LocaleHelper and the logged-in uid, then
 * fires an asynchronous MTSub call and relays the outcome to a SubRequestCallback. Most wrappers
 * signal onSubRequestStart before sending, then onSubRequestComplete followed by success or
 * failure, each routed through runOnMainIfNeeded when the callback asks for the main thread. The
 * object also holds a main-thread Handler and a timestamp that throttles getVipInfo. The Google-ID
 * rights flow chains onHalfWindowResumeClick, checkGIDRightTransfer, checkAndTransferGid and
 * transferGIDRight, and drives a loading indicator and toasts along the way.
 */
package com.renvozo.library.mtsubxml.api

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import vendor.subscription.sdk.internal.data.AccountStatusReqData
import vendor.subscription.sdk.internal.data.AccountStatusResult
import vendor.subscription.sdk.internal.data.BannerData
import vendor.subscription.sdk.internal.data.BannerDataReqData
import vendor.subscription.sdk.internal.data.BannerListData
import vendor.subscription.sdk.internal.data.CommonData
import vendor.subscription.sdk.internal.data.ContractInfoReqData
import vendor.subscription.sdk.internal.data.ContractInfoResult
import vendor.subscription.sdk.internal.data.DeductionReqData
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.GidRightTransferReqData
import vendor.subscription.sdk.internal.data.MarketingModuleData
import vendor.subscription.sdk.internal.data.MarketingModuleReqData
import vendor.subscription.sdk.internal.data.MdStateReqData
import vendor.subscription.sdk.internal.data.MdStateResult
import vendor.subscription.sdk.internal.data.OrderCreateResult
import vendor.subscription.sdk.internal.data.PayDetailResult
import vendor.subscription.sdk.internal.data.PayOrderReqDataV2
import vendor.subscription.sdk.internal.data.PayStateReqData
import vendor.subscription.sdk.internal.data.ProductListData
import vendor.subscription.sdk.internal.data.ProductsGroupData
import vendor.subscription.sdk.internal.data.ValidContractResult
import vendor.subscription.sdk.internal.data.VipPriceReqData
import com.renvozo.library.mtsub.core.config.LocaleHelper
import com.renvozo.library.mtsub.core.log.Analytics
import com.renvozo.library.mtsub.core.log.DebugLog
import vendor.library.subscribe.ui.api.VipSubApiManager
import vendor.subscription.sdk.internal.data.BannerItem
import vendor.library.subscribe.ui.callback.SubRequestCallback
import vendor.library.subscribe.ui.callback.error.isCommonFailed
import vendor.library.subscribe.ui.callback.error.isRebuyFailed
import vendor.library.subscribe.ui.callback.error.isUnlogin
import vendor.library.subscribe.ui.widget.VipLoadingHelper
import vendor.library.subscribe.ui.widget.VipToast
import java.util.concurrent.ConcurrentHashMap

/**
 * Singleton object, so the handler and the throttle timestamp are shared by every caller in the
 * process.
 */
object VipSubApiHelper {

    /**
     * Bound to the main looper; runOnMainIfNeeded posts blocks here when a callback wants the main
     * thread but the SDK answers on another one.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 获取会员信息
     */
    fun getVipInfo(
        appId: Long, vip_group: String, callback: SubRequestCallback<AccountStatusResult>, bizCode: String = ""
    ) {
        try {
            // Calls within 1000 ms of the last accepted call return silently, and the callback
            // gets nothing, not even onSubRequestStart. Example: if a call is accepted at t=5000,
            // a call at 5800 is dropped, while one at 6000 passes because 6000-5000 is not below
            // 1000.
            if (System.currentTimeMillis() - lastVipInfoRequestTime < 1000) {
                return
            }
            // Domestic builds return without any callback when no user is logged in. Overseas
            // builds go on even without a login.
            if (!LocaleHelper.isOverseasRelease && !AccountsBaseUtil.isLogin()) {
                // 非海外需要先登录
                return
            }
            // The timestamp is stamped only after both guards pass, so a call rejected for lack of
            // login does not open a new 1-second window.
            lastVipInfoRequestTime = System.currentTimeMillis()
            DebugLog.d("VipSubApiHelper", "getVipInfo")
            runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                callback.onSubRequestStart()
            }

            val vipSubApi = VipSubApiManager.shared()
            // Overseas builds send version 2 and domestic builds send version 1; the value goes
            // into the account request as a string.
            val version = if (LocaleHelper.isOverseasRelease) {
                2
            } else {
                1
            }
            val deductionReqData = DeductionReqData(appId, vip_group, version, AccountsBaseUtil.getUid())
            val countryType = if (LocaleHelper.isOverseasRelease) 3 else 1
            deductionReqData.countryType = countryType
            deductionReqData.entranceBizCode = bizCode

            // The request actually sent carries the appId, the version and the uid as strings,
            // plus the entrance bizCode.
            val accountStatusReqData = AccountStatusReqData(appId.toString(), version.toString(),
                AccountsBaseUtil.getUid(), bizCode)
            // On either outcome, complete is signalled before success or failure. When both are
            // posted from a background thread, the Handler runs them in posting order, so that
            // order holds.
            MTSub.getVipInfoByEntrance(accountStatusReqData,
                object : MTSub.RequestCallback<AccountStatusResult> {
                    override fun onCallback(requestBody: AccountStatusResult) {
                        runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                            callback.onSubRequestComplete()
                        }
                        runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                            callback.onSubRequestSuccess(requestBody)
                        }
                    }

                    override fun onFailure(error: ErrorResult) {
                        runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                            callback.onSubRequestComplete()
                        }
                        runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                            callback.onSubRequestFailed(error)
                        }
                    }
                })
        } catch (throwable: Throwable) {
            // Anything thrown while building or dispatching is only logged. The callback is not
            // told about the throwable, so it may have seen onSubRequestStart with no matching
            // complete.
            DebugLog.e("VipSubApiHelper", throwable, "getVipInfo")
        }
    }

    // 上次请求会员信息的时间，用于 1 秒内的请求去重
    private var lastVipInfoRequestTime = 0L

    /**
     * 获取product分组
     */
    fun getEntranceProductsGroup(
        appId: Long, productEntranceBizCode: String, vipGroupId: String, payState: Boolean,
        callback: SubRequestCallback<ProductsGroupData>
    ) {
        DebugLog.d("VipSubApiHelper", "getEntranceProductsGroup")
        runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
            callback.onSubRequestStart()
        }
        val request = PayStateReqData(appId, productEntranceBizCode)
        request.vipGroupId = vipGroupId
        // The Boolean payState is sent as 1 for true and 0 for false.
        request.payState = if (payState) 1 else 0
        // Uses the same start, then complete, then result sequence as getVipInfo, but with no
        // throttle and no login guard.
        MTSub.getEntranceProductsGroup(request,
            object : MTSub.RequestCallback<ProductsGroupData> {
                override fun onCallback(requestBody: ProductsGroupData) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestComplete()
                    }
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestSuccess(requestBody)
                    }
                }

                override fun onFailure(error: ErrorResult) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestComplete()
                    }
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestFailed(error)
                    }
                }
            })
    }

    /**
     * 获取 retain 弹窗配置
     */
    fun getPopupConfig(
        appId: Long, bizCode: String, productId: String,
        callback: SubRequestCallback<OrderCreateResult>
    ) {
        // The popup type is fixed to "retain". overseaFlag is "1" on overseas builds and "0"
        // otherwise.
        val orderCreateReqData = PayOrderReqDataV2(appId.toString(), bizCode, "retain")
        orderCreateReqData.overseaFlag = if (LocaleHelper.isOverseasRelease) "1" else "0"
        orderCreateReqData.productId = productId
        // This method skips start and complete, and it relays the result on whatever thread the
        // SDK calls back on, ignoring shouldRunOnMainThread.
        MTSub.getPopupConfigRequest(orderCreateReqData,
            object : MTSub.RequestCallback<OrderCreateResult> {
                override fun onCallback(requestBody: OrderCreateResult) {
                    callback.onSubRequestSuccess(requestBody)
                }

                override fun onFailure(error: ErrorResult) {
                    callback.onSubRequestFailed(error)
                }
            })
    }

    /**
     * popupKeyList 包含 retain 时才获取弹窗配置
     */
    fun getPopupConfigIfRetain(
        appId: Long, bizCode: String, popupKeyList: List<String>, productId: String,
        callback: SubRequestCallback<OrderCreateResult>
    ) {
        // The list must contain exactly the string "retain". Otherwise no request is made and the
        // callback is never invoked.
        if (!popupKeyList.contains("retain")) {
            return
        }
        getPopupConfig(appId, bizCode, productId, callback)
    }

    /**
     * 获取当前用户的可用合同
     */
    fun getUserContract(
        appId: Long, vipGroupId: String, bindId: String, callback: SubRequestCallback<ValidContractResult>
    ) {
        // Uses the standard start, complete and result sequence, with main-thread routing on
        // request.
        runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
            callback.onSubRequestStart()
        }
        val vipSubApi = VipSubApiManager.shared()
        // VipSubApiManager builds the contract query from the appId, the vip group and the bindId.
        val validContractByGroupDto = vipSubApi.buildValidContractReqData(
            appId, vipGroupId, bindId)
        MTSub.getValidContractByGroupRequest(validContractByGroupDto,
            object : MTSub.RequestCallback<ValidContractResult> {
                override fun onCallback(requestBody: ValidContractResult) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestComplete()
                    }
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestSuccess(requestBody)
                    }
                }

                override fun onFailure(error: ErrorResult) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestComplete()
                    }
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestFailed(error)
                    }
                }
            })
    }

    /**
     * 生成产品信息 token
     * @param product 产品信息
     */
    fun createSubProductOrder(
        fragmentActivity: FragmentActivity?, product: ProductListData.ListData, bindId: String,
        transferData: ConcurrentHashMap<String, String>?,
        callback: SubRequestCallback<PayDetailResult>, appId: Long,
        requestCode: Int, ownPayPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String> = emptyMap(),
        isAutoRetained: Boolean = false
    ) {
        try {
            DebugLog.d("VipSubApiHelper", "createSubProductOrder")
            // Start is signalled before the request is built, so a failure in building it lands in
            // the catch below after onSubRequestStart has already run.
            runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                callback.onSubRequestStart()
            }
            // transferData is serialised with Gson. A null map serialises to the JSON literal
            // "null", which is passed through as-is.
            val payRequestData = VipSubApiManager.shared().buildPayRequestData(product, bindId,
                Gson().toJson(transferData))
            // Only auto-retained orders set autoRetain and override the pay channel: ALI maps to
            // "alipay" and WECHAT to "weixin". A null or other platform keeps the channel that
            // buildPayRequestData chose.
            if (isAutoRetained) {
                payRequestData.autoRetain = true
                when (ownPayPlatform) {
                    MTSubConstants.OwnPayPlatform.ALI -> {
                        payRequestData.payChannel = "alipay"
                    }
                    MTSubConstants.OwnPayPlatform.WECHAT -> {
                        payRequestData.payChannel = "weixin"
                    }
                    else -> {
                        // 不处理
                    }
                }
            }
            // With a null activity nothing is sent, and the callback, which has already had
            // onSubRequestStart, receives nothing more.
            if (fragmentActivity != null) {
                // The SDK runs the payment and then checks its progress. The requestCode, appId,
                // own pay platform and statistics params are handed over alongside the callback.
                MTSub.payAndCheckProgress(fragmentActivity, payRequestData, requestCode,
                    object : MTSub.RequestCallback<PayDetailResult> {
                        override fun onCallback(requestBody: PayDetailResult) {
                            runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                                callback.onSubRequestComplete()
                            }
                            // Only status 1 counts as paid; any other status is error 30010.
                            runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                                if (requestBody.status == 1) {
                                    callback.onSubRequestSuccess(requestBody)
                                } else {
                                    callback.onSubRequestFailed(ErrorResult("30010", "progress is success, but not pay success"))
                                }
                            }
                        }

                        override fun onFailure(error: ErrorResult) {
                            runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                                callback.onSubRequestComplete()
                            }
                            runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                                callback.onSubRequestFailed(error)
                            }
                        }
                    },
                    appId, ownPayPlatform, staticsParams)
            }
        } catch (throwable: Throwable) {
            // Throwables from building or dispatching the order are logged and swallowed, with no
            // failure sent to the callback.
            DebugLog.e("VipSubApiHelper", throwable, "createSubProductOrder")
        }
    }

    /**
     * 获取会员权益
     */
    fun getRightsInfo(appid: String, commodity_id: String, callback: SubRequestCallback<ContractInfoResult>) {
        // This request uses "2" for overseas builds, while getVipInfo uses 3 for the same case.
        // Domestic builds use "1" in both.
        val countryType = if (LocaleHelper.isOverseasRelease) "2" else "1"
        val rightsInfoReqData = ContractInfoReqData(appid, countryType,
            AccountsBaseUtil.getUid(), commodity_id)
        // Results are relayed directly, with no start or complete and no main-thread routing.
        MTSub.getRightsInfo(rightsInfoReqData,
            object : MTSub.RequestCallback<ContractInfoResult> {
                override fun onCallback(requestBody: ContractInfoResult) {
                    callback.onSubRequestSuccess(requestBody)
                }

                override fun onFailure(error: ErrorResult) {
                    callback.onSubRequestFailed(error)
                }
            })
    }

    fun getVipSubBanners(
        category_group_code: String, scene_id: Long, callback: SubRequestCallback<BannerListData>
    ) {
        // The category group code and the scene id become a VipPriceReqData. The banner list is
        // relayed unchanged on the SDK's callback thread.
        val priceReqData = VipPriceReqData(category_group_code, scene_id)
        MTSub.getEntranceBannerListByGroupRequest(priceReqData,
            object : MTSub.RequestCallback<BannerListData> {
                override fun onCallback(requestBody: BannerListData) {
                    callback.onSubRequestSuccess(requestBody)
                }

                override fun onFailure(error: ErrorResult) {
                    callback.onSubRequestFailed(error)
                }
            })
    }

    /**
     * Fires getVipInfo with a callback that ignores every event. An accepted call still starts the
     * 1-second throttle window, so a getVipInfo carrying a real callback in the next second is
     * dropped.
     */
    fun getVipInfoByGroup(appId: Long, groupId: String, bizCode: String) {
        VipSubApiHelper.getVipInfo(appId, groupId, object : SubRequestCallback<AccountStatusResult> {
            override fun onSubRequestStart() {
            }

            override fun onSubRequestSuccess(request: AccountStatusResult) {
            }

            override fun onSubRequestFailed(error: ErrorResult) {
            }

            override fun onSubRequestComplete() {
            }
        }, bizCode)
    }

    /**
     * md 获取物料模块数据
     */
    fun getMarketingModuleData(
        entrance_biz_code: String, module_id: Long, vipGroupId: String, category: Int,
        callback: SubRequestCallback<List<BannerItem>>
    ) {
        // module_id is sent as a string.
        val dto = MarketingModuleReqData(entrance_biz_code, module_id.toString(), vipGroupId, category)
        MTSub.getMarketingModuleDataRequest(dto,
            object : MTSub.RequestCallback<MarketingModuleData> {
                override fun onCallback(requestBody: MarketingModuleData) {
                    // Only the banners are forwarded and additionalInfo is dropped. The callback
                    // is invoked on the SDK's thread without main-thread routing.
                    callback.onSubRequestSuccess(requestBody.banners)
                }

                override fun onFailure(error: ErrorResult) {
                    callback.onSubRequestFailed(error)
                }
            })
    }

    /**
     * md 获取物料模块数据,包含additionalInfo
     */
    fun getMarketingModuleDataWithInfo(
        entrance_biz_code: String, moduleId: Long, vipGroupId: String, category: Int,
        callback: SubRequestCallback<VipSubBannerResult>
    ) {
        // Sends the same request as getMarketingModuleData, but keeps additionalInfo alongside the
        // banners and honours the callback's main-thread preference.
        val dto = MarketingModuleReqData(entrance_biz_code, moduleId.toString(), vipGroupId, category)
        MTSub.getMarketingModuleDataRequest(dto,
            object : MTSub.RequestCallback<MarketingModuleData> {
                override fun onCallback(requestBody: MarketingModuleData) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestSuccess(
                            VipSubBannerResult(requestBody.banners, requestBody.additionalInfo))
                    }
                }

                override fun onFailure(error: ErrorResult) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestFailed(error)
                    }
                }
            })
    }

    /**
     * 获取VIP横幅图
     * @param entrance_biz_code 权益入口
     * @param callback 获取结果
     */
    fun getVipSubBanner(entrance_biz_code: String, sceneId: Int, callback: SubRequestCallback<List<BannerItem>>) {
        // sceneId is sent as a string. Only the banner list reaches the callback, routed to the
        // main thread when the callback asks for it.
        MTSub.getBannerDataRequest(BannerDataReqData(entrance_biz_code, sceneId.toString()),
            object : MTSub.RequestCallback<BannerData> {

                override fun onCallback(requestBody: BannerData) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestSuccess(requestBody.banners)
                    }
                }

                override fun onFailure(error: ErrorResult) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestFailed(error)
                    }
                }
            })
    }

    /**
     * 使用兑换码
     * @param redeemCode 兑换码
     * @param callback 兑换结果
     */
    fun useRedeemCode(appId: Long, redeemCode: String, callback: SubRequestCallback<MdStateResult>) {
        // No start signal is sent here. Complete and the result run inside one block, so they stay
        // adjacent even when posted to the main thread.
        MTSub.useRedeemCode(MdStateReqData(appId, redeemCode),
            object : MTSub.RequestCallback<MdStateResult> {

                override fun onCallback(requestBody: MdStateResult) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestComplete()
                        callback.onSubRequestSuccess(requestBody)
                    }
                }

                override fun onFailure(error: ErrorResult) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestComplete()
                        callback.onSubRequestFailed(error)
                    }
                }
            })
    }

    /**
     * 解约
     * @param callback 解约结果
     */
    fun unSignContract(businessCode: Long, callback: SubRequestCallback<CommonData>) {
        // The contract is released with the business code as a string, the current uid and a fixed
        // value of 1. It follows the standard start, complete and result sequence.
        runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
            callback.onSubRequestStart()
        }
        MTSub.relieveContract(businessCode.toString(), AccountsBaseUtil.getUid(), 1,
            object : MTSub.RequestCallback<CommonData> {

                override fun onCallback(requestBody: CommonData) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestComplete()
                    }
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestSuccess(requestBody)
                    }
                }

                override fun onFailure(error: ErrorResult) {
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestComplete()
                    }
                    runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                        callback.onSubRequestFailed(error)
                    }
                }
            })
    }

    /**
     * Pairs the banner list with the module's additionalInfo string for
     * getMarketingModuleDataWithInfo.
     */
    data class VipSubBannerResult(val banners: List<BannerItem>, val additionalInfo: String)

    /**
     * 用 token 迁移 GoogleId 权益
     */
    private fun checkAndTransferGid(
        subConfig: MTSubWindowConfigForServe, token: String, activity: FragmentActivity, callback: VipSubApiCallback
    ) {
        /**
         * For an empty token, the loading indicator from the check step is dismissed and a toast
         * using the transfer-success string is shown. No transfer is sent and the
         * VipSubApiCallback is not invoked.
         */
        if (token.isEmpty()) {
            // 我们这里要求 token 是一个非空字符串才可以继续执行

            VipLoadingHelper.dismiss()
            VipToast.show(subConfig.themePathInt,
                R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success, activity)
            return
        }

        /**
         * The loading indicator shown during the check step stays visible into this request,
         * because the check's onSubRequestComplete does nothing. It is dismissed here on complete
         * or on success.
         */
        transferGIDRight(
            subConfig.appId, token,
            object : SubRequestCallback<CommonData> {

                override fun onSubRequestStart() {
                    VipLoadingHelper.show(activity, subConfig.themePathInt)
                }

                // The caller hears about the error before any toast. The error is then tested in a
                // fixed order: common failure, not logged in, rebuy failure. The first match picks
                // the message, and anything else gets the network-error toast.
                override fun onSubRequestFailed(error: ErrorResult) {
                    callback.onError(error)
                    if (isCommonFailed(error)) {
                        VipToast.show(subConfig.themePathInt,
                            R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed, activity)
                    } else if (isUnlogin(error)) {
                        VipToast.show(subConfig.themePathInt,
                            R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin, activity)
                    } else if (isRebuyFailed(error)) {
                        VipToast.show(subConfig.themePathInt,
                            R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail, activity)
                    } else {
                        VipToast.show(subConfig.themePathInt,
                            R.string.mtsub_vip__vip_sub_network_error, activity)
                    }
                }

                // transferGIDRight signals complete before success or failure, so the loading
                // indicator is already gone when either branch runs.
                override fun onSubRequestComplete() {
                    VipLoadingHelper.dismiss()
                }

                // Order on success: notify the caller, notify the window callback if one is set,
                // dismiss the loading indicator again, then show the success toast.
                override fun onSubRequestSuccess(request: CommonData) {
                    callback.onSuccess()
                    subConfig.vipWindowCallback?.onGidRightTransferSuccess()
                    VipLoadingHelper.dismiss()
                    VipToast.showSuccess(subConfig.themePathInt,
                        R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success, activity)
                }
            })
    }

    fun onHalfWindowResumeClick(
        activity: FragmentActivity,
        subWindowConfig: MTSubWindowConfigForServe, callback: VipSubApiCallback
    ) {
        // Only overseas builds run the Google-ID rights check. Domestic builds return without
        // touching the callback.
        if (!LocaleHelper.isOverseasRelease) {
            return
        }
        // The click is reported together with the window config's custom point parameters before
        // the check starts.
        Analytics.onEvent("vip_halfwindow_resume_click", extra = subWindowConfig.pointArgs.customParams)
        checkGIDRightTransfer(subWindowConfig.appId,
            object : SubRequestCallback<String> {
                override fun onSubRequestStart() {
                    VipLoadingHelper.show(activity, subWindowConfig.themePathInt)
                }

                override fun onSubRequestFailed(error: ErrorResult) {
                    // The failure path dismisses the loading indicator itself, because
                    // onSubRequestComplete below leaves it showing.
                    VipLoadingHelper.dismiss()
                    callback.onError(error)
                }

                // Left empty so the loading indicator stays up while a successful check moves on
                // to the transfer step.
                override fun onSubRequestComplete() {
                }

                override fun onSubRequestSuccess(request: String) {
                    // The string returned by the check is used as the transfer token, and an empty
                    // string ends the flow in checkAndTransferGid.
                    checkAndTransferGid(subWindowConfig, request, activity, callback)
                }
            })
    }

    /**
     * onError has an empty default, so implementers only have to supply onSuccess.
     */
    interface VipSubApiCallback {
        fun onError(error: ErrorResult) {}

        fun onSuccess()
    }

    fun transferGIDRight(
        appId: Long, token: String, callback: SubRequestCallback<CommonData>
    ) {
        // This block only logs; the callback's onSubRequestStart is not called here, only complete
        // and then success or failure afterwards.
        runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
            DebugLog.d("VipSubApiHelper", "transferGIDRight->onSubRequestStart")
        }
        val gidTransferDto = GidRightTransferReqData(appId, token)
        // The appId and token travel in a GidRightTransferReqData to the SDK's device-change
        // request.
        MTSub.deviceChange(gidTransferDto, object : MTSub.RequestCallback<CommonData> {
            override fun onCallback(requestBody: CommonData) {
                runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                    callback.onSubRequestComplete()
                }
                runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                    callback.onSubRequestSuccess(requestBody)
                }
            }

            override fun onFailure(error: ErrorResult) {
                runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                    callback.onSubRequestComplete()
                }
                runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                    callback.onSubRequestFailed(error)
                }
            }
        })
    }

    fun checkGIDRightTransfer(appId: Long, callback: SubRequestCallback<String>) {
        runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
            DebugLog.d("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestStart")
            // Start is signalled before the request, so onHalfWindowResumeClick shows its loading
            // indicator at this point.
            callback.onSubRequestStart()
        }
        // The SDK answers with a String body, which the flow passes on as the transfer token.
        MTSub.gidRightCheck(appId, object : MTSub.RequestCallback<String> {
            override fun onCallback(requestBody: String) {
                runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                    DebugLog.d("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestComplete")
                    callback.onSubRequestComplete()
                }
                runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                    DebugLog.d("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestSuccess")
                    callback.onSubRequestSuccess(requestBody)
                }
            }

            override fun onFailure(error: ErrorResult) {
                runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                    DebugLog.d("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestComplete")
                    callback.onSubRequestComplete()
                }
                runOnMainIfNeeded(callback.shouldRunOnMainThread()) {
                    DebugLog.d("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestFailed:$error")
                    callback.onSubRequestFailed(error)
                }
            }
        })
    }

    /**
     * Runs the block right away unless the caller wants the main thread and this is not it, in
     * which case the block is posted and runs later. Example: from a worker thread with the flag
     * true, two consecutive calls are both posted and run in order on the main thread. With the
     * flag false, both run inline on the worker thread.
     */
    private fun runOnMainIfNeeded(runOnMainThread: Boolean, block: () -> Unit) {
        // On a thread without a looper, myLooper() returns null, which differs from the main
        // looper, so the block is posted.
        if (runOnMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { block.invoke() }
        } else {
            block.invoke()
        }
    }

}
