/*
 * A WebView subclass that applies its settings, user agent, clients and download handling at
 * construction, then routes page loads, script calls, downloads, image saving and activity results
 * through listener fields that callers set later. Static fields hold process-wide configuration
 * such as channel, softId, flags and the H5 config, and some of these are read only while a view
 * is being built. Loads given a softId go through UrlLoader.loadModular and finish in
 * onModularUncompressState, which moves to the UI thread and loads the stored redirectUrl; loads
 * without one go straight to reloadRedirectUrl. Every loadUrl syncs cookies into the request
 * headers first. Scripts run as javascript: URLs, through the ScriptExecutor or through
 * evaluateJavascript, depending on evaluateJavascriptEnabled.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.protocol.ShareEntity;

import lib.shared.webview.client.CookieHelper;
import lib.shared.webview.client.CommonWebChromeClient;
import lib.shared.webview.client.CommonWebViewClient;
import lib.shared.webview.client.ScriptExecutor;
import lib.shared.webview.client.ScriptResultCallback;
import lib.shared.webview.client.ViewScope;
import lib.shared.webview.client.WebViewRegistry;
import lib.shared.webview.download.ApkDownloader;
import lib.shared.webview.download.DownloadApkListener;
import lib.shared.webview.permission.PermissionRequest;
import lib.shared.webview.listener.CommandScriptHandler;
import lib.shared.webview.listener.CommonWebViewListener;
import lib.shared.webview.listener.CookiesGenerator;
import lib.shared.webview.listener.MTCommandScriptListener;
import lib.shared.webview.listener.WebPageLogEventListener;
import lib.shared.webview.listener.WebPageTimeEventListener;
import lib.shared.webview.feature.GlobalConfig;
import lib.shared.webview.feature.ImageSaver;
import lib.shared.webview.feature.LastUrlStore;
import lib.shared.webview.feature.UrlChecker;
import lib.shared.webview.feature.WebH5Config;
import lib.shared.webview.feature.provider.DefaultConfigProvider;
import lib.shared.webview.util.ProviderAuthorityHolder;
import lib.shared.webview.util.ToastLogUtils;
import lib.shared.webview.util.UrlLoader;
import lib.shared.base.support.io.Closeables;
import lib.shared.base.support.core.SystemCoreInitializer;
import lib.shared.base.support.net.NetworkStateChecker;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ModularUncompressListener so UrlLoader.loadModular can report back to this view. Each
 * constructor runs initWebView, which calls the overridable appendUserAgent, configureWebSettings,
 * isX5Core and getWebLanguage; a subclass override of these runs before that subclass's own field
 * initializers.
 */
public class CommonWebView extends WebView implements UrlLoader.ModularUncompressListener {

    private static final String TAG = "CommonWebView";

    /**
     * Process-wide cache of the app's targetSdkVersion, shared by every instance. Any value of
     * zero or below makes getTargetSdkVersion read it again from ApplicationInfo.
     */
    public static int targetSdkVersion = -1;

    /**
     * Per-view executor that executeJavascriptInternal uses for scripts with a callback when
     * evaluateJavascript is not selected; destroy releases it.
     */
    public ScriptExecutor scriptExecutor = new ScriptExecutor();

    /**
     * 当前 WebView 所在 Activity
     **/
    public Activity activity;

    /**
     * 懒加载创建的 ViewScope，destroy 时关闭
     **/
    private ViewScope viewScope;

    /**
     * 当前使用的 WebViewClient
     **/
    public CommonWebViewClient commonWebViewClient;

    /**
     * Filled by initWebChromeClient and replaced by any later setWebChromeClient call.
     * dispatchActivityResult forwards every result to it before the one-shot callbacks.
     */
    public CommonWebChromeClient commonWebChromeClient;

    public WebPageTimeEventListener webPageTimeEventListener;

    public WebPageLogEventListener webPageLogEventListener;

    public CommonWebViewListener commonWebViewListener;

    public CommandScriptHandler commandScriptHandler;

    public MTCommandScriptListener mtCommandScriptListener;

    public DownloadApkListener downloadApkListener;

    /**
     * Holds the load target between a load request and the actual load. The loadUrlWith... methods
     * store it, and reloadRedirectUrl reads it either at once or later from the modular callback.
     */
    public String redirectUrl;

    /**
     * Written only by loadUrlWithExtraDataAndHeaders and exposed through getters. The
     * loadUrlWithNewExtra... path writes newExtraData and newExtraJsInitParams instead and leaves
     * this pair unchanged.
     */
    public String extraData;

    public Object newExtraData;

    public Map<String, String> extraJsInitParams;

    public Map<String, Object> newExtraJsInitParams;

    /** 加载 redirectUrl 时使用的 headers **/
    public Map<String, String> redirectHeaders;

    /**
     * Receives back and close events only while navigatorBack or navigatorClose is true.
     */
    public NavigationListener navigationListener;

    /**
     * 当前是否拦截 webView 的 goBack 返回事件
     **/
    public boolean navigatorBack;

    /**
     * 当前是否拦截 webView 的关闭事件
     **/
    public boolean navigatorClose;

    /**
     * 是否可以下载 APK, 默认为 false
     **/
    public boolean canDownloadApk = false;

    /** WebView是否可以长按保存图片 */
    public boolean canSaveImageOnLongPress = false;

    /**
     * configureWebSettings reads this during construction. When it is true the offline cache mode
     * is never applied, so changing it affects only views created afterwards.
     */
    public static boolean basicMode;

    /** 是否允许Geolocation **/
    public static boolean allowPrivacy;

    /**
     * 内置应用商店 PackageName
     **/
    public static String[] supportAppMarketPackageNames = {"com.xiaomi.market", // 小米
            "com.huawei.appmarket", //华为
            "com.lenovo.leos.appstore",//联想
            "com.bbk.appstore",//vivo
            "com.oppo.market",//oppo
            "com.heytap.market",
            "zte.com.market",//中兴
            "com.meizu.mstore",//魅族
            "com.sec.android.app.samsungapps",//三星
            "com.tencent.android.qqdownloader",//腾讯应用宝
            "com.qihoo.appstore",//360助手
            "com.baidu.appsearch",//百度手机助手
            "com.android.vending",//谷歌
            "com.wandoujia.phoenix2",//豌豆荚
            "com.dragon.android.pandaspace",//91
            "com.hiapk.marketpho",//安卓市场
            "com.yingyonghui.market",//应用汇
            "com.tencent.qqpimsecure",//腾讯手机管家
            "com.mappn.gfan",//机锋市场
            "com.pp.assistant",//PP助手
            "cn.goapk.market",//安智应用商店
            "com.yulong.android.coolmart",//酷派应用商店
            "com.coolapk.market"//酷安
    };

    /**
     * 是否用于内部测试 默认为 false
     **/
    public static boolean isForTest;
    /**
     * Exposed through getIsForDeveloper and setIsForDeveloper; nothing in this class branches on
     * it.
     */
    public static boolean isForDeveloper;
    public static boolean useSoftLayer;//是否使用软件层绘制Web
    public static boolean writeLog;
    /**
     * 应用商店的的 softId
     */
    public static int softId;
    /**
     * 渠道名称
     */
    public static String channel;
    /**
     * webview扩展配置
     */
    public static WebH5Config webH5Config;
    /** 额外的 host 白名单 */
    public static ArrayList<String> extraHostWhiteList;

    /**
     * Selects the script path. With false, scripts without a callback go out as javascript: URLs
     * and scripts with a callback go through scriptExecutor; with true, both use
     * evaluateJavascript.
     */
    public boolean evaluateJavascriptEnabled;

    /** 用于保存透明的分享信息 **/
    @Nullable
    public ShareEntity shareEntity;

    /**
     * 软编码的软件id
     */
    public int currentSoftId = -1;

    /**
     * 页面是否跳过本次onResume()
     */
    public boolean skipNextResume = true;

    /**
     * One-shot callbacks keyed by request code. dispatchActivityResult removes each entry as it
     * fires it, and a second put with the same code replaces the first entry.
     */
    public final HashMap<Integer, ActivityResultCallback> activityResultCallbacks = new HashMap<>();

    /**
     * Every constructor ends with initWebView, so settings, clients and the download listener are
     * already in place when the caller receives the view.
     */
    public CommonWebView(Context context) {
        super(context);
        initWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    /**
     * 进行 cookies 的同步处理
     *
     * @param url     默认 cookies host
     * @param headers 请求 headers
     */
    public static void syncCookies(String url, Map<String, String> headers) {
        // A null headers argument gets a throwaway map, so the cookie lookup still runs but
        // nothing is returned to the caller. A non-null map is the caller's own, so any entries
        // applyCookies adds to it go with the request in loadUrl(url, headers).
        Map<String, String> map = headers == null ? new HashMap<>() : headers;
        Map<String, String> targetCookies = CookieHelper.getInstance().getCookies(url);
        CookieHelper.getInstance().applyCookies(map, targetCookies);
    }

    @Deprecated
    public static void setCookiesGenerator(CookiesGenerator cookiesGenerator) {
    }

    /** 注册默认的配置 */
    public static void registerDefaultConfig() {
        GlobalConfig.registerProvider(new DefaultConfigProvider());
    }

    /**
     * 获取应用的渠道号
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * 获取拓展白名单
     */
    public static ArrayList<String> getExtraHostWhiteList() {
        return extraHostWhiteList;
    }

    /**
     * 获取是否为开发者版本标记
     */
    public static boolean getIsForDeveloper() {
        return isForDeveloper;
    }

    /**
     * 获取是否为测试版标记
     */
    public static boolean getIsForTest() {
        return isForTest;
    }

    /**
     * 获取软件在应用中心的 softId
     */
    public static int getSoftId() {
        return softId;
    }

    /**
     * 获取内置应用商店的 PackageName
     */
    public static String[] getSupportAppMarketPackageNames() {
        return supportAppMarketPackageNames;
    }

    /**
     * 获取 webview扩展配置
     */
    @NonNull
    public static WebH5Config getWebH5Config() {
        // Creates a default WebH5Config on demand, so callers get a non-null value even after
        // setWebH5Config(null).
        if (webH5Config == null) {
            webH5Config = new WebH5Config();
        }
        return webH5Config;
    }

    /**
     * 初始化SystemCore
     */
    public static void initSystemCore(Context applicationContext) {
        ToastLogUtils.debug(TAG, "initEnvironmentWithSystemCore");
        // Initialization and default-config registration are tried together. If initialize throws,
        // the default provider is not registered and the failure is only logged.
        try {
            SystemCoreInitializer.INSTANCE.initialize(applicationContext);
            registerDefaultConfig();
        } catch (Exception e) {
            ToastLogUtils.error(TAG, "initEnvironmentWithSystemCore failure", e);
        }
    }

    /**
     * 判断是否满足降级条件
     */
    public static boolean isBasicMode() {
        return basicMode;
    }

    /**
     * Affects only views built afterwards, because configureWebSettings reads allowPrivacy at
     * construction to decide whether geolocation is enabled.
     */
    public static void setAllowPrivay(boolean allowPrivacy) {
        CommonWebView.allowPrivacy = allowPrivacy;
    }

    public static void setAppProviderAuthority(String authority) {
        ProviderAuthorityHolder.setAuthority(authority);
    }

    /**
     * 设置是否满足降级条件
     */
    public static void setBasicMode(boolean isBasicMode) {
        CommonWebView.basicMode = isBasicMode;
    }

    /**
     * 设置应用市场渠道
     *
     * @param channel 应用市场渠道
     */
    public static void setChannel(String channel) {
        CommonWebView.channel = channel;
    }

    public static void setCookies(String url) {
        ToastLogUtils.debug(TAG, "setCookies() without header.");
        // Passes a fresh map, so cookies are looked up but the resulting headers are discarded.
        CommonWebView.syncCookies(url, new HashMap<>());
    }

    /**
     * 设置额外的 host 白名单
     *
     * @param extraWhiteList 额外的 host 白名单
     */
    public static void setExtraHostWhiteList(ArrayList<String> extraWhiteList) {
        CommonWebView.extraHostWhiteList = extraWhiteList;
    }

    /**
     * 设置是否为开发者版本标记
     */
    public static void setIsForDeveloper(boolean isForDeveloper) {
        CommonWebView.isForDeveloper = isForDeveloper;
    }

    /**
     * 设置是否为测试版标记
     */
    public static void setIsForTest(boolean isForTest) {
        CommonWebView.isForTest = isForTest;
    }

    /**
     * 设置软件在应用中心的 softId
     */
    public static void setSoftId(int id) {
        CommonWebView.softId = id;
    }

    /**
     * 设置内置应用商店的 PackageName
     */
    public static void setSupportAppMarketPackageNames(@NonNull String[] names) {
        CommonWebView.supportAppMarketPackageNames = names;
    }

    @Deprecated
    public void setUseCompatibleMode(boolean useCompatibleMode) {
    }

    public static void setUseSoftLayer(boolean useSoftLayer) {
        CommonWebView.useSoftLayer = useSoftLayer;
    }

    /**
     * 设置 webview扩展配置
     */
    public static void setWebH5Config(WebH5Config config) {
        CommonWebView.webH5Config = config;
    }

    public static void setWriteLog(boolean writeLog) {
        CommonWebView.writeLog = writeLog;
    }

    public static boolean isUseSoftLayer() {
        return useSoftLayer;
    }

    public static boolean isWriteLog() {
        return writeLog;
    }

    public void notifyNavigatorClose() {
        // Needs both the flag and a listener; if either is missing the call does nothing.
        if (navigatorClose && navigationListener != null) {
            navigationListener.onNavigatorClose();
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (commonWebChromeClient != null) {
            ToastLogUtils.debug(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            // The chrome client sees every result first, and then any callback registered for this
            // request code runs.
            commonWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
        // remove is used rather than get, so each callback fires at most once. An unknown code
        // returns null and is skipped.
        ActivityResultCallback activityResultCallback = activityResultCallbacks.remove(requestCode);
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Deprecated
    public void loadUrlWithExtraData(String redirectUrl,
                                     String softId,
                                     String channel,
                                     String extraData,
                                     Map<String, String> extraJsInitParams) {
        loadUrlWithExtraDataAndHeaders(redirectUrl, softId, channel, extraData, extraJsInitParams, null);
    }

    /**
     * 有 softId 时先拉取模块，模块状态回调后再加载 redirectUrl；否则直接加载
     */
    @Deprecated
    public void loadUrlWithExtraDataAndHeaders(String redirectUrl,
                                               String softId,
                                               String channel,
                                               String extraData,
                                               Map<String, String> extraJsInitParams,
                                               Map<String, String> redirectHeaders) {
        // The fields are stored before any loading starts, so the later reloadRedirectUrl uses
        // this call's URL and headers whether it runs immediately or from
        // onModularUncompressState. An empty redirectUrl still overwrites all four fields but
        // loads nothing.
        this.redirectUrl = redirectUrl;
        this.extraData = extraData;
        this.extraJsInitParams = extraJsInitParams;
        this.redirectHeaders = redirectHeaders;
        if (!TextUtils.isEmpty(redirectUrl)) {
            if (!TextUtils.isEmpty(softId)) {
                // With a softId the load is deferred, and UrlLoader reports back to this view
                // through onModularUncompressState.
                UrlLoader.loadModular(softId, channel, this);
            } else {
                reloadRedirectUrl(false);
            }
        }
    }

    @Deprecated
    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        this.loadUrlWithExtraData(url, null, null, null, headers);
    }

    public void releaseSystemCoreLeak() {
        try {
            // Child views are emptied and the view is detached from its parent before the
            // reflective step, so both happen even if the reflection below fails.
            this.removeAllViews();
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            // isX5Core returns true in this class, so only a subclass that overrides it to return
            // false skips the listener clearing.
            if (!isX5Core()) {
                return;
            }
            AccessibilityManager accessibilityManager = (AccessibilityManager)getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Reads the manager's private listener collection by field name and clears the whole
            // collection, not only entries tied to this view. A missing field or an access failure
            // goes to the catch block and is logged.
            Field listenersFiled = accessibilityManager.getClass().getDeclaredField("mAccessibilityStateChangeListeners");
            if (listenersFiled != null) {
                listenersFiled.setAccessible(true);
                Object listeners = listenersFiled.get(accessibilityManager);
                if (listeners != null) {
                    // Both List and Map shapes are cleared; a value of any other type is left
                    // untouched.
                    if (listeners instanceof List) {
                        ((List)listeners).clear();
                    } else if (listeners instanceof Map) {
                        ((Map)listeners).clear();
                    }
                }
            }
        } catch (Exception e) {
            ToastLogUtils.warn(TAG, "releaseSystemCoreLeak interrupt\n" + e.toString());
        }
    }

    /**
     * 执行 js
     *
     * @param srcScript 要执行的脚本
     */
    public void executeJavascript(String srcScript) {
        executeJavascriptWithCallback(srcScript, null);
    }

    /**
     * 执行 js，并监听结果
     *
     * @param srcScript 要执行的脚本
     */
    public void executeJavascriptWithCallback(String srcScript, final ScriptResultCallback resultCallback) {
        // Passes evaluateJavascriptEnabled as forceFallback, so the same flag drives both
        // conditions in executeJavascriptInternal.
        executeJavascriptInternal(srcScript, evaluateJavascriptEnabled, resultCallback);
    }

    /**
     * 执行 js
     *
     * @param srcScript 要执行的脚本
     */
    public void executeJavascriptInternal(final String srcScript, boolean forceFallback, final ScriptResultCallback resultCallback) {
        ToastLogUtils.debug(TAG, "executeJavascript: " + srcScript);
        if (resultCallback == null) {
            // The script is sent as a javascript: URL only when both forceFallback and
            // evaluateJavascriptEnabled are false. That URL goes through the loadUrl override and
            // its cookie sync. Either flag being true selects evaluateJavascript.
            if (!forceFallback && !evaluateJavascriptEnabled) {
                loadUrl("javascript:" + srcScript);
            } else {
                this.evaluateJavascript(srcScript, null);
            }
        } else {
            if (!forceFallback && !evaluateJavascriptEnabled) {
                // With a callback and evaluateJavascript not selected, scriptExecutor runs the
                // script and delivers the result.
                scriptExecutor.execute(this, srcScript, resultCallback);
            } else {
                this.evaluateJavascript(srcScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        // A result that arrives after the activity is finishing or destroyed is
                        // dropped without calling the callback.
                        if (!isActivityValid()) {
                            return;
                        }
                        ToastLogUtils.debug(TAG, "evaluateJavascript1: " + result + ", " + srcScript);
                        // A null or empty result never reaches the callback.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        // evaluateJavascript returns a JSON-encoded value, so a script yielding
                        // the text hello arrives as "hello" with quotes and escapes. The lenient
                        // JsonReader removes the quotes and delivers hello. Numbers, objects and a
                        // bare null arrive unquoted and go to the else branch unchanged.
                        if (result.startsWith("\"") && result.endsWith("\"")) {
                            JsonReader reader = null;
                            try {
                                reader = new JsonReader(new StringReader(result));
                                reader.setLenient(true);
                                if (reader.peek() == JsonToken.NULL) {
                                    resultCallback.onResult(result);
                                    return;
                                }
                                if (reader.peek() == JsonToken.STRING) {
                                    String msg = reader.nextString();
                                    resultCallback.onResult(msg);
                                    return;
                                }
                                resultCallback.onResult(result);
                            } catch (IOException e) {
                                ToastLogUtils.warn(TAG, "evaluateJavascript" + e);
                            } finally {
                                Closeables.closeQuietly(reader);
                            }
                        } else {
                            resultCallback.onResult(result);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void goBack() {
        // While navigatorBack is set, the history is left alone and the listener decides what
        // happens. With no listener, the back action is swallowed.
        if (navigatorBack) {
            if (navigationListener != null) {
                navigationListener.onNavigatorBack();
            }
        } else {
            super.goBack();
        }
    }

    public boolean isX5Core() {
        // Fixed to true here. releaseSystemCoreLeak, reload, configureWebSettings, setLayerType
        // and setDrawingCacheEnabled all branch on this value, so a subclass can change those
        // paths by overriding it.
        return true;
    }

    public void appendUserAgent(WebSettings ws) {
        // The suffix is added after a space to whatever user agent the settings already hold, so
        // calling this twice appends the suffix twice.
        String mudeString = ws.getUserAgentString() + " " + ToastLogUtils.getUserAgentSuffix(getContext(), getWebLanguage());
        ws.setUserAgentString(mudeString);

        ToastLogUtils.info(TAG, "current userAgent is:" + mudeString);
    }

    public final void initWebChromeClient() {
        // Installed through the overridden setWebChromeClient, which stores the field again and
        // binds this view again.
        this.commonWebChromeClient = new CommonWebChromeClient();
        this.commonWebChromeClient.setCommonWebView(this);
        setWebChromeClient(this.commonWebChromeClient);
    }

    public void configureWebSettings(WebSettings ws) {
        try {
            ws.setJavaScriptEnabled(true);
        } catch (Exception e) {
            // ignore
        }
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        // 是否可以访问本地文件
        ws.setAllowFileAccess(true);
        // 是否使用一个浏览器默认的屏幕缩放机制
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);// 自适应屏幕
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 database storage API 功能
        ws.setDatabaseEnabled(true);
        // 开启 DOM storage API 功能
        ws.setDomStorageEnabled(true);
        // 启用地理定位
        ws.setGeolocationEnabled(allowPrivacy);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 隐藏原生的缩放控件
        ws.setDisplayZoomControls(false);
        // 设置WebView的字体大小
        ws.setTextZoom(100);

        // 无网络时优先使用缓存
        if (!basicMode && !NetworkStateChecker.isNetworkAvailable(getContext().getApplicationContext())) {
            // Applied only when the view is not in basic mode and the device is offline at
            // construction. A view created while online keeps the default cache mode even if the
            // network drops later.
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        if (isX5Core()) {
            // Mixed-content compatibility mode is set only when isX5Core is true.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        ws.setMediaPlaybackRequiresUserGesture(false);

        // File URLs can load because of setAllowFileAccess above, but scripts on them cannot read
        // other file URLs or content from other origins.
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    public void onModularUncompressState(final int state, final boolean isSuccess) {
        // isActivityValid runs first because it also fills the cached activity field through
        // getActivity. The runOnUiThread call below depends on that field being non-null.
        if (!isActivityValid()) {
            return;
        }
        // The handler touches the WebView and the loading UI, so it runs on the UI thread.
        // runOnUiThread runs it at once when the caller is already on that thread.
        activity.runOnUiThread(() -> handleModularUncompressState(state, isSuccess));
    }

    private void handleModularUncompressState(int state, final boolean isSuccess) {
        // 1004, which is logged as success, loads redirectUrl and hides loading. 1003 shows
        // loading. 1005 hides loading without loading anything. Any other code is ignored.
        switch (state) {
            case 1004:
                ToastLogUtils.info(TAG, "MODULAR_UNCOMPRESS_SUCCESS");
                // isSuccess is passed on, so a successful state clears the in-memory cache before
                // the load.
                reloadRedirectUrl(isSuccess);
                if (mtCommandScriptListener != null) {
                    mtCommandScriptListener.showLoading(getContext(), false);
                }
                break;
            case 1003:
                ToastLogUtils.debug(TAG, "MODULAR_UNCOMPRESS_ZIPPING");
                if (mtCommandScriptListener != null) {
                    mtCommandScriptListener.showLoading(getContext(), true);
                }
                break;
            case 1005:
                ToastLogUtils.notice(TAG, "MODULAR_UNCOMPRESS_FAILED");
                if (mtCommandScriptListener != null) {
                    mtCommandScriptListener.showLoading(getContext(), false);
                }
                break;
            default:
                break;
        }
    }

    public final void initWebView() {
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        try {
            // A failure while setting up the user agent or settings is logged and construction
            // continues, so the clients and the download listener are still installed.
            WebSettings ws = getSettings();
            appendUserAgent(ws);
            configureWebSettings(ws);
        } catch (Exception e) {
            ToastLogUtils.error(TAG, e.toString(), e);
        }
        bindDownloadListener();
        this.initWebViewClient();
        this.initWebChromeClient();
        // Reads the static useSoftLayer at construction, so setUseSoftLayer affects only views
        // created afterwards. The request also passes through the setLayerType override.
        if (isUseSoftLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ToastLogUtils.notice(TAG, "current web Layer: " + getLayerType());
        }
        // Both managers are initialized with the application context rather than the hosting
        // activity.
        FileCacheManager.shared.initialize(getContext().getApplicationContext());
        LocalStorageManager.INSTANCE.init(getContext().getApplicationContext());

        ToastLogUtils.notice(TAG, "current web core: " + getWebCoreDes());
    }

    @Override
    public void loadUrl(String url) {
        try {
            ToastLogUtils.debug(TAG, "loadUrl : " + url);
            // Routes through the two-argument override so cookies are synced for plain loads and
            // javascript: URLs alike. Exceptions are logged, not thrown.
            loadUrl(url, new HashMap<>());
        } catch (Exception e) {
            ToastLogUtils.error(TAG, e.toString(), e);
        }
    }

    public void loadRedirectUrl(String redirectUrl) {
        // Passes no softId and no extra data, so the load goes straight to reloadRedirectUrl.
        // newExtraData is reset to null and redirectHeaders is cleared.
        loadUrlWithNewExtraJsParams(redirectUrl, null);
    }

    public final void reloadRedirectUrl(boolean isSuccess) {
        // Does nothing when redirectUrl is empty or the activity is no longer valid.
        if (!TextUtils.isEmpty(this.redirectUrl) && isActivityValid()) {
            if (isSuccess) {
                // clearCache(false) drops only the in-memory cache and keeps disk cache files.
                clearCache(false);
            }
            loadUrl(this.redirectUrl, redirectHeaders);
        }
    }

    public void loadUrlWithNewExtraData(String redirectUrl,
                                        String softId,
                                        String channel,
                                        Object newExtraData,
                                        Map<String, Object> newExtraJsInitParams) {
        loadUrlWithNewExtraDataAndHeaders(redirectUrl, softId, channel,
                newExtraData, newExtraJsInitParams, null);
    }

    public void loadUrlWithNewExtraDataAndHeaders(String redirectUrl,
                                                  String softId,
                                                  String channel,
                                                  Object newExtraData,
                                                  Map<String, Object> newExtraJsInitParams,
                                                  Map<String, String> redirectHeaders) {
        // Works like the older loader but stores newExtraData and newExtraJsInitParams; extraData
        // and extraJsInitParams keep their previous values.
        this.redirectUrl = redirectUrl;
        this.newExtraData = newExtraData;
        this.newExtraJsInitParams = newExtraJsInitParams;
        this.redirectHeaders = redirectHeaders;
        if (!TextUtils.isEmpty(redirectUrl)) {
            if (!TextUtils.isEmpty(softId)) {
                UrlLoader.loadModular(softId, channel, this);
            } else {
                reloadRedirectUrl(false);
            }
        }
    }

    public void loadUrlWithNewExtraJsParams(String redirectUrl, Map<String, Object> newExtraJsInitParams) {
        loadUrlWithNewExtraData(redirectUrl, null, null, null, newExtraJsInitParams);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        try {
            ToastLogUtils.debug(TAG, "loadUrl : " + url + "\nheaders : " + headers);
            // Cookies are synced into headers before the platform load. A null headers map is
            // accepted here because syncCookies substitutes its own.
            syncCookies(url, headers);
            super.loadUrl(url, headers);
        } catch (Exception e) {
            ToastLogUtils.error(TAG, e.toString(), e);
        }
    }

    @Override
    public void reload() {
        // When offline, reload does nothing.
        if (NetworkStateChecker.isNetworkAvailable(getContext())) {
            String lastUrl = getUrl();
            // When isX5Core is true and the URL is real, the page is loaded again through loadUrl,
            // which syncs cookies. The literal string "null" is treated the same as no URL.
            if (isX5Core() && !TextUtils.isEmpty(lastUrl) && !"null".equals(lastUrl)) {
                loadUrl(lastUrl);
            } else {
                super.reload();
            }
        }
    }

    public final void initWebViewClient() {
        // Goes through the overridden setWebViewClient, which rebinds this view and stores the
        // field again.
        this.commonWebViewClient = new CommonWebViewClient();
        this.commonWebViewClient.setCommonWebView(this);
        setWebViewClient(this.commonWebViewClient);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // The save item is added after the platform entries, and only when the checks in
        // addSaveImageMenuItem pass.
        addSaveImageMenuItem(menu);
    }

    /**
     * 保存远程或base64图片
     *
     * @param hitTestResult {@link #getHitTestResult()}
     */
    public final void saveHitTestImage(final HitTestResult hitTestResult) {
        try {
            String extra = hitTestResult.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                // For example, data:image/png;base64,AAAA splits into two parts and AAAA is saved.
                // A string that contains base64, twice splits into three parts and nothing is
                // saved.
                if (extra.startsWith("data:image")) {
                    String[] splits = extra.split("base64,");
                    if (splits.length == 2) {
                        ImageSaver.saveToClientWithToast(splits[1]);
                    }
                } else {
                    // Any other non-empty extra is handed to downloadFromNetwork as a URL.
                    MTWebViewDownloadManager.INSTANCE.downloadFromNetwork(getContext(), extra);
                }
            }
        } catch (Exception e) {
            ToastLogUtils.error(TAG, e.toString(), e);
        }
    }

    public final void addSaveImageMenuItem(ContextMenu menu) {
        if (!canSaveImageOnLongPress) {
            return;
        }

        final HitTestResult hitTestResult;
        try {
            // A thrown exception or a null result from getHitTestResult means no menu item is
            // added.
            hitTestResult = this.getHitTestResult();
            if (hitTestResult == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        int type = hitTestResult.getType();
        // Only plain images and images inside links qualify.
        if (type != HitTestResult.IMAGE_TYPE && type != HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return;
        }

        MenuItem.OnMenuItemClickListener saveImageLister = item -> onSaveImageMenuClick(hitTestResult, item);
        String pic_save = getContext().getString(R.string.meitu_webview_pic_save_pop);
        // The item id is this view's id. The click listener keeps the hit-test result taken now
        // rather than one taken at click time.
        menu.add(Menu.NONE, getId(), Menu.NONE, pic_save).setOnMenuItemClickListener(saveImageLister);
    }

    private boolean onSaveImageMenuClick(HitTestResult hitTestResult, MenuItem item) {
        // With storage permission the image is saved immediately. Otherwise a request is made only
        // from a FragmentActivity that has a command-script listener; in every other case the
        // click does nothing.
        if (ToastLogUtils.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveHitTestImage(hitTestResult);
        } else {
            Activity activity = getActivity();
            if (activity instanceof FragmentActivity && mtCommandScriptListener != null) {
                mtCommandScriptListener.requestPermissions((FragmentActivity) activity,
                        Collections.singletonList(new PermissionRequest(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                activity.getString(R.string.web_view_storage_permission_title),
                                activity.getString(R.string.web_view_storage_permission_desc, ToastLogUtils.getAppName(activity)))),
                        (permissions, grantResults) -> saveImageAfterPermission(hitTestResult, permissions, grantResults));
            }
        }

        // Returning true marks the click as handled, whichever branch ran.
        return true;
    }

    private void saveImageAfterPermission(HitTestResult hitTestResult,
                                          @NonNull List<PermissionRequest> permissions,
                                          @NonNull int[] grantResults) {
        saveHitTestImage(hitTestResult);
    }

    /**
     * 执行 JavaScript 并且监听结果
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        ToastLogUtils.debug(TAG, "script " + script);
        super.evaluateJavascript(script, resultCallback);
    }

    /**
     * 绑定下载事件
     */
    public final void bindDownloadListener() {
        // Every download the page starts, not only APKs, goes through downloadApk.
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                downloadApk(url, userAgent, contentDisposition, mimeType, contentLength));
    }

    /**
     * 下载 APK 安装包
     */
    private void downloadApk(final String url, final String userAgent, final String contentDisposition,
                             final String mimeType, final long contentLength) {
        // Downloads that look like APKs are dropped unless canDownloadApk is set; other files pass
        // this check.
        if (!canDownloadApk && ToastLogUtils.isApkFile(url, contentDisposition, mimeType)) {
            ToastLogUtils.warn(TAG, "current can not download apk file!");
            return;
        }

        // A listener that returns true takes over the download completely.
        if (commonWebViewListener != null &&
                commonWebViewListener.onInterruptDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength)) {
            return;
        }

        // Without a FragmentActivity, including when there is no activity, the download starts
        // directly with no permission check. With one, storage permission is checked or requested
        // first, and if no command-script listener is set, nothing starts.
        Activity activity = getActivity();
        if (activity instanceof FragmentActivity) {
            if (ToastLogUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ApkDownloader.download(url, contentDisposition, mimeType, downloadApkListener);
            } else {
                if (mtCommandScriptListener != null) {
                    mtCommandScriptListener.requestPermissions((FragmentActivity) activity,
                            Collections.singletonList(new PermissionRequest(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    activity.getString(R.string.web_view_storage_permission_title),
                                    activity.getString(R.string.web_view_storage_permission_desc, ToastLogUtils.getAppName(activity)))),
                            (permissions, grantResults) ->
                                    downloadApkAfterPermission(url, contentDisposition, mimeType, permissions, grantResults));
                }
            }
        } else {
            ApkDownloader.download(url, contentDisposition, mimeType, downloadApkListener);
        }
    }

    private void downloadApkAfterPermission(String url, String contentDisposition, String mimeType,
                                            @NonNull List<PermissionRequest> permissions,
                                            @NonNull int[] grantResults) {
        ApkDownloader.download(url, contentDisposition, mimeType, downloadApkListener);
    }

    public List<PermissionRequest> createPermissionRequests(@NonNull String[] permissions) {
        // For example, {CAMERA, RECORD_AUDIO} yields one request, because only the camera and the
        // three storage permissions are mapped. Other permissions are skipped, so the list can be
        // empty.
        List<PermissionRequest> list = new ArrayList<>(2);
        Context context = getContext();
        for (final String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                // The camera request passes an extra true argument that storage requests do not.
                list.add(new PermissionRequest(
                        Manifest.permission.CAMERA,
                        context.getString(R.string.web_view_camera_permission_title),
                        context.getString(R.string.web_view_camera_permission_desc, ToastLogUtils.getAppName(context)),
                        true));
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_MEDIA_IMAGES.equals(permission)
                    || Manifest.permission.READ_MEDIA_VIDEO.equals(permission)) {
                // Each storage entry keeps its own permission name but shares one title and
                // description.
                list.add(new PermissionRequest(
                        permission,
                        context.getString(R.string.web_view_storage_permission_title),
                        context.getString(R.string.web_view_storage_permission_desc, ToastLogUtils.getAppName(context))));
            }
        }
        return list;
    }

    /**
     * A null activity, a finishing activity and a destroyed activity all count as invalid. The
     * call may also fill the cached activity field through getActivity.
     */
    public boolean isActivityValid() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so a view that has been built but never attached
        // is not in the registry.
        WebViewRegistry.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebViewRegistry.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        ToastLogUtils.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        ToastLogUtils.debug(TAG, "onResume");
        super.onResume();
        // skipNextResume starts true, so the first onResume after creation only clears the flag.
        // Later resumes run the stored LastUrlStore string as script through executeJavascript.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        String lastUrl = LastUrlStore.getLastUrl();
        if (!UrlChecker.isEmpty(lastUrl)) {
            executeJavascript(lastUrl);
        }
    }

    @Override
    public void destroy() {
        ToastLogUtils.debug(TAG, "destroy");

        // Helpers are released before super.destroy so they still see a live WebView. viewScope is
        // set to null so a later getViewScope builds a fresh one.
        MTCommandSharePhotoScript.release();

        releaseSystemCoreLeak();
        scriptExecutor.release();
        if (viewScope != null) {
            viewScope.close();
            viewScope = null;
        }

        FileCacheManager.shared.release(this);
        super.destroy();
    }

    public boolean isCanDownloadApk() {
        return canDownloadApk;
    }

    public boolean isEvaluateJavascriptEnabled() {
        return evaluateJavascriptEnabled;
    }

    public boolean isNavigatorBack() {
        return navigatorBack;
    }

    public boolean isNavigatorClose() {
        return navigatorClose;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCommonWebViewListener(CommonWebViewListener commonWebViewListener) {
        this.commonWebViewListener = commonWebViewListener;
    }

    public void setDownloadApkListener(DownloadApkListener downloadApkListener) {
        this.downloadApkListener = downloadApkListener;
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        // Disabling always goes through; enabling is refused only when isX5Core returns false.
        if (this.isX5Core() || !enabled) {
            super.setDrawingCacheEnabled(enabled);
        } else {
            ToastLogUtils.warn(TAG, "X5 CORE can not call webview.setDrawingCacheEnabled(true). Ignore this invoke.");
        }
    }

    public void setEvaluateJavascriptEnable(boolean evaluateJavascriptEnabled) {
        this.evaluateJavascriptEnabled = evaluateJavascriptEnabled;
    }

    public void setIsCanDownloadApk(boolean isCanDownloadApk) {
        this.canDownloadApk = isCanDownloadApk;
    }

    public void setIsCanSaveImageOnLongPress(boolean isCanSaveImageOnLongPress) {
        this.canSaveImageOnLongPress = isCanSaveImageOnLongPress;
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // Honoured only when isX5Core is true, and the software-layer request in initWebView
        // depends on that.
        if (this.isX5Core()) {
            super.setLayerType(layerType, paint);
        } else {
            ToastLogUtils.warn(TAG, "X5 CORE can not call webview.setLayerType(). Ignore this invoke.");
        }
    }

    public void setMTCommandScriptHandler(CommandScriptHandler commandScriptHandler) {
        this.commandScriptHandler = commandScriptHandler;
    }

    public void setMTCommandScriptListener(MTCommandScriptListener mtCommandScriptListener) {
        this.mtCommandScriptListener = mtCommandScriptListener;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setNavigatorBack(boolean navigatorBack) {
        this.navigatorBack = navigatorBack;
    }

    public void setNavigatorClose(boolean navigatorClose) {
        this.navigatorClose = navigatorClose;
    }

    /** 设置透明的分享信息 **/
    public void setShareEntity(@Nullable ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A null or foreign client throws IllegalArgumentException, and the view keeps its
        // previous client.
        if (client instanceof CommonWebChromeClient) {
            this.commonWebChromeClient = (CommonWebChromeClient) client;
            this.commonWebChromeClient.setCommonWebView(this);
            super.setWebChromeClient(client);
        } else {
            throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
        }
    }

    public void setWebPageLogEventListener(WebPageLogEventListener webPageLogEventListener) {
        this.webPageLogEventListener = webPageLogEventListener;
    }

    public void setWebPageTimeEventListener(WebPageTimeEventListener webPageTimeEventListener) {
        this.webPageTimeEventListener = webPageTimeEventListener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Has the same type rule as setWebChromeClient: a null or foreign client throws and the
        // current client stays.
        if (client instanceof CommonWebViewClient) {
            this.commonWebViewClient = (CommonWebViewClient) client;
            this.commonWebViewClient.setCommonWebView(this);
            super.setWebViewClient(client);
        } else {
            throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
        }
    }

    public CommandScriptHandler getCommandScriptHandler() {
        return commandScriptHandler;
    }

    public CommonWebViewListener getCommonWebViewListener() {
        return commonWebViewListener;
    }

    public int getCurrentSoftId() {
        // For example, currentSoftId -1 with softId 42 gives 42; after setCurrentSoftId(0) it
        // gives 0.
        return currentSoftId < 0 ? softId : currentSoftId;
    }

    public void setCurrentSoftId(int currentSoftId) {
        this.currentSoftId = currentSoftId;
    }

    public DownloadApkListener getDownloadApkListener() {
        return downloadApkListener;
    }

    public String getFileProviderAuthority() {
        // Returns an empty string here. setAppProviderAuthority stores its value in
        // ProviderAuthorityHolder, which this method does not read.
        return "";
    }

    public String getExtraData() {
        return extraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return extraJsInitParams;
    }

    public MTCommandScriptListener getMTCommandScriptListener() {
        return mtCommandScriptListener;
    }

    public NavigationListener getNavigationListener() {
        return navigationListener;
    }

    public Activity getActivity() {
        // The detected activity is cached, and setActivity replaces it directly.
        if (activity != null) {
            return activity;
        }

        Context context = getContext();
        // An Activity context is used directly; otherwise one level of ContextWrapper is
        // unwrapped. An Activity is itself a ContextWrapper, so its base context is checked too
        // and replaces the field only if it is an Activity. Deeper wrapping leaves the result
        // null.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                this.activity = (Activity) baseContext;
            }
        }

        return activity;
    }

    public Object getNewExtraData() {
        return newExtraData;
    }

    public Map<String, Object> getNewExtraJsInitParams() {
        return newExtraJsInitParams;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public DisplayMetrics getScreenDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Context context = getContext();
        Display display = null;
        // Context.getDisplay exists from API 30; earlier releases fall back to the WindowManager
        // default display. Real metrics include areas covered by system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = context.getDisplay();
        }
        if (display != null) {
            display.getRealMetrics(metrics);
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics;
    }

    /** 获取透明的分享信息 **/
    @Nullable
    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    @NonNull
    public int getTargetSdkVersion() {
        // Cached in the static field, so every instance shares the first value read.
        if (targetSdkVersion <= 0) {
            targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
        }
        return targetSdkVersion;
    }

    public ViewScope getViewScope() {
        // Created on first use; destroy closes it and clears the field.
        if (viewScope == null) {
            viewScope = new ViewScope();
        }
        return viewScope;
    }

    public String getWebCoreDes() {
        return "SYSTEM";
    }

    public String getWebLanguage() {
        return ToastLogUtils.getLanguage();
    }

    public WebPageLogEventListener getWebPageLogEventListener() {
        return webPageLogEventListener;
    }

    public WebPageTimeEventListener getWebPageTimeEventListener() {
        return webPageTimeEventListener;
    }

    /**
     * Stored in activityResultCallbacks under a request code and invoked at most once by
     * dispatchActivityResult.
     */
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * 当 webview 返回 或 关闭回调
     */
    public interface NavigationListener {
        /**
         * 拦截关闭事件
         */
        void onNavigatorClose();

        /**
         * 拦截 goBack 返回事件
         */
        void onNavigatorBack();
    }
}
