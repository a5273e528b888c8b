/*
 * Runs one QR code through the same model call in three steps, each with its own action code. Scan
 * and authorize hand back their single result as LiveData, while cancel is sent without waiting
 * for a reply.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.renvozo.library.account.activity.model.AccountAuthModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.QrCodeAuthInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountAuthLoginViewModel(application: Application) :
    BaseViewModel(application) {
    private val authModel = AccountAuthModel(application)

    // Action codes sent with the QR code: "1" scan, "2" cancel, "3" authorize.
    fun authLogin(qrCode: String): LiveData<AccountApiResult<QrCodeAuthInfo?>> {
        // The liveData block runs only once the returned LiveData gains an active observer, and it
        // emits exactly one result.
        return liveData {
            emit(authModel.scanQrCode(qrCode, "3"))
        }
    }

    fun cancelLogin(qrCode: String) {
        // GlobalScope keeps the cancel request running even after this view model is cleared, and
        // its result is never read.
        GlobalScope.launch {
            authModel.scanQrCode(qrCode, "2")
        }
    }

    fun scanQrCode(qrCode: String): LiveData<AccountApiResult<QrCodeAuthInfo?>> {
        return liveData {
            emit(authModel.scanQrCode(qrCode, "1"))
        }
    }
}
