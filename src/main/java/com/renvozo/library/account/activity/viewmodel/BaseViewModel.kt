/*
 * Shared base for the full-screen and half-screen view models. sceneType defaults to full screen,
 * can be reassigned, and decides which of the activity's toast styles shows a message. The error
 * helpers fall back to a generic request-error string when no message is given.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.common.enums.SceneType

/**
 * 全屏模式和半屏模式等 ViewModel 的基类
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * 场景类型，分为全屏和半屏
     */
    var sceneType: SceneType = SceneType.FULL_SCREEN

    /**
     * A null bean or a null msg shows the generic request-error string.
     */
    fun showError(activity: BaseAccountSdkActivity, bean: AccountApiResult.MetaBean?) {
        showErrorMessage(activity, bean?.msg)
    }

    /**
     * @param errorMsg 错误信息
     */
    fun showErrorMessage(activity: BaseAccountSdkActivity, errorMsg: String?) {
        // Any scene other than FULL_SCREEN uses the half-screen toast.
        if (sceneType == SceneType.FULL_SCREEN) {
            activity.showFullScreenToast(
                errorMsg ?: activity.getString(R.string.accountsdk_login_request_error)
            )
        } else {
            activity.showHalfScreenToast(
                errorMsg ?: activity.getString(R.string.accountsdk_login_request_error)
            )
        }
    }

    fun showMessage(baseActivity: BaseAccountSdkActivity, content: String) {
        // The test is the reverse of showErrorMessage: any scene other than HALF_SCREEN uses the
        // full-screen toast.
        if (sceneType == SceneType.HALF_SCREEN) {
            baseActivity.showHalfScreenToast(content)
        } else {
            baseActivity.showFullScreenToast(content)
        }
    }

    /**
     * 是否是需要展示验证码的错误码
     */
    fun isCaptchaRequired(errorCode: Int, errorMsg: String?): Boolean {
        // An empty or null message returns false even for codes 10114 or 24001.
        return !TextUtils.isEmpty(errorMsg) && (errorCode == 10114 || errorCode == 24001)
    }

}
