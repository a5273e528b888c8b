/*
 * Shows a half-screen SMS login backed by an ad session: an ad bitmap, an SMS input or verify
 * child fragment, and buttons for other login platforms. In onViewCreated it reads the
 * AdLoginSession from an activity-scoped ViewModel, passes it to the SMS ViewModel, and observes
 * that ViewModel's LiveData to swap between the two child fragments. The visibility of
 * platformViewGroup marks which child is showing: VISIBLE for input, GONE for verify. handleBack
 * relies on that flag, so it must run only after initPlatforms has set the view.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import account.session.KeyboardUtils
import com.renvozo.library.account.util.platform.PlatformLoginAdapterHelper
import com.renvozo.library.account.fragment.BackKeyHandler
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.statistics.LoginStatistics
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.util.ArrayList

class AdSmsLoginFragment : BaseAccountLoginFragment<AccountSdkSmsViewModel>(), BackKeyHandler {
    private lateinit var platformViewGroup: LinearLayout
    private lateinit var adLoginSession: AdLoginSession

    /**
     * Lazy, so adLoginSession is only read on first access. The first access is in initPlatforms,
     * after onViewCreated has assigned the session; touching this earlier throws
     * UninitializedPropertyAccessException. A custom policy entry is added only when buttonText is
     * non-empty, and it uses buttonText both as its first and last argument.
     */
    private val ruleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            configureScene(SceneType.AD_HALF_SCREEN, 4)
            // 配置自定义隐私协议
            if (!adLoginSession.buttonText.isNullOrEmpty()){
                policyBeans = listOf(AccountPolicyBean(adLoginSession.buttonText,adLoginSession.agreementText,adLoginSession.buttonText))
            }
        }
    }

    override fun getPageCode(): Int = 9

    override fun getViewModelClass(): Class<AccountSdkSmsViewModel> = AccountSdkSmsViewModel::class.java

    /**
     * ViewModelProvider(this) uses this factory, so ruleViewModel is created here too. Only
     * requests for AccountSdkSmsViewModel get the AccountSdkSmsLoginViewModel subclass. Every
     * other class falls through to the application AndroidViewModelFactory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                var viewModel: ViewModel
                if (modelClass == AccountSdkSmsViewModel::class.java) {
                    viewModel = AccountSdkSmsLoginViewModel(requireActivity().application)
                } else {
                    viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application).create(modelClass)
                }
                return viewModel as T
            }
        }

    companion object {
        /**
         * The two flags are read back in onViewCreated: show_keyboard sets autoFillEnabled, and
         * first_page feeds the analytics event.
         */
        fun newInstance(showKeyBoard: Boolean, firstPage: Boolean): AdSmsLoginFragment {
            val fragment = AdSmsLoginFragment()
            val bundle = Bundle()
            bundle.putBoolean("show_keyboard", showKeyBoard)
            bundle.putBoolean("first_page", firstPage)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.account_sdk_ad_sms_login, container, false)
    }

    /**
     * Only the back key is handled. Any other key returns false and is left to the caller.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBack(keyCode, event)
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adImageView = view.findViewById<ImageView>(R.id.ad_image)
        val closeView = view.findViewById<ImageView>(R.id.btn_close)
        closeView.setOnClickListener { handleBack(KeyEvent.KEYCODE_BACK, null) }

        val activity = requireActivity()
        // The !! throws if the activity's session ViewModel holds no session. It must run before
        // anything reads ruleViewModel.
        adLoginSession = ViewModelProvider(activity).get(AdLoginSessionViewModel::class.java).adLoginSession!!

        // If the ad image fails to load, the whole activity is finished, so this screen never
        // shows without its image.
        Glide.with(this)
            .asBitmap()
            .load(adLoginSession.adSessionId)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(adBitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    adBitmap.run {
                        val layoutParams = adImageView.layoutParams
                        // Height is adjusted only when the view has a fixed positive width,
                        // because MATCH_PARENT and WRAP_CONTENT are negative. Example: width 300
                        // with a 600x400 bitmap gives 300 * 400 / 600.0 = 200. The 0.0f forces
                        // float division before truncation.
                        if (layoutParams.width > 0) {
                            //根据 bitmap 宽高比更新 imageview 的 layoutparams
                            layoutParams.height = (layoutParams.width * height / (width + 0.0f)).toInt()
                            adImageView.layoutParams = layoutParams
                        }
                        adImageView.setImageBitmap(this)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    finishActivity()
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })

        // When title is empty, the close button keeps the image from the layout.
        if (adLoginSession.title.isNotEmpty()) {
            Glide.with(this)
                .load(adLoginSession.title)
                .into(closeView)
        }


        //初始化  ViewModel
        viewModel.run {
            // Falls back to false when the fragment was created without arguments.
            autoFillEnabled = arguments?.getBoolean("show_keyboard", false) ?: false
            sceneType = SceneType.AD_HALF_SCREEN
            handleLoginSession(activity, null)
            adLoginSession = this@AdSmsLoginFragment.adLoginSession
        }

        initPlatforms(view)
        //统计埋点上报
        LoginStatistics.reportEvent(this.activity, SceneType.AD_HALF_SCREEN, "4", "1", "C4A1L1")
        AnalyticsEvent(SceneType.AD_HALF_SCREEN, ScreenName.SMS).let {
            it.isPolicyAccepted = ruleViewModel.isPolicyAccepted
            // This stays null when there are no arguments.
            it.isFirstPage = arguments?.getBoolean("first_page")
            AnalyticsReporter.send(it)
        }

        // A verify-phone result moves to the verify page, and a bind failure returns to the input
        // page.
        viewModel.verifyPhoneLiveData.observe(viewLifecycleOwner, Observer { bean: AccountSdkVerifyPhoneDataBean -> switchContent(true) })
        viewModel.bindFailLiveData.observe(viewLifecycleOwner, Observer { switchContent(false) })
        // The input page is shown first. This needs platformViewGroup, so it must come after
        // initPlatforms.
        switchContent(false)
    }

    private fun initPlatforms(view: View) {
        platformViewGroup = view.findViewById(R.id.other_platforms)
        platformViewGroup.visibility = View.VISIBLE
        var platforms: ArrayList<AccountSdkPlatform> = ArrayList()
        platforms.add(AccountSdkPlatform.SMS)
        platforms.add(AccountSdkPlatform.PHONE_PASSWORD)
        PlatformLoginAdapterHelper(requireActivity(), this, platformViewGroup, ruleViewModel, null).show(0, platforms)
    }

    /**
     * The current child fragment gets the key first and can consume it. On the input page, a real
     * key press returns false after reporting, so the caller can carry on with back. The close
     * button, which passes null, finishes the activity instead. On the verify page, both paths
     * return to the input page and return true.
     */
    fun handleBack(keyCode: Int, event: KeyEvent?): Boolean {
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (currentFragment is BackKeyHandler) {
            if ((currentFragment as BackKeyHandler).onKeyDown(keyCode, event)) {
                return true
            }
        }
        // A key event with a non-zero downTime counts as "key_back". A null event from the close
        // button, or a zero downTime, counts as "close".
        val closeType = if (event?.downTime != null && event.downTime != 0L) "key_back" else "close"
        if (platformViewGroup.visibility == View.VISIBLE) {
            KeyboardUtils.hideKeyboard(requireActivity())
            LoginStatistics.reportEvent(activity, SceneType.AD_HALF_SCREEN, "4", "2", "C4A2L1S3")
            AnalyticsReporter.report(ScreenName.SMS, closeType, ruleViewModel.isPolicyAccepted)
            if (event?.downTime != null && event.downTime != 0L) {
                return false
            }
            finishActivity()
        } else {
            AnalyticsReporter.report(ScreenName.SMS_VERIFY, closeType)
            switchContent(false)
        }
        return true
    }

    /**
     * Each switch builds a new child instance and replaces the one in fragment_content.
     * commitAllowingStateLoss lets this run from LiveData or back callbacks after state is saved
     * without throwing, though the change may be lost on restore. The visibility of
     * platformViewGroup is set here to match the page.
     */
    private fun switchContent(verify: Boolean) {
        if (!verify) {
            var smsInputFragment = AccountSdkSmsInputFragment.newInstance()
            platformViewGroup.visibility = View.VISIBLE
            childFragmentManager.beginTransaction().replace(R.id.fragment_content, smsInputFragment).commitAllowingStateLoss()
        } else {
            AnalyticsReporter.send(AnalyticsEvent(SceneType.AD_HALF_SCREEN, ScreenName.SMS_VERIFY))
            platformViewGroup.visibility = View.GONE
            // Clears any previous hint before the verify page appears.
            viewModel.hintLiveData.value = ""
            var smsVerifyFragment = AccountSdkSmsVerifyFragment.newInstance()
            LoginStatistics.reportEvent(activity, SceneType.AD_HALF_SCREEN, "4", "1", "C4A1L2")
            childFragmentManager.beginTransaction().replace(R.id.fragment_content, smsVerifyFragment).commitAllowingStateLoss()
        }
    }
}
