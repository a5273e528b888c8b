package com.renvozo.library.account.activity.base

import com.renvozo.library.account.activity.BaseAccountSdkActivity

/**
 * Base of the login and register pages: the page's login-type code (statistics and the rule
 * view model), its help-centre type and its top bar style.
 */
abstract class BaseAccountLoginRegisterActivity : BaseAccountSdkActivity() {
    open val loginScene: Int get() = 0
    open val screenCode: Int get() = loginScene
    open fun getEntryType(): Int = screenCode
    open fun getSceneId(): Int = getEntryType()
    open fun getPageType(): Int = getSceneId()
    open fun getLoginType(): Int = getPageType()
    open fun getRequestCode(): Int = getLoginType()
    open fun getFromType(): Int = getRequestCode()

    open fun getHelpType(): Int = 0
    open fun getHelpScene(): Int = getHelpType()
    open fun getHelpCenterType(): Int = getHelpScene()

    open fun getTopBarStyle(): Int = 0

    /** Pages that theme their login button redraw it here after its state changed. */
    open fun updateLoginButton() = Unit
}
