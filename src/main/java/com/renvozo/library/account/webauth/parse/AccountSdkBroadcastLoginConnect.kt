/*
 * Handles a web page's report that it has logged in, turning the access token it passes into a
 * native account session. handle pulls the data string out of the JS message and hands it to
 * handleLoginData, which parses it and exchanges the token through AccountLoginModel.grantLogin on
 * a GlobalScope coroutine. After a successful exchange it saves history and session and notifies
 * the web account listener. Work after parsing is asynchronous, so callers only learn whether
 * input was present.
 */
package com.renvozo.library.account.webauth.parse

import android.text.TextUtils
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.renvozo.library.account.open.AccountSdk
import account.session.AccountJsonUtil
import account.session.AccountSessionManager
import account.session.LoginHistory
import lib.account.sdk.core.web.js.JsAction
import org.json.JSONObject

class AccountSdkBroadcastLoginConnect : JsAction() {
    /**
     * Returns false only when the data field is missing or empty; true means the data was passed
     * on, not that login succeeded.
     */
    override fun handle(dataJson: JSONObject): Boolean {
        val loginData = dataJson.optString("data")
        if(TextUtils.isEmpty(loginData)){
            return false
        }
        handleLoginData(loginData)
        return true
    }

    fun handleLoginData(loginData: String){
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("dealJsWithAction -> web post loginConnected")
        }
        if (TextUtils.isEmpty(loginData)) {
            return
        }
        val connectBean: AccountSdkLoginSuccessBean? =
            AccountJsonUtil.fromJson(loginData, AccountSdkLoginSuccessBean::class.java)
        // Stops before any network call when the JSON does not parse or carries no access token.
        if (connectBean == null || TextUtils.isEmpty(connectBean.access_token)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.error(">>>>> dealJsWithAction failed ! connectBean is null or token is empty ")
            }
            return
        }
        val context = BaseApplication.getApplication()
        val model = AccountLoginModel(context)
        // The coroutine outlives the caller; a failed API result falls through and does nothing,
        // with no log or callback.
        GlobalScope.launch {
            val apiResult = model.grantLogin(connectBean.access_token, connectBean.client_id.toString())
            if (apiResult.isSuccess) {
                val data = apiResult.getData() as AccountSdkLoginSuccessBean?
                if (data == null || data.isNeed_phone) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.error(">>>>> web data change error:$apiResult")
                    }
                    return@launch
                }
                //token请求成功 获取到用户信息
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("TokenResponseCallback : $apiResult")
                }
                //如果登录信息中合并了用户信息 则适当覆盖上述用户信息
                if (data!!.user != null) {
                    connectBean.user = data.user
                }
                connectBean.webview_token = data.webview_token
                connectBean.access_token = data.access_token
                connectBean.refresh_time = data.refresh_time
                connectBean.expires_at = data.expires_at
                connectBean.refresh_token = data.refresh_token
                connectBean.refresh_expires_at = data.refresh_expires_at

                //记录登录
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("TokenResponseCallback : web post user：" + data.toString() + ".user")
                }

                //缓存当前用户信息
                LoginHistory.saveHistory(connectBean.user, connectBean.platform, data.device_login_pwd)
                // History and session are saved before the dialog is closed and the listener is
                // told.
                AccountSessionManager.saveLoginSuccess(connectBean, AccountSdk.getCurrentAccountId())

                //登录成功后 无论结果是否将正在登录转换为登录成功
                val webAccountListener = AccountSdk.getWebAccountListener()
                val loadingDialog = AccountSdk.getLoadingDialog()
                if (null != loadingDialog && loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
                // onBegin always comes first, then onRegister when is_register equals 1, otherwise
                // onLogin.
                if (null != webAccountListener) {
                    webAccountListener.onBegin()
                    if (1 == connectBean.is_register) {
                        webAccountListener.onRegister()
                    } else {
                        webAccountListener.onLogin()
                    }
                } else {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.error("TokenResponseCallback failed ! OnWebAccountListener is null ")
                    }
                }
            }
        }

    }
}
