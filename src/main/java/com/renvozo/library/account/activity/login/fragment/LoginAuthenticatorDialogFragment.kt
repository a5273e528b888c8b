/*
 * Shows a consent dialog during login that asks the user to let the host app use their account
 * information, and reports how they answer. The caller passes in the scene, screen and login
 * details, an optional user, and two callbacks. When the view is created, the dialog logs a show
 * event, fills in the user's nickname and avatar, and picks its text based on the platform check
 * and then the login method. Each button logs a click event, runs its matching callback and closes
 * the dialog.
 */
package com.renvozo.library.account.activity.login.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import account.session.DeviceIdProvider
import account.session.ImageLoader
import com.renvozo.library.account.bean.AccountSdkPlatform

/**
 * The callbacks and user data exist only as constructor properties and are not stored in
 * arguments, so after the no-arg constructor runs they hold only the defaults.
 */
class LoginAuthenticatorDialogFragment(
    val screenType: SceneType,
    val screenName: ScreenName,
    val loginMethod: String,
    val loginPlatform: String,
    val accountUserBean: AccountUserBean?,
    val cancelCallback: (() -> Unit)?,
    val agreeCallback: (() -> Unit)?
) : DialogFragment() {

    /** The system's way back in after a recreation: with no callbacks the dialog closes (onCreateView). */
    constructor() : this(SceneType.FULL_SCREEN, ScreenName.PLATFORM, "", "", null, null, null)

    /**
     * Logs the click with button "cancel" under the PRIVACY_GAIN_POWER_POP sub-screen, then runs
     * the cancel callback before dismissing; dismissAllowingStateLoss still closes the dialog
     * after the host has saved its state.
     */
    fun onCancelClicked(view: View) {
        AnalyticsReporter.reportClick(
            AnalyticsEvent(
                screenType,
                screenName
            ).also {
                it.loginMethod = loginMethod
                it.loginPlatform = loginPlatform
                it.subScreen = ScreenName.PRIVACY_GAIN_POWER_POP
                it.button = "cancel"
            })
        cancelCallback?.invoke()
        dismissAllowingStateLoss()
    }

    /**
     * Works like onCancelClicked, but records "agree" and runs the agree callback.
     */
    fun onAgreeClicked(view: View) {
        AnalyticsReporter.reportClick(
            AnalyticsEvent(
                screenType,
                screenName
            ).also {
                it.loginMethod = loginMethod
                it.loginPlatform = loginPlatform
                it.subScreen = ScreenName.PRIVACY_GAIN_POWER_POP
                it.button = "agree"
            })
        agreeCallback?.invoke()
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without an agree callback the dialog has nothing to act on
        if (agreeCallback == null) {
            dismissAllowingStateLoss()
        }
        return inflater.inflate(R.layout.account_dialog_login_authenticator, container, false)
    }


    override fun onStart() {
        super.onStart()
        // Back presses and outside touches cannot close the dialog, so a user can only close it
        // with the two buttons, and each of those logs a click and runs a callback.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The show event sets no button field, which separates it from the two click events that
        // share its screen and sub-screen.
        AnalyticsReporter.reportShow(
            AnalyticsEvent(
                screenType,
                screenName
            ).also {
                it.loginMethod = loginMethod
                it.loginPlatform = loginPlatform
                it.subScreen = ScreenName.PRIVACY_GAIN_POWER_POP
            }
        )

        val context = view.context
        val manager = context.packageManager
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val subtitleView = view.findViewById<TextView>(R.id.tv_subtitle)
        val contentView = view.findViewById<TextView>(R.id.tv_content)
        val agreeView = view.findViewById<TextView>(R.id.tv_agree)
        val refuseView = view.findViewById<TextView>(R.id.tv_refuse)

        val avatarView = view.findViewById<ImageView>(R.id.iv_avatar)
        val nickNameView = view.findViewById<TextView>(R.id.tv_nick_name)

        // With a null user, the nickname and avatar keep whatever the layout defines.
        if (accountUserBean != null) {
            nickNameView.text = DeviceIdProvider.formatScreenName(accountUserBean.screen_name)
            ImageLoader.loadAvatar(avatarView, accountUserBean.avatar)
        }

        // The host app's label is passed as the format argument to every title string below.
        val appName = manager.getApplicationLabel(context.applicationInfo)

        refuseView.setOnClickListener { onCancelClicked(it) }
        agreeView.setOnClickListener { onAgreeClicked(it) }

        when {
            // Talralor is checked first, so it wins even when the login method is "quick". Only the
            // "quick" branch replaces the content and button text.
            AccountSdkPlatform.isTalralor() -> {
                titleView.text = getString(R.string.account_authorized_title, appName)
                subtitleView.setText(R.string.account_get_your_account_information_talralor)
            }

            "quick" == loginMethod -> {
                titleView.text = getString(R.string.account_authorized_title_zh, appName)
                subtitleView.setText(R.string.account_get_your_account_information_zh)
                contentView.setText(R.string.account_authorized_hint_zh)
                agreeView.setText(R.string.account_agree_zh)
                refuseView.setText(R.string.account_reject_zh)
            }

            else -> {
                // This branch sets only the title, so the subtitle, content and button labels keep
                // their layout text.
                titleView.text = getString(R.string.account_authorized_title, appName)
            }
        }
    }
}
