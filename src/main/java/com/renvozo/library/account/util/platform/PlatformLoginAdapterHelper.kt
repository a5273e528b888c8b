/*
 * Fills the container with one icon per login platform and wires up each tap. showPlatforms and
 * its four alias names store the filtered list and the label mode. When the container is a
 * RecyclerView they install a horizontal adapter; otherwise they rebuild its children directly.
 * Each icon gets its image, an accessibility label for the mode and a click that first passes the
 * rule view model's policy gate. The click then starts the SMS, phone-password or email page, or
 * hands any other platform to the platform API. The getters read the last stored list.
 */
package com.renvozo.library.account.util.platform

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.util.login.LoginSession

/**
 * The row of other ways to log in under a login form: the ways this app offers (AccountSdk's
 * platforms) less those the page excludes. A tap, once the policy is agreed, opens that way's page.
 */
class PlatformLoginAdapterHelper(
    private val activity: FragmentActivity,
    private val fragment: Fragment?,
    private val container: ViewGroup,
    private val ruleViewModel: AccountSdkRuleViewModel,
    private val loginSession: LoginSession?
) {
    /**
     * The RecyclerView adapter reads this field for its count and for binding.
     */
    private var platforms: List<AccountSdkPlatform> = emptyList()
    /**
     * Stored before any binding so bindIcon builds labels in the new mode.
     */
    private var labelMode = 0

    /** Shows the offered ways less [excluded]; [mode] is the label style (0 icons, 3 icon and name). */
    fun showPlatforms(mode: Int, excluded: List<AccountSdkPlatform>?) {
        labelMode = mode
        // Keeps AccountSdk's order, and a null excluded keeps everything. Example: platforms [SMS,
        // EMAIL, X] with excluded [EMAIL] give [SMS, X].
        platforms = AccountSdk.getPlatforms().filter { excluded == null || it !in excluded }
        if (container is RecyclerView) {
            container.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            container.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(newIcon()) {}
                override fun getItemCount() = platforms.size
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                    bindIcon(platforms[position], holder.itemView as ImageView)
            }
        } else {
            // Old icons are removed first so repeated calls don't stack up duplicates.
            container.removeAllViews()
            platforms.forEach { p -> container.addView(newIcon().also { bindIcon(p, it) }) }
        }
    }

    fun initPlatforms(mode: Int, excluded: List<AccountSdkPlatform>?) = showPlatforms(mode, excluded)
    fun setup(mode: Int, excluded: List<AccountSdkPlatform>?) = showPlatforms(mode, excluded)
    fun bindPlatforms(mode: Int, excluded: List<AccountSdkPlatform>?) = showPlatforms(mode, excluded)
    fun show(mode: Int, excluded: List<AccountSdkPlatform>?) = showPlatforms(mode, excluded)

    fun getPlatforms(): List<AccountSdkPlatform> = platforms
    fun getLabelMode(): Int = labelMode
    fun isEmpty(): Boolean = platforms.isEmpty()
    fun isPlatformListEmpty(): Boolean = isEmpty()
    fun isOtherPlatformsEmpty(): Boolean = isEmpty()

    private fun newIcon(): ImageView {
        // 44dp in pixels. Example: density 3 gives 132px icons with a 44px end margin.
        val size = (44 * activity.resources.displayMetrics.density).toInt()
        return ImageView(activity).apply {
            layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { marginEnd = size / 3 }
        }
    }

    private fun bindIcon(platform: AccountSdkPlatform, view: ImageView) {
        AccountSdkPlatform.setImageResource(platform.value, view)
        view.contentDescription = AccountSdkPlatform.getLoginLabel(activity, platform, labelMode)
        bindItemView(platform, view)
    }

    /** Makes [view] open [platform]'s login page once the policy is agreed. */
    fun bindItemView(platform: AccountSdkPlatform, view: View) {
        view.setOnClickListener {
            // Nothing more happens until requirePolicy calls back, and a missing session is
            // replaced by a new full-screen LoginSession.
            ruleViewModel.requirePolicy(activity) {
                val session = loginSession ?: LoginSession(LoginBuilder(UI.FULL_SCREEN))
                // Any other platform goes to the platform API; if none is set, the tap does
                // nothing after the policy step.
                when (platform) {
                    AccountSdkPlatform.SMS -> AccountSdkLoginSmsActivity.start(activity, session)
                    AccountSdkPlatform.PHONE_PASSWORD -> AccountSdkLoginPhoneActivity.start(activity, session)
                    AccountSdkPlatform.EMAIL -> AccountSdkLoginEmailActivity.start(activity, session)
                    else -> AccountSdk.getPlatformApi()?.login(activity, platform)
                }
            }
        }
    }
}
