/*
 * Login-result handler that decides whether a product payment may go on: on success it passes the
 * bound account id to the wrapped block, on failure it passes null.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import com.renvozo.library.mtsub.bean.ProductListData
import kotlin.jvm.internal.Ref

class ProductPaymentLoginCheckLambda(
    private val isUserLogin: Ref.BooleanRef,
    private val fragment: VipSubMDDialogFragment,
    private val block: (String?) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(loginSuccess: Boolean) {
        if (loginSuccess) {
            // isUserLogin holds whether the user was logged in when the page opened, so the login
            // callbacks and account toast fire only on a logged-out to logged-in change.
            if (!isUserLogin.element) {
                fragment.callback?.onUserLoginSuccess(fragment.presenter?.getProductAdapter()?.selectedProduct as ProductListData.ListData)
                fragment.payFlowCallback?.onUserLogin()
                //进入页面时用户未登录，此时已登录成功
                fragment.postShowAccountToast(1000)
            }
            block(AccountsBaseUtil.getBindId())
        } else {
            // A failed login still calls the block, with null, which
            // ProductPaymentSubmitClickLambda ignores.
            block(null)
            return
        }
    }
}
