package account.session

import com.renvozo.library.account.R

/** The login pages' look the host app may set: back icon, and the help button (on). */
object AccountSdkUiConfig {
    @JvmStatic var helpEnabled = true

    @JvmStatic fun isHelpEnabled(): Boolean = helpEnabled
    @JvmStatic fun isHelpButtonEnabled(): Boolean = helpEnabled
    @JvmStatic fun isHelpCenterEnabled(): Boolean = helpEnabled
    @JvmStatic fun getHelpText(): String = "Help"
    @JvmStatic fun getTopBarBackIcon(): Int = R.drawable.accountsdk_back_ic
    @JvmStatic fun getBackIconRes(): Int = R.drawable.accountsdk_back_ic
    @JvmStatic fun getBackImageResource(): Int = R.drawable.accountsdk_back_ic
    @JvmStatic fun getHelpIconRes(): Int = R.drawable.accountsdk_help_ic
    @JvmStatic fun getHelpImageResource(): Int = R.drawable.accountsdk_help_ic
    /** The place list's arrow on rows that have a next level. */
    @JvmStatic fun isArrowHidden(): Boolean = false
    @JvmStatic fun isArrowEnabled(): Boolean = true
    /** The account web page's background colour resource while it loads; 0 keeps the default. */
    @JvmStatic fun getPageBackgroundColor(): Int = 0
}
