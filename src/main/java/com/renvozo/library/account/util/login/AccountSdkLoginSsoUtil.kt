/*
 * Fetches SSO login data for the tokens the common model lists, and on a successful response with
 * data stores its access token list in SsoUserCache; otherwise the cache is untouched.
 */
package com.renvozo.library.account.util.login

import android.app.Application
import account.login.router.SsoUserCache
import com.renvozo.library.account.activity.model.AccountCommonModel

object AccountSdkLoginSsoUtil {

    suspend fun requestSsoLoginData(context: Application) {
        val model = AccountCommonModel(context)
        val map = model.getSsoTokenList() as HashMap<String, String>?
        if (map.isNullOrEmpty()) return
        val ssoLoginData = model.requestSsoLoginData(map)
        if (ssoLoginData.isSuccess()) {
            val bean = ssoLoginData.data
            if (bean != null) {
                SsoUserCache.setUsers(bean.access_token_list)
            }
        }
    }

}
