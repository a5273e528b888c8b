package com.renvozo.library.mtsub.core.log

/** The SDK's event reports; there is no collector here, so they go to the log. */
object Analytics {
    @JvmStatic
    fun onEvent(name: String, extra: Map<String, String> = emptyMap()) {
        DebugLog.d("Analytics", "event $name $extra")
    }

    @JvmStatic
    fun report(params: Map<String, String>, type: String) {
        DebugLog.d("Analytics", "report $type $params")
    }
}
