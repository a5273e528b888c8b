package com.renvozo.library.account.quicklogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.application.BaseApplication
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Stand-in for the carriers' one-tap number kits (CMCC, CUCC, CTCC): one per carrier, asked for a
 * token for the number of this device's SIM. A real kit gets a one-use token from the carrier's
 * network, and the account server trades it for the number. Here the carrier's token service is
 * part of the local stand-in server (`account/operators/token.json`) and the number is the one
 * the SIM reports (TelephonyManager's line 1 number). Without a SIM number, or without the
 * server, a request fails and the pages fall back to SMS login.
 */
class AccountDbHelper private constructor(private val operator: MobileOperator) {
    fun displayName(): String = operator.operatorName

    /** The name of the carrier's number-check service, shown under the one-tap button. */
    fun getServiceText(): String = operator.operatorName + " number authentication service"

    /** The SIM's number masked as the kits show it before login (138****0001), or "" without one. */
    fun phoneNumber(): String = simNumber()?.let { mask(it) } ?: ""

    fun requestToken(context: Context, callback: QuickLoginCallback<QuickLoginResult>, screenType: String, screenName: ScreenName) {
        val main = Handler(Looper.getMainLooper())
        val number = simNumber()
        val server = System.getProperty("standin.server")
        if (number == null || server.isNullOrEmpty()) {
            main.post { callback.onFail() }
            return
        }
        Thread {
            val token = runCatching { fetchToken(server, number) }.getOrNull()
            main.post {
                if (token.isNullOrEmpty()) callback.onFail()
                else callback.onSuccess(QuickLoginResult(mask(number), mapOf("operator" to operator.operatorName, "operator_token" to token)))
            }
        }.start()
    }

    private fun fetchToken(server: String, number: String): String? {
        val conn = URL(server.trimEnd('/') + "/account/operators/token.json").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use {
            it.write(("operator=" + operator.operatorName + "&phone=" + URLEncoder.encode(number, "UTF-8")).toByteArray())
        }
        val body = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        return Regex("\"operator_token\"\\s*:\\s*\"([^\"]+)\"").find(body)?.groupValues?.get(1)
    }

    private fun simNumber(): String? {
        val tm = BaseApplication.getApplication()?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        @Suppress("DEPRECATION", "MissingPermission")
        val raw = runCatching { tm?.line1Number }.getOrNull()?.filter { it.isDigit() } ?: return null
        val number = if (raw.length == 13 && raw.startsWith("86")) raw.substring(2) else raw
        return number.takeIf { it.length >= 7 }
    }

    private fun mask(number: String): String = number.take(3) + "****" + number.takeLast(4)

    companion object {
        @JvmStatic
        fun forOperator(operator: MobileOperator): AccountDbHelper = AccountDbHelper(operator)

        @JvmStatic
        fun getByOperator(operator: MobileOperator): AccountDbHelper = forOperator(operator)
    }
}

/** The carrier kit's answer. */
interface QuickLoginCallback<T> {
    fun onSuccess(result: T)
    fun onFail()
}
