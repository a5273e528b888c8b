/*
 * Checks which saved login-history accounts still have a valid device password and returns the
 * ones the account switcher should list. Each entry's non-empty device password is sent in one
 * JSON list to the password check endpoint, and the response beans are matched back to entries by
 * password. Matched entries get fresh VIP, login history and method data and are saved when their
 * profile changed, while unmatched enabled entries are disabled and saved.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.google.gson.JsonElement
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.ApiServiceFactory as RetrofitManager
import com.renvozo.library.account.util.CommonParamsBuilder as ParamsUtil
import account.session.AccountJsonUtil
import account.session.LoginHistory as AccountSessionHelper
import account.session.AccountUserHolder
import account.session.LoginHistory
import java.util.Collections

class SwitchAccountModel(val application: Application) {

    /**
     * Returns null when there is no history, an empty list when the request fails with a
     * non-negative error code, and otherwise a subset of the stored history in its stored order.
     */
    suspend fun getAvailableHistoryBeanList(showVipTag: Boolean): ArrayList<AccountSdkUserHistoryBean>? {
        val historyList = LoginHistory.getHistoryList() ?: return null
        if (historyList.isEmpty()) {
            return null
        }
        val savedUid = AccountSdk.getCurrentUid()
        val map = HashMap<String, AccountSdkUserHistoryBean>()
        val uids = ArrayList<String>()
        val devicePwdList = ArrayList<String>()
        historyList.forEach {
            uids += it.uid
            // Entries without a password stay in historyList but are never sent. If two entries
            // share a password, the later one replaces the earlier in map, while both copies go
            // into the request.
            it.getDevicePassword(false)?.takeIf { pwd -> pwd.isNotEmpty() }?.let { pwd ->
                map[pwd] = it
                devicePwdList += pwd
            }
        }
        val apiService = RetrofitManager.create(AccountSdk.getCurrentApiHost(), AccountApiService::class.java)
        val params = ParamsUtil.buildCommonParams(AccountSdk.getCommonParams())
        val checkedPwds = AccountJsonUtil.toJson(devicePwdList)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.log("checkDevicePassword uid $uids, $checkedPwds")
        }
        params["device_login_pwd"] = checkedPwds
        val accessToken = AccountSdk.getAccessToken()
        val apiHttpResult = handleHttpException(application, "SwitchAccountModel#getAvailableHistoryBeanList") {
            apiService.checkDevicePasswords(accessToken, params)
        }
        val availableBeanList = arrayListOf<AccountSdkUserHistoryBean>()
        if (apiHttpResult.isSuccess) {
            parseResponseBeans(apiHttpResult.data)?.forEach {
                // remove rather than get, so whatever stays in map afterwards is exactly the set
                // of sent passwords that the server did not return.
                map.remove(it.deviceLoginPwd)?.let { historyBean ->
                    historyBean.vip = it.vip
                    historyBean.refreshVip = true
                    historyBean.loginHistory = it.loginHistory
                    historyBean.loginMethodList = it.loginMethodList
                    // The entry is saved only when a shown field changed or it was disabled. The
                    // current account's holder is also updated so its name and avatar match.
                    if (historyBean.screen_name != it.screenName
                        || historyBean.avatar != it.avatar
                        || !historyBean.isEnabled) {
                        historyBean.screen_name = it.screenName
                        historyBean.avatar = it.avatar
                        historyBean.isEnabled = true
                        if (historyBean.uid == savedUid) {
                            AccountUserHolder.update(it.screenName, it.avatar)
                        }
                        AccountSessionHelper.saveUserHistory(historyBean)
                    }
                }
            }
            map.forEach {
                // The current account is never disabled here, even when its password was not
                // returned.
                if (it.value.isEnabled && it.value.uid != savedUid) {
                    it.value.isEnabled = false
                    AccountSessionHelper.saveUserHistory(it.value)
                }
            }
            //服务端已经判断为密码无效的留着看是不是当前登录的账号去额外展示
            historyList.forEach {
                // With showVipTag true, an enabled non-VIP entry for another uid is left out,
                // while the current uid is kept whatever its state.
                if (it.uid == savedUid || (it.isEnabled && (!showVipTag || it.isVip))) {
                    availableBeanList += it
                }
            }
        } else if (apiHttpResult.error.code < 0) {
            historyList.forEach {
                if (it.uid == savedUid) {
                    availableBeanList += it
                }
            }
        }
        return availableBeanList
    }

    /**
     * Null data yields null. A JSON array is parsed as a list; any other element is parsed as one
     * bean and wrapped in a one-element list, or gives null if that parse returns null.
     */
    fun parseResponseBeans(data: JsonElement?): List<AccountSdkCheckDevicePwdBean.ResponseBean>? {
        if (data == null) {
            return null
        }
        if (data.isJsonArray) {
            return AccountJsonUtil.parseList(data.toString(), AccountSdkCheckDevicePwdBean.ResponseBean::class.java)
        }
        AccountJsonUtil.parseObject(data.toString(), AccountSdkCheckDevicePwdBean.ResponseBean::class.java)?.also {
            return Collections.singletonList(it)
        }
        return null
    }
}
