/*
 * Builds the account chooser list and runs quick logins from it, for the recent, switch, SSO and
 * history screens. createAdapter merges cached SSO users and locally saved login history into one
 * ItemAdapter, with SSO rows first and history rows after them. It then starts background checks
 * that refresh VIP data and the last row in place. A click on a row goes to the listener the host
 * has set, which is expected to call loginBySso or loginByDevicePassword. Those log in through
 * AccountLoginModel, retry through captcha or authorization dialogs, drop stale cache entries on
 * certain error codes, and report results against the labels picked by screenName.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.LoginSession
import account.login.router.AccountSdkUtils
import account.login.router.LoginRouter
import account.login.router.SsoUserCache
import account.session.DeviceIdProvider
import account.session.ImageLoader
import account.session.LoginHistory
import account.session.LoginHistory as SessionHistory
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import account.session.LoginSettings
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.dialog.CommonDialog
import f.i.h.r.d.DimenUtil
import kotlinx.coroutines.launch

/**
 * Keeps the adapter it last created, so clearHistory, startLogin and checkVip all act on the list
 * returned by the latest createAdapter call, which must run before any of them.
 */
class AccountSdkRecentViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    /**
     * Both models return results with isSuccess, data and error, which every coroutine below
     * branches on.
     */
    private val loginModel = AccountLoginModel(application)
    private val commonModel = AccountCommonModel(application)

    /**
     * Must be assigned before any SSO row is clicked, because bindSsoItem's click handler reads it
     * without a check.
     */
    lateinit var onSsoItemClickListener: OnSsoItemClickListener

    lateinit var onHistoryLoginClickListener: OnHistoryLoginClickListener

    /**
     * Set only by createAdapter's non-VIP path when the last history entry has a device password,
     * even if that entry was left out of the rows; clearHistory removes it from storage and resets
     * it to null.
     */
    var lastHistoryBean: AccountSdkUserHistoryBean? = null

    private lateinit var adapter: ItemAdapter

    /**
     * Pixel sizes used only for half-screen rows in onBindViewHolder: item width, the gap between
     * items, and the outer margin of the first and last item.
     */
    val itemWidth = DimenUtil.dpToPx(255f)

    val itemMargin = DimenUtil.dpToPx(8f)

    val edgeMargin = DimenUtil.dpToPx(48f)

    /**
     * Analytics labels and page category, filled in only by the screenName setter; they must not
     * be read before screenName has been assigned.
     */
    private lateinit var devicePasswordLabel: String

    private lateinit var ssoLabel: String

    private lateinit var pageCategory: String

    /**
     * The initializer writes the backing field without running this setter, so the labels stay
     * unset until screenName is assigned explicitly. SWITCH and HISTORY leave ssoLabel untouched,
     * SSO leaves devicePasswordLabel untouched, and any other value changes nothing.
     */
    override var screenName: ScreenName = ScreenName.RECENT
        set(value) {
            field = value
            when (value) {
                ScreenName.SWITCH -> {
                    pageCategory = "15"
                    devicePasswordLabel = "C15A3L1"
                }
                ScreenName.RECENT -> {
                    pageCategory = "14"
                    devicePasswordLabel = "C14A3L1"
                    ssoLabel = "C14A3L2"
                }
                ScreenName.SSO -> {
                    pageCategory = "5"
                    ssoLabel = "C5A3L1"
                }
                ScreenName.HISTORY -> {
                    pageCategory = "6"
                    devicePasswordLabel = "C6A3L1"
                }
                else -> {}
            }
        }

    /**
     *  初始化列表数据
     */
    fun createAdapter(vipOnly: Boolean): ItemAdapter {
        // Holds the uids already placed in the list, so that no account appears twice.
        val phoneHeaders = ArrayList<String?>()
        val ssoItems = ArrayList<AccountSdkLoginSsoCheckBean.DataBean>()
        val historyItems = ArrayList<AccountSdkUserHistoryBean>()
        val cacheSsoUsers = SsoUserCache.listUsers(vipOnly)
        val ssoVipAvailable = SsoUserCache.isVipAvailable()
        // Removes duplicate SSO users by uid, keeping the first; for cached uids A, A, B, two SSO
        // rows A and B are produced.
        for (bean in cacheSsoUsers) {
            if (!phoneHeaders.contains(bean.uid)) {
                ssoItems.add(bean)
                phoneHeaders.add(bean.uid)
            }
        }
        // VIP-only mode lists every enabled VIP history entry whose uid is not already an SSO row,
        // and it skips the background VIP check.
        if (vipOnly) {
            val historyList = LoginHistory.getHistory()
            if (null != historyList) {
                for (bean in historyList) {
                    if (!bean.isVip || !bean.isEnabled) {
                        continue
                    }
                    if (phoneHeaders.contains(bean.uid)) {
                        continue
                    }
                    historyItems.add(bean)
                }
            }
        } else {
            // Outside VIP-only mode, at most one history row is shown: the last login, and only if
            // recent login is enabled, the entry is marked for recent display and it holds a
            // device password.
            val historyBean = LoginHistory.getLastHistory()
            if (LoginSettings.isRecentLoginEnabled && historyBean != null && historyBean.isShowInRecent) {
                if (!historyBean.devicePassword.isNullOrEmpty()) {
                    lastHistoryBean = historyBean
                    // When cached SSO users have VIP data available, or the uid is already an SSO
                    // row, the entry is remembered in lastHistoryBean but gets no row.
                    if (!ssoVipAvailable && !phoneHeaders.contains(historyBean.uid)) {
                        historyItems.add(historyBean)
                    }
                }
            }
            // Starts asynchronous refreshes whose callbacks call notifyItemChanged on the adapter
            // assigned just below.
            checkVip(lastHistoryBean, ssoItems)
        }
        adapter = ItemAdapter(ssoItems, historyItems)
        return adapter
    }

    /**
     * Logs in silently with the history entry's stored device password. block runs only when the
     * user confirms the failure dialog.
     */
    fun loginByDevicePassword(
        baseActivity: BaseAccountSdkActivity,
        userHistoryBean: AccountSdkUserHistoryBean,
        captchaSigned: String?,
        block: () -> Unit,
    ) {
        // Without a device password, no request is sent and the failure dialog is shown at once.
        if (userHistoryBean.devicePassword.isNullOrEmpty()) {
            showLoginFailedDialog(baseActivity, block)
            return
        }
        // The loading indicator is dismissed after every branch returns, including the failure
        // paths that open dialogs.
        viewModelScope.launch {
            baseActivity.showLoading()
            val result = loginModel.devicePasswordLogin(userHistoryBean, captchaSigned)
            if (result.isSuccess) {
                handleLoginSuccess(
                    baseActivity,
                    "silence",
                    "silence",
                    result.data!!
                )
            } else {
                AnalyticsReporter.reportLoginResult(
                    sceneType,
                    screenName,
                    "silence",
                    null,
                    result.error.code
                )
                // Lets handlePhoneResult deal with the error; if it asks for a captcha, the login
                // is retried with the signed captcha and the same history entry and block.
                handlePhoneResult(
                    baseActivity,
                    result.error,
                    "",
                    "",
                    null
                ) { captcha, _ ->
                    loginByDevicePassword(
                        baseActivity,
                        userHistoryBean,
                        AccountSdkUtils.signCaptcha(captcha),
                        block,
                    )
                }
                // For error code 43001, the history entry is also deleted from storage, so it will
                // not be offered again after the dialog.
                if (result.error.code == 43001) {
                    LoginHistory.removeHistory(userHistoryBean)
                    showLoginFailedDialog(baseActivity, block)
                }
            }
            baseActivity.dismissLoading()
        }
    }

    /**
     * Logs in with a cached SSO account. agreedAuthorization is false on the first attempt and
     * true after the user accepts the authorizer dialog.
     */
    fun loginBySso(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean,
        captchaSigned: String?,
        agreedAuthorization: Boolean,
    ) {
        viewModelScope.launch {
            baseAccountSdkActivity.showLoading()
            val result = loginModel.ssoLogin(ssoLoginData, captchaSigned, agreedAuthorization)
            if (result.isSuccess) {
                handleLoginSuccess(
                    baseAccountSdkActivity,
                    "sso",
                    "sso",
                    result.data!!
                )
            } else if (45224 == result.error.code) {
                // Error 45224 leads to the authenticator dialog rather than the generic handler;
                // it is reported with "sso" as the second platform value, while other failures
                // pass an empty string.
                AnalyticsReporter.reportLoginResult(
                    sceneType,
                    screenName,
                    "sso",
                    "sso",
                    result.error.code
                )
                // Waits until the activity is resumed so the dialog fragment is not shown on a
                // paused host; accepting retries with agreedAuthorization set to true and the same
                // captcha.
                baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                    val tips = result.data?.user
                    val dialogFragment =
                        LoginAuthenticatorDialogFragment(sceneType, screenName, "sso", "sso",
                            tips, null) {
                            loginBySso(
                                baseAccountSdkActivity,
                                ssoLoginData,
                                captchaSigned,
                                true
                            )
                        }
                    dialogFragment.show(
                        baseAccountSdkActivity.supportFragmentManager,
                        "LoginAuthenticatorDialogFragment"
                    )
                }
            } else {
                AnalyticsReporter.reportLoginResult(
                    sceneType,
                    screenName,
                    "sso",
                    "",
                    result.error.code
                )
                // For captcha challenges, retries with the newly signed captcha and keeps the
                // current authorization flag.
                handlePhoneResult(
                    baseAccountSdkActivity,
                    result.error,
                    "",
                    "",
                    null
                ) { captcha, _ ->
                    loginBySso(
                        baseAccountSdkActivity,
                        ssoLoginData,
                        AccountSdkUtils.signCaptcha(captcha),
                        agreedAuthorization
                    )
                }
                // For error code 40402, the account is removed from the SSO cache so it is not
                // listed again.
                if (result.error.code == 40402) {
                    SsoUserCache.removeUser(ssoLoginData)
                }
            }
            baseAccountSdkActivity.dismissLoading()
        }
    }

    /**
     * Opens the full login flow with account switching, full screen and phone binding turned off.
     */
    fun startLogin(activity: BaseAccountSdkActivity, fragment: Fragment?, loginSession: LoginSession) {
        LoginStatistics.reportPageClick(activity, sceneType, "14", "2", "C14A2L1S5")
        loginSession.apply {
            canSwitchAccount = false
            fullScreenEnabled = false
            phoneBinding = false
            // The first history row's phone number is offered as sessionLabel only when that entry
            // came from a phone-type login, not from sso, silence or a third-party platform.
            if (adapter.historyLoginBeans.isNotEmpty()) {
                val historyLoginBean = adapter.historyLoginBeans[0]
                if ("sso" != historyLoginBean.platform
                    && "silence" != historyLoginBean.platform
                    && !AccountSdkPlatform.isThirdLogin(historyLoginBean.platform, AccountSdk.getThirdPartyConfig())
                ) {
                    sessionLabel = historyLoginBean.phone
                }
            }
        }
        LoginRouter.startLogin(activity, loginSession, fragment)
    }

    /**
     * Shows a one-button dialog; only the confirm button runs block, while the empty negative and
     * dismiss handlers do nothing.
     */
    fun showLoginFailedDialog(activity: BaseAccountSdkActivity, block: () -> Unit) {
        // Page category 15 is the one set for ScreenName.SWITCH, so only that screen records this
        // entry event.
        if (pageCategory == "15") {
            LoginStatistics.reportEntry(
                activity, "15",
                null, "C15A1L2"
            )
        }
        val builder = CommonDialog.CommonDialogBuilder(activity)
        // Back press can close the dialog, but a touch outside it cannot.
        builder.setCancelable(true)
        builder.setMessage(
            activity.getString(R.string.accountsdk_history_login_failed_tip)
        )
        builder.outsideCancelable = false
        builder.setConfirmText(
            activity.resources.getString(R.string.accountsdk_sure)
        )
        builder.setDialogListener(object : CommonDialog.DialogListener {
            override fun onPositiveClick() {
                block()
            }

            override fun onNegativeClick() {
            }

            override fun onDismiss() {
            }
        })
        builder.build().show()
    }

    /**
     * Called on a successful login; it records whether the account has a bound phone, for example
     * "NoPhone" when hasBoundPhone is false.
     */
    override fun onLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val hasPhone = AccountSdkLoginThirdUtil.hasBoundPhone(loginSuccessBean)
        val value = if (hasPhone) "HasPhone" else "NoPhone"
        val eventParams = HashMap<String, String>()
        // SSO reporting receives the value inside eventParams, which stays empty when platform is
        // empty.
        if (platform.isNotEmpty()) {
            eventParams["value"] = value
        }
        // Only the sso and silence platforms are reported here, each with the label picked by
        // screenName; other platforms report nothing.
        if ("sso" == platform) {
            LoginStatistics.reportSsoLoginResult(
                activity, sceneType,
                pageCategory, "3", ssoLabel, eventParams
            )
        } else if ("silence" == platform) {
            LoginStatistics.reportDevicePasswordLoginResult(
                activity, sceneType,
                pageCategory, "3", devicePasswordLabel, value
            )
        }
    }

    /**
     * Starts two independent coroutines: one refreshes the last row after a device password check,
     * the other updates VIP data for the given SSO rows.
     */
    fun checkVip(
        historyLoginBean: AccountSdkUserHistoryBean?,
        dataBeans: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>
    ) {
        viewModelScope.launch {
            if (historyLoginBean == null) {
                return@launch
            }
            val result = commonModel.checkDevicePassword(historyLoginBean)
            if (result.isSuccess) {
                // The device-password row is the last row when it is shown, so itemCount - 1
                // points at it.
                adapter.notifyItemChanged(adapter.itemCount - 1)
            }
        }
        // With no SSO rows there is nothing to query, but the device password check above still
        // runs.
        if (dataBeans.isEmpty()) {
            return
        }
        viewModelScope.launch {
            val result = commonModel.requestSsoLoginByList(dataBeans)
            if (!result.isSuccess) {
                return@launch
            }
            val accessTokenList = result.data?.access_token_list ?: return@launch
            for ((index, item) in dataBeans.withIndex()) {
                // Matching relies on DataBean equality; rows absent from the response keep their
                // old vip value and are not redrawn.
                val targetIndex = accessTokenList.indexOf(item)
                if (targetIndex != -1) {
                    val target = accessTokenList[targetIndex]
                    item.vip = target.vip
                    adapter.notifyItemChanged(index)
                }
            }
            // The whole returned list replaces the cached SSO users, so later createAdapter calls
            // see the refreshed VIP data.
            SsoUserCache.setUsers(accessTokenList)
        }
    }

    /**
     * Removes the remembered last login from storage, then either leaves for phone login or
     * removes the history rows from the list.
     */
    fun clearHistory(
        activity: BaseAccountSdkActivity,
        fragment: Fragment?,
        loginSession: LoginSession
    ) {
        LoginStatistics.reportPageClick(activity, sceneType, "14", "2", "C14A2L1S4")
        // SessionHistory is an import alias of LoginHistory, so this uses the same storage as
        // createAdapter.
        val historyBean = lastHistoryBean
        if (historyBean != null) {
            lastHistoryBean = null
            SessionHistory.removeHistory(historyBean)
        }
        // With no SSO rows, clearing history would leave the list empty, so the phone login flow
        // starts instead.
        if (adapter.dataBeans.size == 0) {
            LoginRouter.startPhoneLoginFlow(activity, fragment, loginSession)
        } else {
            adapter.clearItems()
        }
    }

    /**
     * Positions 0 until dataBeans.size are SSO rows; the remaining positions map to
     * historyLoginBeans.
     */
    inner class ItemAdapter(
        val dataBeans: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>,
        val historyLoginBeans: ArrayList<AccountSdkUserHistoryBean>
    ) :
        RecyclerView.Adapter<ItemViewHolder>() {

        /**
         * The count is taken before clearing; with 2 SSO rows and 1 history row, positions 2 to 2
         * are removed.
         */
        fun clearItems() {
            val count = historyLoginBeans.size
            historyLoginBeans.clear()
            maxLineCount = 2
            notifyItemRangeRemoved(dataBeans.size, count)
        }

        private var maxLineCount = 2

        /**
         * For 2 SSO rows and 1 history row, itemCount is 3.
         */
        override fun getItemCount(): Int = dataBeans.size + historyLoginBeans.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.account_sdk_recent_item, parent, false)
            return ItemViewHolder(view)
        }

        /**
         * The layout params are reused from the inflated item and reassigned after they are
         * changed, so the new margins take effect.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Half-screen mode lays items out side by side: for 3 items, position 0 gets an edge
            // left margin, position 2 gets an edge right margin, and the gaps in between use
            // itemMargin.
            if (sceneType == SceneType.HALF_SCREEN) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.width = itemWidth
                layoutParams.leftMargin =
                    if (position == 0) edgeMargin else itemMargin
                // The position > 0 check means a single item gets the edge margin on its left only
                // and itemMargin on its right.
                layoutParams.rightMargin =
                    if (itemCount == position + 1 && position > 0) edgeMargin else itemMargin
            } else {
                // In other modes rows are stacked, with an 8 dp gap below each row except the
                // last.
                if (position == itemCount - 1) {
                    layoutParams.bottomMargin = 0
                } else {
                    layoutParams.bottomMargin = DimenUtil.dpToPx(8f)
                }
            }
            holder.itemView.layoutParams = layoutParams
            // With 2 SSO rows, position 2 maps to historyLoginBeans[0].
            val ssoPosition = dataBeans.size
            if (position < ssoPosition) {
                holder.bindSsoItem(dataBeans[position])
            } else {
                val historyPosition = position - ssoPosition
                holder.bindHistoryItem(historyLoginBeans[historyPosition])
            }
            // Posted so the text views have been laid out, since lineCount is zero before layout.
            if (sceneType == SceneType.HALF_SCREEN) {
                holder.itemView.post { updateLineCount(holder, this) }
            }
        }

        // Keeps the largest text line count seen and re-lays out the item when it grows
        private fun updateLineCount(
            holder: ItemViewHolder,
            adapter: ItemAdapter
        ) {
            // Sums the line counts of both text views and compares the sum with maxLineCount,
            // which starts at 2 and is reset by clearItems.
            val lineCount =
                (holder.nickNameView.lineCount + holder.platformNameView.lineCount)
            if (lineCount > adapter.maxLineCount) {
                adapter.maxLineCount = lineCount
                holder.itemView.requestLayout()
            }
        }
    }

    /**
     * Inner class, so click handlers reach the view model's listeners and getApplication.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView = itemView.findViewById(R.id.iv_head)
        val nickNameView: TextView = itemView.findViewById(R.id.tv_nick_name)
        val platformNameView: TextView = itemView.findViewById(R.id.tv_platform_name)
        val vipIconView: ImageView = itemView.findViewById(R.id.iv_vip_icon)
        /**
         * Each bind replaces the click listener, so a recycled view always reports the bean it
         * currently shows.
         */
        fun bindSsoItem(
            dataBean: AccountSdkLoginSsoCheckBean.DataBean
        ) {
            ImageLoader.loadAvatar(avatarView, dataBean.icon)
            itemView.setOnClickListener {
                onSsoItemClickListener.onClick(dataBean)
            }
            val vipIconUrl = dataBean.vip?.vipIcon
            // The VIP icon view is reset explicitly in both cases, so a recycled view does not
            // keep a previous row's icon.
            if (vipIconUrl.isNullOrEmpty()) {
                vipIconView.visibility = View.GONE
            } else {
                vipIconView.visibility = View.VISIBLE
                ImageLoader.loadVipIcon(vipIconView, vipIconUrl)
            }
            nickNameView.text = DeviceIdProvider.maskName(dataBean.screen_name)
            platformNameView.text =
                platformNameView.context.getString(
                    R.string.account_sdk_login_by_app,
                    dataBean.app_name
                )
        }

        /**
         * Unlike SSO rows, the second line shows the stored login description when there is one.
         */
        fun bindHistoryItem(
            historyLoginBean: AccountSdkUserHistoryBean
        ) {
            ImageLoader.loadAvatar(avatarView, historyLoginBean.avatar)
            itemView.setOnClickListener {
                onHistoryLoginClickListener.onClick(historyLoginBean)
            }
            val vipIconUrl = historyLoginBean.vip?.vipIcon
            if (vipIconUrl.isNullOrEmpty()) {
                vipIconView.visibility = View.GONE
            } else {
                vipIconView.visibility = View.VISIBLE
                ImageLoader.loadVipIcon(vipIconView, vipIconUrl)
            }
            nickNameView.text = DeviceIdProvider.maskName(historyLoginBean.screen_name)
            val application = getApplication<Application>()
            val context = platformNameView.context
            // Without a stored description, the text falls back to a last-login string built
            // around the host app's label resource.
            if (historyLoginBean.loginHistory.isNullOrEmpty()) {
                platformNameView.text = context.getString(
                    R.string.account_sdk_last_login,
                    context.getString(application.applicationInfo.labelRes)
                )
            } else {
                platformNameView.text = historyLoginBean.loginHistory
            }
        }
    }

    /**
     * Implemented by the host screen; it receives the SSO row that was tapped.
     */
    interface OnSsoItemClickListener {

        fun onClick(dataBean: AccountSdkLoginSsoCheckBean.DataBean)
    }

    /**
     * Implemented by the host screen; it receives the history entry that was tapped.
     */
    interface OnHistoryLoginClickListener {

        fun onClick(historyLoginBean: AccountSdkUserHistoryBean)
    }
}
