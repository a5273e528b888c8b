/*
 * Hosts the account web page in a WebView and acts as the bridge between that page and native
 * screens. onCreateView configures the view and starts InitJsDataTask, which builds client data
 * off the main thread; when the task finishes, it hands the data to the fragment and loads the
 * page URL. Command URLs from the page go to processCommandUrl, which passes them to a
 * SchemeProcessor with this fragment as its listener. The processor calls back into the listener
 * methods, which start activities or platform logins. onActivityResult sends results back to the
 * page as JavaScript, or into follow-up crop screens, by request code.
 */
package com.renvozo.library.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkContryBean;
import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.photocrop.AccountSdkCropExtra;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.protocol.AccountSdkCommandProtocol;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectCountryCodes;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectDate;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkLoadingView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSdkWebView;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;

import org.greenrobot.eventbus.EventBus;

import sdk.mobile.library.account.album.file.AlbumFileStore;
import sdk.mobile.library.account.event.AccountSdkCloseEvent;
import sdk.mobile.library.account.event.login.AccountEventLoginLogout;
import account.session.AccountJsonUtil;
import account.session.AccountSdkUiConfig;
import account.session.DeviceIdProvider;
import account.session.LoginHistory;
import sdk.mobile.library.account.helper.SafeAsyncTask;
import sdk.mobile.library.account.huawei.HuaweiLoginHelper;
import sdk.mobile.library.account.huawei.HuaweiSupport;
import com.renvozo.library.account.open.AccountSdk;
import sdk.mobile.library.account.open.PlatformLoginHandler;
import account.session.AccountEvent;
import sdk.mobile.library.account.scheme.SchemeProcessor;
import sdk.mobile.library.account.widget.date.DatePickerHelper;
import sdk.mobile.library.account.yy.YYCallback;
import sdk.mobile.library.util.color.ColorUtil;
import f.i.h.r.d.DimenUtil;
import sdk.mobile.library.util.file.FileChecker;

import java.util.Calendar;
import java.util.HashMap;

public class AccountSdkWebViewFragment extends AbstractAccountSdkWebViewFragment implements SchemeProcessor.Listener {
    public static final String TAG = AccountSdkWebViewFragment.class.getName();

    /**
     * Top bar; its visibility follows extra.isShowTopBar(), and it receives page titles through
     * setTitle.
     */
    public AccountSdkNewTopBar topBar;
    /**
     * The running data task, if any; replaced by reloadWebView and cancelled in onDestroy.
     */
    public InitJsDataTask loadTask;
    /**
     * Spinner shown while the page is not ready when extra.loadingFirst is set; hidden by
     * onPageReady or hideLoading.
     */
    public AccountSdkLoadingView loadingView;

    /**
     * Last login result code per platform, keyed by AccountSdkPlatform ordinal. The Google entry
     * is read back when request 9001 returns, because that callback carries no such code.
     */
    public final SparseIntArray platformResults = new SparseIntArray();

    /**
     * URL the WebView showed when onReLogin ran; canGoBack compares the current URL against it.
     */
    public String lastUrl = null;

    /**
     * Stays false until onPageFinished or onPageReady runs; until then canGoBack reports false, so
     * the back button closes the screen.
     */
    public boolean pageLoaded = false;

    /**
     * The extra is stored under its class's simple name, and the base fragment is expected to read
     * it from there into the extra field.
     */
    public static AccountSdkWebViewFragment newInstance(AccountSdkExtra extra) {
        AccountSdkWebViewFragment fragment = new AccountSdkWebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(AccountSdkExtra.class.getSimpleName(), extra);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onGoogleResult(int resultCode) {
        // Stores the result before the login call so that a later onActivityResult with request
        // 9001 can pass the same code to handleActivityResult.
        platformResults.put(AccountSdkPlatform.GOOGLE.ordinal(), resultCode);

        PlatformLoginHandler platformLoginHandler = AccountSdk.getPlatformLoginHandler();
        if (platformLoginHandler != null) {
            platformLoginHandler.login(getActivity(), webView, AccountSdkPlatform.GOOGLE, resultCode);
        }
    }

    /**
     * Starts the crop screen for a local image. It does nothing if the fragment is detached or the
     * file is missing. The crop result returns with request code 352, which posts the cropped path
     * to the page.
     */
    public final void openPhotoCrop(String originImgPath) {
        if (getActivity() == null) {
            return;
        }

        if (!FileChecker.exists(originImgPath)) {
            return;
        }

        AccountSdkPhotoCropActivity.startCrop(getActivity(), originImgPath, 352);
    }

    @Override
    public void onHuaweiResult(int resultCode) {
        // The Huawei result is recorded only when Huawei support is available, but the login below
        // still runs whenever an activity is attached.
        if (HuaweiSupport.isAvailable()) {
            platformResults.put(AccountSdkPlatform.HUAWEI.ordinal(), resultCode);
        }

        if (getActivity() != null) {
            HuaweiLoginHelper.prepare();
            PlatformLoginHandler platformLoginHandler = AccountSdk.getPlatformLoginHandler();
            if (platformLoginHandler != null) {
                platformLoginHandler.login(getActivity(), webView, AccountSdkPlatform.HUAWEI, resultCode);
            }
        }
    }

    @Override
    public void onReLogin() {
        // Sets the re-login flag and remembers the current URL. If that URL contains "refer", the
        // flag is cleared again. History is cleared so that back navigation cannot return to pages
        // from before the re-login.
        mIsReLogin = true;
        if (webView != null) {
            lastUrl = webView.getUrl();
            if (lastUrl != null && (lastUrl.contains("refer"))) {
                mIsReLogin = false;
            }
            webView.clearHistory();
        }
        AccountSdkLog.debug("mIsReLogin true");
    }

    @Override
    public void onCloseRequested() {
        finishActivity();
    }

    @Override
    public void startNextIntent(Intent nextIntent) {
        // Request code 18 is handled after the switch in onActivityResult. There the returned data
        // can run script, reload the page or start another next intent.
        startActivityForResult(nextIntent, 18);
    }

    @Override
    public void onBackPressedFallback() {
        if (getActivity() == null) {
            return;
        }

        // onBack returning false means nothing handled the press. The optional cancel event (code
        // 16, carrying a logout event with its flag set) is published before the screen closes.
        if (!onBack()) {
            if (extra.sendCancelEvent) {
                AccountSdk.getEventLiveData().setValue(new AccountEvent(
                        16,
                        new AccountEventLoginLogout(null, true)));
            }
            finishActivity();
        }
    }

    @Override
    public void finishActivity() {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.info("----- finishActivity");
        }
        // A one-shot flag set by markFinishOnExit. The first call after it posts a close event and
        // resets the flag, and only a later call really finishes the activity and clears the album
        // file store.
        if (finishOnExit) {
            finishOnExit = false;
            EventBus.getDefault().post(new AccountSdkCloseEvent(getActivity(), "5002", ""));
        } else {
            super.finishActivity();
            AlbumFileStore.clear();
        }
    }

    @Override
    public boolean canGoBack() {
        // A second click within 300 ms reports true, so onBackButtonClick does not finish the
        // screen on a double tap.
        if (AccountSdkBaseFragment.isFastClick(300L)) {
            return true;
        }
        if (!pageLoaded) {
            return false;
        }
        // Reports false, so the caller closes the screen, when the page is still the one saved at
        // re-login or the WebView has no history. Otherwise the WebView can go back.
        if (isCurrentUrlLoaded() || !super.canGoBack()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean processCommandUrl(String progressUrlJS) {
        AccountSdkLog.DebugLevel debug = AccountSdkLog.getLevel();
        if (debug != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("---- progressJS " + progressUrlJS);
        }

        // Returning false tells the caller the URL was not a command, for example an empty string,
        // an unknown host or a protocol without a processor.
        if (TextUtils.isEmpty(progressUrlJS)) {
            return false;
        }

        Uri uri = Uri.parse(progressUrlJS.trim());
        // The URI host selects the command protocol. For example, a URL whose host matches no
        // protocol yields null, and the URL is left unhandled.
        AccountSdkCommandProtocol accountSdkCommandProtocol = AccountSdkCommandProtocol.setHost(uri.getHost());
        if (accountSdkCommandProtocol == null) {
            return false;
        }

        SchemeProcessor processor = accountSdkCommandProtocol.getSchemeProcessor();
        if (processor == null) {
            return false;
        }
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug(
                    "---- progressJS processor=" + processor
                            + " activity=" + getActivity());
        }
        // The processor calls back into this fragment's listener methods, such as showDatePicker,
        // startNextIntent or onCloseRequested. That is why the listener is set before the prepare,
        // execute and finish steps, which run in that order.
        processor.setListener(this);
        processor.prepare(uri);
        // 处理通用命令
        processor.execute(uri, getActivity(), webView);
        processor.finish(uri);
        return true;
    }

    @Override
    public void startMobileCodeSelect(final String jsFunc) {
        Intent intent = new Intent(getActivity(),
                AccountSdkMobilePhoneCodeActivity.class);
        // Request code 17 matches the country selection case in onActivityResult. The chosen code
        // is sent to the page there; jsFunc plays no part in it.
        startActivityForResult(intent, 17);
    }

    @Override
    public void showDatePicker(String dateInfo) {   // date is a String of format yyyy-MM-dd
        // The calendar holds "today". It seeds the picker and is also captured by the callback, so
        // onDatePicked can reject dates after it.
        final Calendar calendar = Calendar.getInstance();
        int selectDateYear = calendar.get(Calendar.YEAR);
        int selectMonth = calendar.get(Calendar.MONTH);
        int selectDay = calendar.get(Calendar.DAY_OF_MONTH);
        try {
            if (dateInfo != null && !dateInfo.equalsIgnoreCase("")) {
                // Expects yyyy-MM-dd. For "1990-05-17" this gives year 1990, month 4 (Calendar
                // months start at 0) and day 17.
                selectDateYear = Integer.parseInt(dateInfo.substring(0, 4));
                selectMonth = Integer.parseInt(dateInfo.substring(5, 7)) - 1;
                selectDay = Integer.parseInt(dateInfo.substring(8));
            }
        } catch (Exception e) {
            // Day is parsed last, so any failure leaves selectDay at today's value. Resetting year
            // and month therefore brings all three back to today.
            selectDateYear = calendar.get(Calendar.YEAR);
            selectMonth = calendar.get(Calendar.MONTH);
        }
        DatePickerHelper.show(
                getActivity(),
                selectDateYear,
                selectMonth,
                selectDay,
                (year, monthOfYear, dayOfMonth) -> onDatePicked(calendar, year, monthOfYear, dayOfMonth)
        );
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWechatResult(int resultCode) {
        platformResults.put(AccountSdkPlatform.WECHAT.ordinal(), resultCode);

        PlatformLoginHandler platformLoginHandler = AccountSdk.getPlatformLoginHandler();
        if (platformLoginHandler != null) {
            platformLoginHandler.login(getActivity(), webView, AccountSdkPlatform.WECHAT, resultCode);
        }
    }

    private void onDatePicked(Calendar calendar,
                              int year, int monthOfYear, int dayOfMonth) {
        // Both strings are built in the same way from year, month and day, and are compared as
        // text. For example, a picked "2031-01-05" sorts after today's string, shows a toast and
        // is not sent to the page.
        StringBuilder sb = new StringBuilder();
        sb.append(year).append("-").append(DatePickerHelper.formatMonthDay(monthOfYear + 1, dayOfMonth, "-"));
        String dateStr = sb.toString();

        StringBuilder todaySb = new StringBuilder();
        todaySb.append(calendar.get(Calendar.YEAR)).append("-")
                .append(DatePickerHelper.formatMonthDay(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), "-"));
        String todayStr = todaySb.toString();

        if (dateStr.compareTo(todayStr) > 0) {
            showToast(R.string.accountsdk_please_set_legal_date);
            return;
        }

        String fun = AccountSdkJsFunSelectDate.HANDLER_NAME;
        StringBuilder jsonSb = new StringBuilder();
        // Produces a script object literal, not strict JSON, for example {date:'1990-05-17'},
        // which is passed as the data argument of the bridge call.
        jsonSb.append("{date:").append("'").append(dateStr).append("'").append("}");
        String jsonStr = jsonSb.toString();

        String jsStr = buildJsCall(fun, jsonStr);
        evaluateJs(jsStr);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        pageLoaded = true;
    }

    @Override
    public void onSinaResult(int resultCode) {
        platformResults.put(AccountSdkPlatform.SINA.ordinal(), resultCode);

        PlatformLoginHandler platformLoginHandler = AccountSdk.getPlatformLoginHandler();
        if (platformLoginHandler != null) {
            platformLoginHandler.login(getActivity(), webView, AccountSdkPlatform.SINA, resultCode);
        }
    }

    @Override
    public void onPageUrlChanged(WebView view, String url) {
        // Shows the value as the title only when loading-first mode is off and the value is not an
        // http or https URL.
        if (!extra.loadingFirst && !URLUtil.isNetworkUrl(url)) {
            setTitle(url);
        }
    }

    @Override
    public void onPageReady() {
        // Called when the page signals readiness; it reveals the WebView that onCreateView left
        // invisible in loading-first mode.
        pageLoaded = true;

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }

        if (loadingView != null) {
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFacebookResult(final int resultCode) {
        platformResults.put(AccountSdkPlatform.FACEBOOK.ordinal(), resultCode);

        final PlatformLoginHandler platformLoginHandler = AccountSdk.getPlatformLoginHandler();
        if (platformLoginHandler != null) {
            platformLoginHandler.login(getActivity(), webView, AccountSdkPlatform.FACEBOOK, resultCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        AccountSdkLog.debug("onActivityResult requestCode " + requestCode + ", " + data);

        // Request codes match the ones used when the activities were started. 680 and 681 return a
        // camera or gallery image to crop; 352 returns the crop; 17 returns a country; 368 returns
        // an album image; 369 and 370 crop with their own box settings; 9001 and 10021 finish
        // Google and Huawei logins.
        switch (requestCode) {
            //相机
            case 680: {
                // cameraPicPath is set when the camera is started, so an empty path means there is
                // no file to crop.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(cameraPicPath)) {
                    openPhotoCrop(cameraPicPath);
                }
                break;
            }
            //相册
            case 681: {
                if (resultCode == Activity.RESULT_OK && data != null) {

                    Uri uri = data.getData();
                    String imgPath = uri.toString();

                    AccountSdkPhotoCropActivity.startCrop(
                            activity,
                            imgPath,
                            352);
                }
                break;
            }
            //裁剪后图片
            case 352: {
                if (resultCode == Activity.RESULT_OK) {
                    // The crop screen is expected to have written its output where
                    // AlbumFileStore.getCropImagePath points, and the page receives that path.
                    MTCommandOpenAlbumScript.postImageResult(webView, AlbumFileStore.getCropImagePath());
                }

                break;
            }
            //国家选择
            case 17: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    AccountSdkMobileCodeBean bean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                    if (bean != null) {
                        AccountSdkContryBean accountSdkContryBean = new AccountSdkContryBean();
                        try {
                            // The selected code is parsed as an integer. A non-numeric code
                            // throws, is logged, and sends nothing to the page.
                            accountSdkContryBean.setCountry(Integer.parseInt(bean.getCode()));
                            String jsonStr = AccountJsonUtil.toJson(accountSdkContryBean);
                            String jsFun = AccountSdkJsFunSelectCountryCodes.HANDLER_NAME;
                            String scriptStr = buildJsCall(jsFun, jsonStr);
                            AccountSdkLog.debug(scriptStr);
                            evaluateJs(scriptStr);
                        } catch (Exception e) {
                            AccountSdkLog.debug(e.toString());
                        }
                    }
                }
                break;
            }
            case 368: {
                if (resultCode == Activity.RESULT_OK) {
                    MTCommandOpenAlbumScript.postImageResult(webView, AlbumFileStore.getAlbumImagePath());
                }
                break;
            }
            //相册选择
            case 369: {
                if (resultCode == Activity.RESULT_OK && data != null) {

                    Uri uri = data.getData();
                    AccountSdkCropExtra cropExtra = new AccountSdkCropExtra();
                    // Rounded, padded crop box with a wide width-to-height ratio. Its result also
                    // returns under 352, so it ends up in the same page callback as the other
                    // crops.
                    cropExtra.clipBoxRadius = DimenUtil.dpToPx(18.0F);
                    cropExtra.clipBoxPadding = (int) DimenUtil.dpToPx(15.0F);
                    cropExtra.clipBoxRatio = 1.5858823F;
                    cropExtra.clipBoxWidth = DimenUtil.dpToPxInt(1.5F);
                    AccountSdkPhotoCropActivity.startCropWithExtra(
                            activity,
                            uri.toString(),
                            cropExtra,
                            352);
                }
                break;
            }
            case 370: {
                if (resultCode == Activity.RESULT_OK && data != null) {

                    Uri uri = data.getData();
                    AccountSdkCropExtra cropExtra = new AccountSdkCropExtra();
                    // A square-cornered box with larger padding and a taller-than-wide ratio;
                    // otherwise it follows the same crop flow as request 369.
                    cropExtra.clipBoxRadius = DimenUtil.dpToPx(0.0F);
                    cropExtra.clipBoxPadding = (int) DimenUtil.dpToPx(48.0F);
                    cropExtra.clipBoxRatio = 0.8368263F;
                    cropExtra.clipBoxWidth = DimenUtil.dpToPxInt(1.5F);
                    AccountSdkPhotoCropActivity.startCropWithExtra(
                            activity,
                            uri.toString(),
                            cropExtra,
                            352);
                }
                break;
            }
            case 9001: {
                PlatformLoginHandler platformLoginHandler = AccountSdk.getPlatformLoginHandler();
                if (platformLoginHandler != null) {
                    // Uses the code stored by onGoogleResult, or 0 if no Google result has been
                    // stored, not the resultCode of this activity result.
                    int resultCode2 = platformResults.get(AccountSdkPlatform.GOOGLE.ordinal(), 0);
                    platformLoginHandler.handleActivityResult(activity, webView, AccountSdkPlatform.GOOGLE, resultCode2, data);
                }
                break;
            }
            case 10021: {
                // This case is the last one, so the missing break cannot fall into another branch.
                HuaweiLoginHelper.onActivityResult(activity, requestCode, resultCode, data);
            }
        }

        // Runs after the switch for request 18, started by startNextIntent. The returned script
        // has first priority, then a reload flag, then another next intent. That intent starts
        // again with code 18, so screens can chain.
        if (requestCode == 18 && data != null) {
            String jsCall = data.getStringExtra("js_script");
            if (!TextUtils.isEmpty(jsCall)) {
                evaluateJs(jsCall);
            } else if (data.getBooleanExtra("reload_web_view", false)) {
                reloadWebView();
            } else {
                Intent nextIntent = data.getParcelableExtra("next_intent");
                if (nextIntent != null) {
                    startNextIntent(nextIntent);
                }
            }
        }
    }

    @Override
    public void onQqResult(int resultCode) {
        platformResults.put(AccountSdkPlatform.QQ.ordinal(), resultCode);

        PlatformLoginHandler platformLoginHandler = AccountSdk.getPlatformLoginHandler();
        if (platformLoginHandler != null) {
            platformLoginHandler.login(getActivity(), webView, AccountSdkPlatform.QQ, resultCode);
        }
    }

    public void evaluateJs(String js) {
        // Null WebView or empty script is ignored; the result of the evaluation is discarded.
        if (webView != null && !TextUtils.isEmpty(js)) {
            AccountSdkLog.debug(js);

            webView.evaluateJavascript(js, null);
        }
    }

    public final String buildJsCall(String function, String argument) {
        StringBuilder sb = new StringBuilder();
        // For function h and argument {a:1} this gives
        // "javascript:WebviewJsBridge.postMessage({handler: h,data: {a:1}});". Both parts are
        // inserted as they are, so each must already be valid script text.
        sb.append("javascript:WebviewJsBridge.").append("postMessage({").append("handler: ").append(function).append(",data: ").append(argument).append("});");
        return sb.toString();
    }

    public final boolean isCurrentUrlLoaded() {
        // True only after onReLogin recorded a URL and the WebView still shows exactly that URL.
        return lastUrl != null && webView != null && lastUrl.equals(webView.getUrl());
    }

    @Override
    public String getCommandName() {
        // Command scheme name reported to the base class; processCommandUrl handles URLs that
        // carry it.
        return "mtcommand";
    }

    @Override
    public void onJsCallback(String jsFunc, String result, String jsonData) {
        // 不处理
    }

    @Override
    public void onLoginSuccess() {
        Activity activity = getActivity();
        if (activity != null) {
            // The host activity gets RESULT_OK before finishActivity runs. If finishOnExit is set,
            // that call posts a close event instead of finishing.
            activity.setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    @Override
    public void initYySdk(int appId) {
        MTYYSDK.init();
        MTYYSDK.login(new YYCallback() {});
    }

    @Override
    public void setTitle(String title) {
        // Titles that arrive before onCreateView has found the top bar are dropped.
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    /**
     * The next {@link #finishActivity()} posts a close event instead of finishing.
     **/
    @Override
    public void markFinishOnExit() {
        finishOnExit = true;
    }

    /**
     * Builds the data for the page's script in the background and hands it to the fragment.
     */
    public static class InitJsDataTask extends SafeAsyncTask<Fragment, Void, Void, Boolean> {

        /**
         * Captured at construction; onPostExecute loads extra.url from it, so a null extra means
         * no data is built and no page is loaded.
         */
        public final AccountSdkExtra extra;
        /**
         * Written on the background thread in doInBackground and read in onPostExecute on the main
         * thread after the task completes.
         */
        public HashMap<String, String> jsData;

        public InitJsDataTask(Fragment owner, AccountSdkExtra extra) {
            super(owner);
            this.extra = extra;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // Always returns true; the result value is not used in onPostExecute.
            if (extra != null) {
                long start = System.currentTimeMillis();
                jsData = buildJsData(extra);
                AccountSdkLog.debug("init js data time " + (System.currentTimeMillis() - start));
            }
            return true;
        }

        /**
         * Returns a map with language, env, platform ("2"), clientInfo and clientConfigs. The last
         * two are JSON strings built with AccountJsonUtil.
         */
        public final HashMap<String, String> buildJsData(AccountSdkExtra extra) {
            HashMap<String, String> jsData = new HashMap<>();
            jsData.put("language", AccountLanauageUtil.getLanguage());
            jsData.put("env", AccountSdk.getEnvironment() + "");
            jsData.put("platform", "2");

            AccountSdkMTAppClientInfo appInfo = new AccountSdkMTAppClientInfo();
            appInfo.setClient_id(AccountSdk.getClientId());
            appInfo.setClient_secret(AccountSdk.getClientSecret());
            appInfo.setVersion(DeviceIdProvider.getAppVersion());
            appInfo.setSdk_version(AccountSdk.getSdkVersion());
            appInfo.setOs_type("android");
            // When tokens are requested, a non-empty access token in the extra wins and all four
            // token fields come from it. Otherwise all four come from the current SDK session.
            if (extra.needToken) {
                if (!TextUtils.isEmpty(extra.getAccessToken())) {
                    appInfo.setAccess_token(extra.getAccessToken());
                    appInfo.setExpires_at(extra.getExpiresAt());
                    appInfo.setRefresh_token(extra.getRefreshToken());
                    appInfo.setRefresh_expires_at(extra.getRefreshExpiresAt());
                } else {
                    appInfo.setAccess_token(AccountSdk.getAccessToken());
                    appInfo.setExpires_at(AccountSdk.getExpiresAt());
                    appInfo.setRefresh_token(AccountSdk.getRefreshToken());
                    appInfo.setRefresh_expires_at(AccountSdk.getRefreshExpiresAt());
                }
            }
            // Either the device gid or the account UUID is set: the UUID is added only when the
            // gid is empty.
            String deviceId = DeviceIdProvider.getGid();
            if (!TextUtils.isEmpty(deviceId)) {
                appInfo.setGid(deviceId);
            }
            appInfo.setClient_supports(AccountSdk.getClientSupports());
            appInfo.setClient_channel_id(AccountSdk.getChannelId());
            appInfo.setClient_language(AccountLanauageUtil.getLanguage());
            if (TextUtils.isEmpty(deviceId)) {
                appInfo.setAccountUUID(DeviceIdProvider.getAccountUuid());
            }

            appInfo.setUid(AccountSdk.getUid());

            // the page was opened for a client other than the host app
            if (!AccountSdk.getClientId().equals(extra.clientId)) {
                appInfo.setHost_client_id(AccountSdk.getClientId());
                appInfo.setModule_client_id(extra.clientId);
                appInfo.setModule_client_secret(AccountSdk.getClientSecret());
            }

            // 当前设备机型
            appInfo.setClient_model(DeviceIdProvider.getDeviceModel());
            //当前设备名称
            appInfo.setDevice_name(DeviceIdProvider.getDeviceName());
            //当前OS版本
            appInfo.setClient_os(DeviceIdProvider.getOsVersion());

            // The stored history must parse as a JSON array. Malformed text or a non-array value
            // is ignored, and the field stays unset rather than failing the task.
            String history = LoginHistory.getHistoryJson();
            if (!TextUtils.isEmpty(history)) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonArray historyArray = parser.parse(history).getAsJsonArray();
                    appInfo.setClient_login_history(historyArray);
                } catch (Exception ignore) {
                }
            }

            String areasUserInfo = AccountSdk.getSwitchAccountList();
            if (!TextUtils.isEmpty(areasUserInfo)) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonArray historyArray = parser.parse(areasUserInfo).getAsJsonArray();
                    appInfo.setClient_switch_account_list(historyArray);
                } catch (Exception ignore) {
                }
            }

            int statusBarHeight = DimenUtil.getStatusBarHeight(BaseApplication.getApplication());
            Resources resources = BaseApplication.getApplication().getResources();
            int titleBarHeight = resources.getDimensionPixelOffset(R.dimen.accountsdk_top_bar_height);
            // Heights are sent in dp. A status bar height of 0 px is replaced by 20 instead of
            // being converted, so the page never receives 0 here.
            appInfo.setStatus_bar_height(statusBarHeight == 0 ? 20 : DimenUtil.pxToDp(statusBarHeight));
            appInfo.setTitle_bar_height(DimenUtil.pxToDp(titleBarHeight));

            String clientInfoStr = AccountJsonUtil.toJson(appInfo);
            jsData.put("clientInfo", clientInfoStr);

            AccountSdkClientConfigs accountSdkClientConfigs = AccountSdkClientConfigs.getInstance();
            String accountSdkClientConfigsStr = AccountJsonUtil.toJson(accountSdkClientConfigs);
            jsData.put("clientConfigs", accountSdkClientConfigsStr);
            return jsData;
        }

        @Override
        public void onPostExecute(@NonNull Fragment owner, Boolean aBoolean) {
            // The owner may no longer be this fragment type, or the extra may be null; in either
            // case nothing is loaded.
            if (!(owner instanceof AccountSdkWebViewFragment) || extra == null) {
                return;
            }

            AccountSdkWebViewFragment mOwner = (AccountSdkWebViewFragment) owner;
            // The data is set before loadUrl so that it is in place when the page starts loading.
            mOwner.setJsData(jsData);
            mOwner.loadUrl(extra.url);
        }
    }

    /**
     * 设置标题栏事件
     */
    private void onBackButtonClick(View v) {
        // The screen closes only when canGoBack reports false; otherwise the click is left to the
        // WebView's history or ignored as a double tap.
        if (!canGoBack()) {
            finishActivity();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.accountsdk_webview_fragment, container, false);
        loadingView = root.findViewById(R.id.accountsdk_loading);
        AccountSdkWebView scrollWebview = root.findViewById(R.id.accountsdk_scroll_webview);
        // Transparent WebView background, so the root layout's background (optionally recoloured
        // below) shows through.
        scrollWebview.setBackgroundColor(0);
        scrollWebview.setEvaluateJavascriptEnable(true);

        // In loading-first mode the WebView stays INVISIBLE, still taking its layout space, and
        // the spinner shows until onPageReady.
        if (extra.loadingFirst) {
            scrollWebview.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            // Only a positive configured colour value is applied to the root background.
            if (AccountSdkUiConfig.getPageBackgroundColor() > 0) {
                View view = root.findViewById(R.id.accountsdk_web_root_rl);
                view.setBackgroundColor(ColorUtil.getColor(AccountSdkUiConfig.getPageBackgroundColor()));
            }
        }

        // A missing client id falls back to the SDK's own, so buildJsData sees a non-empty id.
        if (TextUtils.isEmpty(extra.clientId)) {
            extra.clientId = AccountSdk.getClientId();
        }

        if (!extra.clientId.equals(AccountSdk.getClientId())) {
            AccountSdk.updateClientInfo(AccountSdk.getClientId(), AccountSdk.getClientSecret());
        }

        scrollWebview.getSettings().setGeolocationEnabled(true);
        setupWebView(scrollWebview);

        topBar = root.findViewById(R.id.account_sdk_new_top_bar);
        // The back button is wired here; any tap before this line would have no handler.
        topBar.setOnBackClickListener(this::onBackButtonClick);
        root.findViewById(R.id.view_divide).setVisibility(extra.isShowTopBar() ? View.VISIBLE : View.GONE);
        topBar.setVisibility(extra.isShowTopBar() ? View.VISIBLE : View.GONE);


        if (!TextUtils.isEmpty(extra.userAgent)) {
            String origAgent = scrollWebview.getSettings().getUserAgentString();
            if (origAgent == null) {
                origAgent = "";
            }

            // The extra agent is appended after a space, for example "Mozilla/5.0 ... MyApp/1";
            // the WebView's own agent is kept in front.
            String finalAgent = origAgent + " " + extra.userAgent;
            scrollWebview.getSettings().setUserAgentString(finalAgent);
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("origAgent => " + origAgent);
                AccountSdkLog.info("final agent => " + scrollWebview.getSettings().getUserAgentString());
            }
        }

        // The page URL is not loaded here; InitJsDataTask loads it in onPostExecute once the
        // client data is built.
        loadTask = new InitJsDataTask(this, extra);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return root;
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            // Cancelling keeps a slow data build from loading a URL into a fragment that is being
            // destroyed.
            loadTask.cancel(true);
            loadTask = null;
        }

        if (loadingView != null) {
            loadingView.stopAnimation();
        }

        // Protocol callbacks are cleared and platform login resources released before the base
        // class tears down.
        AccountSdkCommandProtocol.clearCallBack();

        PlatformLoginHandler platformLoginHandler = AccountSdk.getPlatformLoginHandler();
        if (platformLoginHandler != null) {
            platformLoginHandler.release(getActivity());
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the spinner only if it is still visible, that is while the page has not
        // reported ready.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.startAnimation();
        }
    }

    /**
     * Rebuilds all client data, including current tokens and history, and then loads extra.url
     * again, rather than reloading the current page. It replaces loadTask without cancelling a
     * task that may still be running.
     */
    public final void reloadWebView() {
        loadTask = new InitJsDataTask(this, extra);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
