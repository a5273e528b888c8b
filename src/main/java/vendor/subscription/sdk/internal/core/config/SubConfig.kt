/*
 * Holds process-wide SDK state in one object of private fields with getters and setters;
 * @JvmStatic lets Java call them as plain static methods. Nothing here is synchronized or
 * persisted, so values last only as long as the process, and each setter simply overwrites the
 * field. Until a setter runs, each getter returns its field's initial value, such as PRE for the
 * environment or an empty string for the billing key, access token and user id.
 */
package vendor.subscription.sdk.internal.core.config

import android.content.Context
import com.renvozo.library.mtsub.MTSubAppOptions
import vendor.subscription.sdk.internal.data.EntranceResult

/** The SDK's settings for this process, set by MTSubLogic.init and MTSub's setters. */
object SubConfig {
    /**
     * Null until setContext runs, and setContext also accepts null, so callers of getContext must
     * handle null.
     */
    private var context: Context? = null
    private var googleChannel = false
    private var apiEnvironment = MTSubAppOptions.ApiEnvironment.PRE
    private var logEnabled = false
    private var iabKey = ""
    private var iabAccessToken = ""
    private var iabUserId = ""
    private var purchasedProductIds: String? = null
    private var entranceInfo: EntranceResult? = null

    private var googleToken = ""

    /** The Google account token a window was opened with. */
    @JvmStatic fun getGoogleToken(): String = googleToken
    @JvmStatic fun setGoogleToken(token: String) { googleToken = token }
    @JvmStatic fun getContext(): Context? = context
    @JvmStatic fun setContext(context: Context?) { this.context = context }
    /**
     * isIabEnabled reads this same flag, so setGoogleChannel also switches in-app billing on or
     * off; there is no separate setter for it.
     */
    @JvmStatic fun isGoogleChannel(): Boolean = googleChannel
    @JvmStatic fun setGoogleChannel(google: Boolean) { googleChannel = google }
    @JvmStatic fun getApiEnvironment(): MTSubAppOptions.ApiEnvironment = apiEnvironment
    @JvmStatic fun setApiEnvironment(env: MTSubAppOptions.ApiEnvironment) { apiEnvironment = env }
    @JvmStatic fun isLogEnabled(): Boolean = logEnabled
    @JvmStatic fun setLogEnabled(enabled: Boolean) { logEnabled = enabled }

    /** In-app billing runs on the Google channel only. */
    @JvmStatic fun isIabEnabled(): Boolean = googleChannel
    @JvmStatic fun getIabKey(): String = iabKey
    @JvmStatic fun setIabKey(key: String) { iabKey = key }
    @JvmStatic fun getIabAccessToken(): String = iabAccessToken
    @JvmStatic fun getIabUserId(): String = iabUserId
    /**
     * Sets the access token and the user id in one call, so the two getters report values from the
     * same call.
     */
    @JvmStatic fun setIabUser(accessToken: String, userId: String) {
        iabAccessToken = accessToken
        iabUserId = userId
    }
    @JvmStatic fun getPurchasedProductIds(): String? = purchasedProductIds
    @JvmStatic fun setPurchasedProductIds(ids: String?) { purchasedProductIds = ids }
    @JvmStatic fun getEntranceInfo(): EntranceResult? = entranceInfo
    @JvmStatic fun setEntranceInfo(info: EntranceResult?) { entranceInfo = info }
}
