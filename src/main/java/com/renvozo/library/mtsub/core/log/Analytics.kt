package com.renvozo.library.mtsub.core.log

/** The SDK's event reports; there is no collector here, so they go to the log. */
object Analytics {
    @JvmStatic
    fun report(params: Map<String, String>, type: String) {
        DebugLog.d("Analytics", "report $type $params")
    }
}
