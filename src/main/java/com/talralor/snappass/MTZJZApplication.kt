/*
 * Sets up the app process. attachBaseContext picks a language and locale from the system country.
 * onCreate wires up logging, analytics, the web view and the business SDK, then reads stored
 * preferences on an IO coroutine; only a registered user gets the heavier setup in initSdk, posted
 * to the main thread. Chosen values live in AppGlobals, which the companion object, getResources
 * and the web bridge listener read back. The fields isRegistered and isTestMode are written by
 * that coroutine before initSdk reads them, and a process lifecycle observer puts a shared overlay
 * view on the window on resume and takes it off on stop or destroy.
 */
package com.talralor.snappass

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.renvozo.idcamera.ui.IdCameraActivity
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffConfig.Constant.ApiEnv
import com.renvozo.puff.PuffFileType
import com.renvozo.secret.MtSecret
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTAppCommandScriptListener
import com.talralor.snappass.utilities.DataStoreUtil
import com.talralor.snappass.utilities.lru.DiskLruCacheUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import network.HttpEntry
import shared.app.core.AppGlobals
import shared.app.core.business.AdManager
import shared.app.core.business.BusinessSdk
import shared.app.core.coroutine.CoroutineSetup
import shared.app.core.identity.GidManager
import shared.app.core.net.host.HostEnvironment
import common.sdk.logging.core.StatsLogger as AppLog
import shared.app.core.ui.home.SquareTabController
import shared.engine.Engine
import shared.sdk.base.analytics.Analytics
import shared.sdk.base.analytics.GidProvider
import shared.sdk.base.analytics.option.privacy.PrivacyOption
import shared.sdk.base.analytics.tracker.Tracker
import shared.sdk.base.channel.ChannelUtil
import shared.sdk.base.policy.PolicyCompat
import shared.sdk.base.runtime.storage.SharedPreferencesUtil
import shared.sdk.base.runtime.web.WebViewFix
import shared.sdk.kit.KitConfig
import common.sdk.logging.core.StatsLogger
import com.renvozo.puff.Puff
import shared.sdk.web.config.WebViewConfig
import java.util.HashMap
import java.util.Locale
import java.util.UUID

/**
 * onCreate registers the class as an observer of ProcessLifecycleOwner, so the three annotated
 * handlers at the end follow the whole process, not a single activity.
 */
class MTZJZApplication : BaseApplication(), LifecycleObserver {



    /**
     * Loaded from stored preferences in onCreate's coroutine; when it is true, that coroutine
     * posts initSdk to the main thread.
     */
    private var isRegistered = false

    /**
     * Set in the same coroutine before initSdk is launched, then handed to AdManager.init inside
     * initSdk.
     */
    private var isTestMode = false

    /**
     * Runs before onCreate, so the language chosen here is already in AppGlobals when SDK setup or
     * getResources reads it. Each listed country sets three matching codes: the app language, the
     * subscription SDK language and the ID camera language. For example, a device in TW gives
     * zh-Hant-TW, tw and zh-Hant.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        //针对海外版做修改，根据语言做不同的功能
        AppGlobals.setSystemLocale(base.resources.configuration.locale)
        AppGlobals.setLocale(base.resources.configuration.locale)
        val language = AppGlobals.getLocale()?.language
        val country = AppGlobals.getLocale()?.country
        Log.e("出海", "language:" + language + "-------country:" + country)
        // Any unlisted country, and a null one, falls to the else branch, which also forces the
        // locale to Locale.US so getResources serves English; the listed branches keep the system
        // locale.
        when (country) {
            "HK" -> {
                AppGlobals.setLanguage("zh-Hant-HK")
                MTSub.setExpectedLanguage("tw")
                IdCameraActivity.language = "zh-Hant"

            }
            "TW" -> {
                AppGlobals.setLanguage("zh-Hant-TW")
                MTSub.setExpectedLanguage("tw")
                IdCameraActivity.language = "zh-Hant"

            }
            "MO" -> {
                AppGlobals.setLanguage("zh-Hant-MO")
                MTSub.setExpectedLanguage("tw")
                IdCameraActivity.language = "zh-Hant"

            }
            "JP" -> {
                AppGlobals.setLanguage("ja-JP")
                MTSub.setExpectedLanguage("ja")
                IdCameraActivity.language = "ja"
            }
            "KR" -> {
                AppGlobals.setLanguage("ko")
                MTSub.setExpectedLanguage("ko")
                IdCameraActivity.language = "ko"
            }
            "US" -> {
                AppGlobals.setLanguage("en")
                MTSub.setExpectedLanguage("en")
                IdCameraActivity.language = "en"
            }
            else -> {
                AppGlobals.setLanguage("en")
                AppGlobals.setLocale(Locale.US)
                MTSub.setExpectedLanguage("en")
                IdCameraActivity.language = "en"
            }
        }
    }


    /**
     * Supplies extra parameters to the web bridge; registerCommandListener installs an instance
     * during initSdk.
     */
    private class WebCommandListener : MTAppCommandScriptListener {
        override fun getFileNamePrefix(): String {
            return ""
        }

        /**
         * Builds a fresh map on every call, so gid, country and language reflect AppGlobals at
         * that moment.
         */
        override fun getExtraParams(): HashMap<String, Any>? {
            return HashMap<String, Any>().apply {
                var build = ChannelUtil.getBuildInfo(BaseApplication.getApplication()).getBuild()
                put("build", build)
                // If the app was never updated, previousVersion is the fixed value and that value
                // is also saved. After an update, the saved value is read back, or an empty string
                // if nothing was ever saved.
                put(
                    "previousVersion",
                    if (isFirstInstall(BaseApplication.getApplication())) {
                        "1.2.3".also {
                            SharedPreferencesUtil.setSharedPreferencesValue("previousversion", "previous_version", it)
                        }
                    } else {
                        SharedPreferencesUtil.getSharedPreferencesValue(
                            "previousversion", "previous_version",
                            ""
                        )
                    }
                )
                put("gid", GidProvider.getGid())
                put("superClientId", MtSecret.ToolMtEncode("YOUR_CLIENT_ID", true))
                put("clientId", MtSecret.ToolMtEncode("YOUR_CLIENT_ID", true))
                put("countryCode", AppGlobals.getLocale().country)
                put("language", AppGlobals.getLanguage())
            }
        }

        /**
         * The install time and last update time are equal until the first update, so true means
         * the installed build has not been replaced since install.
         */
        private fun isFirstInstall(application: Application): Boolean {
            val packageManager = application.packageManager
            val packageInfo = packageManager.getPackageInfo(application.packageName, 0)
            val firstInstallTime = packageInfo.firstInstallTime
            val lastUpdateTime = packageInfo.lastUpdateTime
            return firstInstallTime == lastUpdateTime
        }

        @SuppressLint("ClassVerificationFailure", "NewApi")
        override fun supportsPhotoPicker(): Boolean = super.supportsPhotoPicker()

        /**
         * Returns a new empty list whatever names are asked for.
         */
        override fun resolvePermissions(names: Array<String>): List<HttpEntry> {
            return ArrayList()
        }
    }

    /**
     * Static accessors that forward to AppGlobals. getChannel returns the stored language value,
     * for example en on a US device, not the build channel.
     */
    companion object {
        fun isEnabled(): Boolean = AppGlobals.isEnabled()

        fun getChannel(): String = AppGlobals.getLanguage()

        fun getLocale(): Locale? = AppGlobals.getLocale()

        fun isCnRegion(): Boolean = AppGlobals.isCnRegion()

        fun getFallbackLocale(): Locale? = AppGlobals.getFallbackLocale()

        fun getUid(): String = AppGlobals.getUid()

        fun setDebugFlag(flag: Boolean) {
            AppGlobals.setDebugFlag(flag)
        }

        /**
         * Only logs and records the view; onEnterForeground puts it on the window when the process
         * next resumes.
         */
        fun attachOverlay(view: View) {
            StatsLogger.info("AppLifecycle", "App is in View")
            AppGlobals.setOverlayView(view)

        }

        fun setOverlayParams(params: WindowManager.LayoutParams) {
            AppGlobals.setOverlayParams(params)
        }
    }


    private fun registerCommandListener() {
        WebViewConfig.setCommandScriptListener(WebCommandListener())
    }

    private fun initHooks() {
    }

    /**
     * Called from onCreate's coroutine only when the stored preferences mark the user as
     * registered. It reads isTestMode, which that coroutine sets first.
     */
    fun initSdk() {
        val connMgr = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        // A null active network, or one that is not available, marks the app offline; nothing here
        // clears the flag when a network is present.
        if (networkInfo == null || !networkInfo.isAvailable) {
            StatsLogger.info("网络", "没网状态")
            AppGlobals.setOffline(true)
        }

        //针对离线模式的sdk初始化
        CommonWebView.setBasicMode(false)

        registerActivityLifecycleCallbacks(CouponLifeCycle())
        Analytics.switchOff(Switcher.NETWORK)
        //关闭WIFI上报 关闭4G上报
        Analytics.setReportEnabled(false)
        Analytics.switchOff(Switcher.WIFI)
        Analytics.closeLog()
        initHooks()
        // the account library: this app's client (the id its pages hand the web bridge too)
        com.renvozo.library.account.open.AccountSdk.init("YOUR_CLIENT_ID", "", "")
        BusinessSdk.init()
        // the subscription SDK: a build for the "google" channel (as the home tells it) sells through
        // Play alone; other builds both on the own channel (redeem codes) and through Play
        val subChannel = if (ChannelUtil.getChannel(this).contains("google")) MTSubAppOptions.Channel.GOOGLE
            else MTSubAppOptions.Channel.ALL
        MTSub.init(this, subChannel, MTSubAppOptions.Builder().appId("7029803307023000000").build())

        registerCommandListener()
        //广告
        AdManager.init(this, isTestMode)

        //初始化ID转换工具类
        GidManager.init(this)
//删除的广场的字样
        SquareTabController.getInstance().setSquareHidden(true)

        // The square tab has just been hidden. If the stored flag is still false, it is saved as
        // true and the tab is shown again for this run; on later runs the flag reads true, so the
        // tab stays hidden.
        CoroutineScope(Dispatchers.IO).launch {
            val userPreference = DataStoreUtil.read(applicationContext).first()
            val natureVideo = userPreference.isFirstTimeAfterAgreePrivacy
            AppLog.debug("MTZJZApplication","initSdk: "+natureVideo)
            if (!natureVideo) {
                DataStoreUtil.updateIsFirstTimeAfterAgreePrivacy(applicationContext,true)
                SquareTabController.getInstance().setSquareHidden(false)
            }
        }
        DiskLruCacheUtil.initDiskLruCache(applicationContext)

        AppLog.info("BooCamLog", "gid:" + Analytics.getGid())

        Engine.setEnabled(true)
        Engine.init()
        Engine.setLogEnabled(true)

        // The start callback sends the af_app_start event only after a successful start; a failure
        // is only logged.
        AppsFlyerLib.getInstance().setDebugLog(false)
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this)
        AppsFlyerLib.getInstance()
            .start(this, "YOUR_APPSFLYER_DEV_KEY", object : AppsFlyerRequestListener {
                override fun onSuccess() {
                    StatsLogger.info(" AppsFlyer", "Launch sent successfully")
                    AppsFlyerLib.getInstance()
                        .logEvent(applicationContext, "af_app_start", null)
                }

                override fun onError(errorCode: Int, errorDesc: String) {
                    StatsLogger.info(
                        " AppsFlyer",
                        "Launch failed to be sent:\n" +
                                "Error code: $errorCode" + "\n"
                                + "Error description: $errorDesc"
                    )
                }
            })
        // The id is added to analytics user ids only when it is non-empty, and the !! below relies
        // on that check.
        val appsFlyerUID =
            AppsFlyerLib.getInstance().getAppsFlyerUID(BaseApplication.getApplication())
        StatsLogger.info("getAppsFlyerUID", appsFlyerUID)
        if (!TextUtils.isEmpty(appsFlyerUID)) {
            val map: HashMap<String, String> = HashMap()
            map["appsflyer_id"] = appsFlyerUID!!
            Analytics.setUserIds(map)
        }
    }

    /**
     * onCreate passes the build channel as gid, and that value goes to setChannel. The device gid
     * arrives later through the callback.
     */
    @SuppressLint("RestrictedApi")
    fun initAnalytics(application: Application, gid: String) {
        val init = Analytics.setup(application)
        init.setSwitcher(Switcher.NETWORK, false)
        init.setPrivacyOption(PrivacyOption.DEFAULT)
        init.setLevel(0)
        init.applyDefaults()
        init.setDebug(BuildConfig.DEBUG)
        init.setChannel(gid)
        init.setEnabled(true)
        // Every gid reaches GidManager, while KitConfig gets it only while H5 gid is not disabled.
        init.setGidCallback { gid1, s ->
            if(!AppGlobals.isH5GidDisabled()){
                AppLog.info("H5Gid", ""+"不禁用isH5Gid"+gid1+"s:"+s)
                KitConfig.setGid(gid1)
            }else{
                AppLog.info("H5Gid", ""+"禁用isH5Gid"+gid1)
            }

            GidManager.setGid(gid1)
        }
        // All settings above are applied before start, and Tracker is started after analytics.
        init.start()
        Tracker.start()
    }


    /**
     * Every resource lookup pushes the AppGlobals locale onto the configuration, so the language
     * chosen in attachBaseContext holds even when the system locale differs. With no locale set,
     * resources are returned unchanged.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if (AppGlobals.getLocale() != null) {
            val configuration = Configuration()
            configuration.locale = AppGlobals.getLocale()
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }
    /**
     * Only 0, 1 and 2 change HostEnvironment. Any other value, such as -1 from a stored env of 0,
     * leaves it as it was.
     */
    private fun setEnv(env: Int) {
        Log.e("环境", "hostEnv:"+env)
        when (env) {
            0 -> {
                HostEnvironment.setEnv(0)
            }
            1 -> {
                HostEnvironment.setEnv(1)
            }
            2 -> {
                HostEnvironment.setEnv(2)
            }
        }

    }

    override fun onConfigurationChanged(overrideConfiguration: Configuration) {
        // The value is unused; reading it runs the getResources override, which writes the chosen
        // locale back onto the resources before super handles the change.
        val resource = resources//这里调用转语言的方法
        super.onConfigurationChanged(overrideConfiguration)
        Log.e("出海", "onConfigurationChanged:"+"language:" + overrideConfiguration.locale.displayLanguage + "-------country:" + overrideConfiguration.locale.country)
    }

    /**
     * Runs after attachBaseContext, so the language and locale are already in AppGlobals here.
     */
    override fun onCreate() {
        super.onCreate()
//退到前后台回调
        ProcessLifecycleOwner.get().lifecycle.addObserver(this);
//协程的回调
        CoroutineSetup.init();
//规范化log的日志
        AppLog.init(BuildConfig.DEBUG, "MTZJZ")
        // The same build channel feeds initAnalytics, the log line and BusinessSdk.register.
        val channel = ChannelUtil.getChannel(this)
//初始化统计
        initAnalytics(this, channel)
        initHooks()
//op策略兼容
        PolicyCompat.setEnabled(true)
//浏览器的初始化 webview 问题
        WebViewFix.init(this)
//打印渠道
        AppLog.info("出海 ", channel)
//浏览器版本号
        CommonWebView.setSoftId(64)
//喚端初始化
        CommonWebView.initSystemCore(this)
//离线化初始化
        CommonWebView.setBasicMode(true)
        //业务SDK初始化，要提前注册
        BusinessSdk.register(this, channel, AppGlobals.isH5GidDisabled())
        //协程获取uid
        CoroutineScope(Dispatchers.IO).launch {
            // Runs off the main thread. A missing uid is replaced by a new random UUID and saved,
            // so later launches reuse it; an existing uid is loaded into AppGlobals.
            val userPreference = DataStoreUtil.read(applicationContext).first()
            if (TextUtils.isEmpty(userPreference.uid)) {
                val uid = UUID.randomUUID().toString()
                AppGlobals.setUid(uid)
                DataStoreUtil.updateUid(applicationContext, AppGlobals.getUid())
            } else {
                val uid = userPreference.uid
                AppGlobals.setUid(uid)
            }
            isRegistered = userPreference.isRegistered
            isTestMode = userPreference.isTestMode
            // The developer config stores the environment one higher (0 means never chosen).
            setEnv(userPreference.env - 1)
            // initSdk runs as a child coroutine on the main thread, and only after isRegistered
            // and isTestMode have been assigned above.
            if (isRegistered) {
                launch(Dispatchers.Main) {
                    initSdk()
                }
            }
        }
//puff的设置策略
        // The stored environment is applied before the flag below reads it.
        setEnv(runBlocking { DataStoreUtil.read(applicationContext).first() }.env - 1)
        val builder = PuffConfig.Builder(applicationContext)
        // Puff is debuggable only when HostEnvironment is 1; for example, a stored env of 2
        // becomes setEnv(1) just above and turns debugging on.
        builder.setDebuggable(HostEnvironment.getEnv()==1)
//创建公共的
        val puffConfig = builder.build()
//创建puff
        val puff = Puff.newPuff(puffConfig)
//挂到MTZJZApplication
        mPuff = puff;
//设置api的环境
        PuffConfig.apiEnv = ApiEnv.TALRALOR;
        // Called after mPuff is assigned and apiEnv is set, so the preload uses that
        // configuration.
        mPuff.preloadTokens("snappass",
            PuffFileType("snappass-private", "png"), "");

    }

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mPuff: Puff

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected fun onEnterBackground() {
        StatsLogger.debug("AppLifecycle", "App is in background")
        // The overlay is taken off the window whenever the app goes to the background (if it is on).
        if (AppGlobals.getOverlayView()?.parent != null) {
            val windowManager =
                getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.removeView(AppGlobals.getOverlayView())
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected fun onEnterDestroy() {
        StatsLogger.debug("AppLifecycle", "App is in Destroy")
        // The same removal as on stop, done when the process lifecycle reports destroy.
        if (AppGlobals.getOverlayView()?.parent != null) {
            val windowManager =
                getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.removeView(AppGlobals.getOverlayView())
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected fun onEnterForeground() {
        StatsLogger.info("AppLifecycle", "App is in foreground")
        // Adds the overlay only when one is stored and has no parent, so resuming while it is
        // already shown does not add it twice. It uses the params saved through setOverlayParams.
        if (AppGlobals.getOverlayView() != null) {
            if (AppGlobals.getOverlayView()!!.parent == null) {
                val windowManager =
                    this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.addView(
                    AppGlobals.getOverlayView(),
                    AppGlobals.getOverlayParams()
                )
            }
        }
    }

}
