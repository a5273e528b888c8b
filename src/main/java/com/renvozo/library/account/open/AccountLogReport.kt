/*
 * Defines log categories and a static entry point that packs one log entry into a JSONObject and
 * passes it to the object returned by AccountSdk.getLogger(). Callers choose a Level, Sense and
 * Field, and can build the log text with helpers for stack traces, HTTP status codes and JSON
 * parse failures. The public @JvmStatic methods only delegate to private ones, so Java callers can
 * call them on the class.
 */
package com.renvozo.library.account.open

import androidx.annotation.Keep
import com.renvozo.library.account.open.AccountSdk
import java.io.PrintWriter
import java.io.StringWriter
import org.json.JSONObject

@Keep
abstract class AccountLogReport {
    /**
     * The string value, not the enum name, goes into the JSON; INVALID_DATA, for instance, is
     * written as "gson_opt".
     */
    enum class Sense(val value: String) {
        LOGIN("login"), REGISTER("register"), VERIFY("verify"), INVALID_DATA("gson_opt"),
        QUICK_LOGIN("quick_login"), ACCOUNT_MANAGER("account_manager"), WEB_VIEW(
            "web_view"
        ),
        REFRESH_TOKEN("refresh_token")
    }

    enum class Field(val value: String) {
        ERROR_INFO("error_info"), ARGS_VALUE("args_value"), DEBUG_INFO("debug_info");
    }

    enum class Level(val value: String) {
        D("D"), I("I"), W("W"), E("E")
    }

    companion object {
        const val LOG_TAG = "MTAccount"

        private const val KEY_LEVEL = "level"
        private const val KEY_ACCOUNT_SDK_VERSION = "account_version"
        private const val KEY_SENSE = "sense"
        private const val KEY_FIELD = "field"
        private const val KEY_PATH = "path"
        private const val KEY_LOG = "content"


        /**
         * Returns the whole printed stack trace including causes, or an empty string for null.
         */
        private fun convertToString(e: Throwable?): String {
            var result = ""
            if (e != null) {
                val out = StringWriter()
                e.printStackTrace(PrintWriter(out))
                result = out.buffer.toString()
            }
            return result
        }

        private fun report2(
            level: Level,
            sense: Sense,
            field: Field,
            path: String,
            log: String
        ) {
            // Example: report(E, LOGIN, ERROR_INFO, "p", "x") builds account_version, sense
            // "login", field "error_info", path "p", content "x" and level "E", and sends it with
            // tag LOG_TAG.
            val content = JSONObject()
            content.put(KEY_ACCOUNT_SDK_VERSION, AccountSdk.getSdkVersion())
            content.put(KEY_SENSE, sense.value)
            content.put(KEY_FIELD, field.value)
            content.put(KEY_PATH, path)
            content.put(KEY_LOG, log)
            content.put(KEY_LEVEL, level.value)
            AccountSdk.getLogger().report(level, LOG_TAG, content)
        }


        /**
         * For example, status 500 gives "http code is not 200:500".
         */
        private fun httpCodeErrorMessage(status: Int): String {
            return "http code is not 200:$status"
        }

        private fun fromJsonErrorMessage(jsonStr: String): String {
            return "fromJson error:$jsonStr"
        }

        @JvmStatic
        fun convert2String(e: Throwable?): String {
            return convertToString(e)
        }

        @JvmStatic
        fun fromJsonError(text: String): String {
            return fromJsonErrorMessage(text)
        }

        @JvmStatic
        fun httpCodeError(status: Int): String {
            return httpCodeErrorMessage(status)
        }

        @JvmStatic
        fun report(level: Level, sense: Sense, field: Field, path: String, log: String) {
            report2(level, sense, field, path, log)
        }
    }

    /**
     * Subclasses decide where a built entry goes; they receive the level, a tag and the JSON
     * content.
     */
    abstract fun report(level: Level, tag: String, content: JSONObject)
}
