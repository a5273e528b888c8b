/*
 * Binds one saved account-history entry into a row of an account-switch list, showing avatar,
 * nickname, VIP badge and a login description that can expand into a nested list of login methods.
 * The profile flag picks between two modes: outside it, the row switches accounts on click and can
 * toggle the method list; inside it, the row offers a clear button instead. bindData sets every
 * view from the bean on each bind. toggleLoginMethodList flips the nested list and writes the new
 * state to the bean's isShowLoginMethodList, so a later rebind restores it. Clicks go to the given
 * listener as switch or remove requests.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.activity.viewmodel.SwitchAccountClickListener as AccountActionListener
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.widget.CenterImageSpan
import f.i.h.r.d.DimenUtil
import account.session.DeviceIdProvider
import account.session.ImageLoader

/**
 * The activity is used only as the context for login statistics when the method list is expanded.
 */
class SwitchAccountViewHolder(private val activity: Activity, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
    private val nickNameView: TextView = itemView.findViewById(R.id.tv_nick_name)
    private val clearView: TextView = itemView.findViewById(R.id.tv_clear)
    private val currentAccountView: ImageView = itemView.findViewById(R.id.iv_current_account)
    private val vipIconView: ImageView = itemView.findViewById(R.id.iv_vip_icon)
    private val loginDescView: TextView = itemView.findViewById(R.id.tv_login_desc)
    private val loginMethodRecyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    private val contentView: View = itemView.findViewById(R.id.cly_content)
    private val shadowView: View = itemView.findViewById(R.id.shadow)

    fun bindData(accountSdkUserHistoryBean: AccountSdkUserHistoryBean,
                 profile: Boolean, listener: AccountActionListener?) {
        // A recycled row may still show the previous account's image, so when the bean's avatar
        // differs from the tag stored under the view's own id, the default head is set before the
        // avatar loader runs below.
        if (accountSdkUserHistoryBean.avatar != avatarView.getTag(avatarView.id)) {
            avatarView.setImageResource(R.drawable.accountsdk_default_head_ic)
        }
        val vipIcon: String? = accountSdkUserHistoryBean.vip?.vipIcon
        if (vipIcon.isNullOrEmpty()) {
            vipIconView.visibility = View.GONE
        } else {
            vipIconView.visibility = View.VISIBLE
            ImageLoader.loadIcon(vipIconView, vipIcon)
        }
        // The arrow span is built only outside profile mode and only when there are login methods
        // to reveal; hide is the inverse of the saved expanded state, so a collapsed entry gets
        // the down arrow.
        loginDescView.text = if (!profile && !accountSdkUserHistoryBean.loginMethodList.isNullOrEmpty()) {
            buildLoginDescSpan(loginDescView.context, accountSdkUserHistoryBean.loginHistory,
                    !accountSdkUserHistoryBean.isShowLoginMethodList)
        } else {
            accountSdkUserHistoryBean.loginHistory
        }
        // In profile mode, or with no login methods, the click does nothing, matching the rows
        // that got plain text without an arrow.
        loginDescView.setOnClickListener { v ->
            if (!profile && !accountSdkUserHistoryBean.loginMethodList.isNullOrEmpty()) {
                toggleLoginMethodList(accountSdkUserHistoryBean)
            }
        }
        loginMethodRecyclerView.visibility = if (!profile && accountSdkUserHistoryBean.isShowLoginMethodList) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The shadow always mirrors the nested list, both here and in toggleLoginMethodList.
        shadowView.visibility = loginMethodRecyclerView.visibility
        // A new adapter is attached on every bind, so the nested list reflects this bean even when
        // the row is recycled.
        loginMethodRecyclerView.adapter = LoginMethodAdapter(accountSdkUserHistoryBean.loginMethodList,
                R.layout.account_sdk_login_method_item)

        val layoutParams = nickNameView.layoutParams as ConstraintLayout.LayoutParams
        // The row for the logged-in account gets the current-account indicator (hidden in profile
        // mode) and never the clear button; other rows show clear only in profile mode, and only
        // they pass the nickname through formatNickName.
        if (AccountSdk.getLoginUid() == accountSdkUserHistoryBean.uid) {
            currentAccountView.visibility = if (profile) View.GONE else View.VISIBLE
            clearView.visibility = View.GONE
            nickNameView.text = accountSdkUserHistoryBean.screen_name
            ImageLoader.loadCurrentAvatar(avatarView, accountSdkUserHistoryBean.avatar)
        } else {
            clearView.visibility = if (profile) View.VISIBLE else View.GONE
            currentAccountView.visibility = View.GONE
            nickNameView.text = DeviceIdProvider.formatNickName(accountSdkUserHistoryBean.screen_name)
            ImageLoader.loadAvatar(avatarView, accountSdkUserHistoryBean.avatar)
        }
        // The text is empty when loginHistory is null or empty; then the nickname is pinned to the
        // parent bottom, otherwise that constraint is unset so the description has room below it.
        if (loginDescView.text.isEmpty()) {
            layoutParams.bottomToBottom = ConstraintSet.PARENT_ID
            loginDescView.visibility = View.GONE
        } else {
            layoutParams.bottomToBottom = ConstraintSet.UNSET
            loginDescView.visibility = View.VISIBLE
        }
        nickNameView.layoutParams = layoutParams
        if (listener != null) {
            // Switching is ignored in profile mode and for the account already logged in, and this
            // is checked again at click time.
            contentView.setOnClickListener { _: View? ->
                if (!profile && AccountSdk.getLoginUid() != accountSdkUserHistoryBean.uid) {
                    listener.onSwitch(accountSdkUserHistoryBean)
                }
            }
            clearView.setOnClickListener { _: View? -> listener.onRemove(accountSdkUserHistoryBean) }
        }
    }

    private fun buildLoginDescSpan(context: Context, loginHistory: String?, hide: Boolean): SpannableString? {
        if (loginHistory.isNullOrEmpty()) {
            return null
        }
        // Two spaces are appended and the icon replaces the first one; for "abc" the text becomes
        // "abc  " and the span covers index 3 to 4, leaving a gap after the icon.
        val result = SpannableString(loginHistory + "  ")
        val drawable =
                ContextCompat.getDrawable(context, if (hide) R.drawable.account_sdk_icons_community_text_down else R.drawable.account_sdk_icons_community_text_up)
                        ?: return result
        // The span needs bounds to draw the icon; here it is a 10dp square.
        drawable.setBounds(0, 0, DimenUtil.dp2px(10f), DimenUtil.dp2px(10f))
        result.setSpan(CenterImageSpan(drawable, false), loginHistory.length,
                loginHistory.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    /**
     * 显示或收起登录方式列表
     */
    private fun toggleLoginMethodList(accountBean: AccountSdkUserHistoryBean) {
        // The nested list's current visibility serves as the toggle state; after the flip, the
        // arrow is rebuilt to point the other way and the new state is written back to the bean.
        if (loginMethodRecyclerView.visibility == View.GONE) {
            shadowView.visibility = View.VISIBLE
            loginMethodRecyclerView.visibility = View.VISIBLE

            loginDescView.text = accountBean.platform
            loginDescView.text = buildLoginDescSpan(loginDescView.context, accountBean.loginHistory, false)
            accountBean.isShowLoginMethodList = true
            // Statistics are reported only when the list is expanded, not when it is collapsed.
            LoginStatistics.trackEvent(activity, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S5")
            AnalyticsReporter.trackClick(ScreenName.SWITCH, "drop_down")
        } else {
            shadowView.visibility = View.GONE
            loginMethodRecyclerView.visibility = View.GONE

            loginDescView.text = accountBean.platform
            loginDescView.text = buildLoginDescSpan(loginDescView.context, accountBean.loginHistory, true)
            accountBean.isShowLoginMethodList = false
        }
    }
}
