/*
 * Gathers device, app, locale and carrier details from the running application and merges them
 * into a caller's string map as request parameters. Each property is a getter that queries the
 * system again on every read, so nothing is cached between calls. addCommonParams is the entry
 * point: it reads the other properties, including the Carrier title, and writes each value under a
 * fixed key.
 */
package com.talralor.snappass.network

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.renvozo.library.application.BaseApplication
import shared.app.core.AppGlobals
import lib.analytics.core.device.DeviceIdHelper
import lib.base.common.util.NetWorkUtil
import lib.base.common.util.RootUtil
import java.util.Locale

object CommonParams {

    /**
     * The package manager is queried again on each access, and packageName and appName both read
     * through this getter.
     */
    val packageInfo: PackageInfo
        get() = BaseApplication.getApplication().packageManager.getPackageInfo(BaseApplication.getApplication().packageName, 0)

    val packageName: String
        get() = packageInfo.packageName

    val appName: String
        get() = packageInfo.applicationInfo.loadLabel(BaseApplication.getApplication().packageManager) as String

    /**
     * The default locale's language code is returned unchanged, except for Chinese, which becomes
     * a script tag. For example, zh with country TW gives zh-Hant, while zh with CN, CHN (any
     * case) or no country gives zh-Hans.
     */
    val language: String
        get() {
            var language = Locale.getDefault().language
            if (TextUtils.isEmpty(language)) {
                language = ""
            } else if ("zh" == language) {
                val country = Locale.getDefault().country
                if (!TextUtils.isEmpty(country) && !country.equals("cn", ignoreCase = true) && !country.equals("chn", ignoreCase = true)) {
                    language = "zh-Hant"
                } else {
                    language = "zh-Hans"
                }
            }
            return language
        }

    val netType: String
        get() = NetWorkUtil.getNetworkType(BaseApplication.getApplication()).toString()

    val carrier: Carrier
        get() {
            try {
                val telephonyManager = BaseApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                // the SIM operator code starts with the MCC and MNC of the carrier
                val ope = telephonyManager.simOperator
                // The SIM operator prefix is mapped to a Carrier. An empty operator means UNKNOWN,
                // and any prefix that matches none of the branches falls through to OTHER.
                if (TextUtils.isEmpty(ope)) {
                    return Carrier.UNKNOWN
                } else if (ope.startsWith("46000") || ope.startsWith("46002") || ope.startsWith("46007")) {

                    return Carrier.CMCC
                } else if (ope.startsWith("46001") || ope.startsWith("46006")) {

                    return Carrier.CUCC
                } else if (ope.startsWith("46003") || ope.startsWith("46005")) {

                    return Carrier.CTCC
                }
                return Carrier.OTHER
            } catch (e: Exception) {
                return Carrier.UNKNOWN
            }

        }

    /**
     * Writes into the given map and returns that same map, so existing entries with these keys are
     * overwritten. The build and app_version values are fixed strings.
     */
    fun addCommonParams(paramsMap: MutableMap<String, String>): MutableMap<String, String> {
        paramsMap.put("uuid", AppGlobals.getUid())
        paramsMap.put("os", android.os.Build.VERSION.RELEASE)
        paramsMap.put("platform", "android")
        paramsMap.put("model", android.os.Build.MODEL)
        paramsMap.put("build", "10203")
        paramsMap.put("carrier", carrier.title)
        paramsMap.put("appName", appName)
        paramsMap.put("app_version", "1.2.3")
        paramsMap.put("bundleId", packageName)
        paramsMap.put("language", language)
        // A gnum that is null or empty is sent as an empty string.
        paramsMap.put("gnum", if (TextUtils.isEmpty(DeviceIdHelper.getGnum())) "" else DeviceIdHelper.getGnum().toString())
        paramsMap.put("net_type", netType)
        paramsMap.put("is_root", if (RootUtil.isRooted()) "1" else "0")
        paramsMap.put("device_build", Build.ID)
        paramsMap.put("device_marker", Build.MANUFACTURER)
        paramsMap.put("device_brand", Build.BRAND)
        return paramsMap
    }

    /**
     * The title is what goes into the carrier parameter, and type is not read in this code.
     */
    enum class Carrier private constructor(var type: Int, var title: String) {
        UNKNOWN(0, "未知"),
        CMCC(1, "中国移动"),
        CUCC(2, "中国联通"),
        CTCC(3, "中国电信"),
        OTHER(4, "其他")
    }

}
