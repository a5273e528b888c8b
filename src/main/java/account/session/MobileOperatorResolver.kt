/*
 * Maps the SIM's operator code from TelephonyManager to one of three MobileOperator values;
 * resolve is the same call.
 */
package account.session

import android.content.Context
import android.telephony.TelephonyManager
import com.renvozo.library.account.open.MobileOperator

/** The carrier of this device's SIM (by its MCC+MNC), or null without a known one. */
object MobileOperatorResolver {
    @JvmStatic
    fun getCurrentOperator(context: Context?): MobileOperator? {
        // A null context or a missing telephony service gives null.
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
        // The code is MCC followed by MNC, so "46001" gives CUCC; an empty or unlisted code gives
        // null.
        return when (tm.simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> MobileOperator.CMCC
            "46001", "46006", "46009" -> MobileOperator.CUCC
            "46003", "46005", "46011" -> MobileOperator.CTCC
            else -> null
        }
    }

    @JvmStatic
    fun resolve(context: Context?): MobileOperator? = getCurrentOperator(context)
}
