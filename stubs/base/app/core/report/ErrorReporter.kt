/* Stand-in for the crash and error report service: it records each report and sends nothing. */
package base.app.core.report

import android.util.Log

object ErrorReporter {
    val reports = mutableListOf<String>()

    @JvmStatic
    fun report(domain: String, code: String, message: String) {
        reports.add("$domain $code $message")
        Log.w("ErrorReporter", "$domain $code $message")
    }
}
