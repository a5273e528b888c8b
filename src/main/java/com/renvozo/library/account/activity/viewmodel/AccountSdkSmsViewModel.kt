/*
 * Base view model for SMS code screens. Subclasses implement sending the code, verifying and
 * logging in, and the page lifecycle hooks, while this class holds the LiveData the screen
 * observes and runs the resend countdown. startCountDown feeds countDownLiveData and countingDown.
 * stopCountDown, onCleared and a new start each cancel the running timer. canHandleLoginSession
 * reports whether a stored loginSession applies to the current scene.
 */
package com.renvozo.library.account.activity.viewmodel

import account.session.LoginSettings
import account.session.InputDialogHelper
import android.app.Activity
import android.app.Application
import android.os.CountDownTimer
import android.text.SpannableString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.BindFailLiveData
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.util.login.LoginSession

abstract class AccountSdkSmsViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    val bindFailLiveData = BindFailLiveData()
    // 响应手机验证
    val verifyPhoneLiveData = MutableLiveData<AccountSdkVerifyPhoneDataBean>()
    // 剩余倒数，-1 表示倒计时结束
    val countDownLiveData = MutableLiveData<Long>()
    val enabledLiveData = MutableLiveData<Boolean>()
    var hintLiveData = MutableLiveData<String>()
    var adLoginSession: AdLoginSession? = null
    var loginSession: LoginSession? = null
    var autoFillEnabled = true
    private var countDownTimer: CountDownTimer? = null
    /**
     * Volatile so that a write from the timer callback is visible to readers on any thread.
     */
    @Volatile
    var countingDown = true
        private set
    var codeLength = 1
    var ruleViewModel: AccountSdkRuleViewModel? = null
    var phoneExtra: AccountSdkPhoneExtra? = null

    open val isCodeRequired: Boolean
        get() = true
    abstract fun canSubmit(): Boolean

    /**
     * postValue lets a background thread hand over the bean. Observers get it on the main thread,
     * and of several quick posts only the latest is delivered.
     */
    fun postVerifyPhoneData(verifyPhoneDataBean: AccountSdkVerifyPhoneDataBean) {
        verifyPhoneLiveData.postValue(verifyPhoneDataBean)
    }

    open fun buildPrivacyText(baseActivity: BaseAccountSdkActivity): SpannableString? = null

    open fun bindView(baseActivity: BaseAccountSdkActivity, dataBinding: AccountsdkLoginSmsInputFragmentBinding) {

    }

    abstract fun refreshPage()

    abstract fun verifyAndLogin(baseActivity: BaseAccountSdkActivity, inputCode: String, isManual: Boolean, requestCallback: InputDialogHelper.RequestCallback)

    abstract fun onFragmentAttached(baseActivity: BaseAccountSdkActivity, fragment: Fragment)

    abstract fun onActivityResumed(baseActivity: BaseAccountSdkActivity)

    abstract fun requestSmsVerifyCode(baseActivity: BaseAccountSdkActivity, areaCode: String, phoneNumber: String, callback: InputDialogHelper.RequestCallback)

    abstract fun onActivityPaused(baseActivity: BaseAccountSdkActivity)

    open fun onPhoneNumberChanged(areaCode: String, phoneNumber: String) {

    }

    fun canHandleLoginSession(): Boolean {
        // True only when a session is stored and either the scene is full screen or LoginSettings
        // disallows phone login.
        return loginSession != null && (sceneType == SceneType.FULL_SCREEN || !LoginSettings.isPhoneLoginAllowed)
    }

    abstract fun handleLoginSession(activity: FragmentActivity, loginSession: LoginSession?)

    /**
     * countDownTime is in seconds: 60 runs a 60000 ms timer that ticks each second and posts the
     * remaining milliseconds, not seconds. Cancelling first keeps a single timer running.
     */
    fun startCountDown(countDownTime: Long) {
        countDownTimer?.cancel()

        countingDown = true
        countDownTimer = object : CountDownTimer(countDownTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDownLiveData.postValue(millisUntilFinished)
            }

            override fun onFinish() {
                countingDown = false
                // -1 marks the end, matching what stopCountDown posts.
                countDownLiveData.postValue(-1)
            }
        }.start()
    }

    fun stopCountDown() {
        // Posting -1 tells observers the countdown ended; countingDown keeps its current value.
        countDownTimer?.cancel()
        countDownLiveData.postValue(-1)
    }

    override fun onCleared() {
        // Cancelling here stops ticks from posting after the view model is cleared.
        countDownTimer?.cancel()
    }

    abstract fun onRuleChecked(activity: Activity, isChecked: Boolean)
}
