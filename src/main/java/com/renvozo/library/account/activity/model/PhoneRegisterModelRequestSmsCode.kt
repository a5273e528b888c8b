/*
 * Holds one SMS-code request as a callable object. The service and map are fixed at construction,
 * and the token is fetched on each invoke.
 */
package com.renvozo.library.account.activity.model

import com.renvozo.library.application.BaseApplication
import com.renvozo.library.account.api.AccountApiService
import account.session.AccountSessionManager

class PhoneRegisterModelRequestSmsCode(
    private val accountService: AccountApiService,
    params: HashMap<String, String>
) {
    /**
     * The caller's map is stored by reference, so any later change to it shows up in the next
     * invoke.
     */
    private val commonParams = params

    suspend operator fun invoke()=
        accountService.sendSmsCode(
            AccountSessionManager.getOrCreateUnloginToken(
                BaseApplication.getApplication()
            ), commonParams
        )
}
