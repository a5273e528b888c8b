/*
 * Submits a scanned QR code and a status value to the account API and returns the QR auth info.
 * The class keeps no state of its own, and every call builds new common parameters.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.ApiServiceFactory as ServiceFactory
import com.renvozo.library.account.bean.QrCodeAuthInfo
import com.renvozo.library.account.util.CommonParamsBuilder as CommonParams
import com.renvozo.library.account.open.AccountSdk

internal class AccountAuthModel(private val application: Application) {

    suspend fun scanQrCode(qrCode: String, status: String): AccountApiResult<QrCodeAuthInfo?> {
        val params = CommonParams.create()
        params["qr_code"] = qrCode
        params["status"] = status

        // The service is built on each call for whatever host AccountSdk reports at that moment.
        // The request then runs inside handleHttpException under a tag naming the call.
        val accountService = ServiceFactory.createService(AccountSdk.currentApiHost(),
            AccountApiService::class.java)

        return handleHttpException(application, "AccountCommonModel#scanQrCode") { accountService.scanQrCode(params) }
    }
}
