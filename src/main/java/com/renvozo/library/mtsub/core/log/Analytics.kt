package com.renvozo.library.mtsub.core.log

/** The SDK's event reports; there is no collector here, so they go to the log. */
object Analytics {
    @JvmStatic
    val instance: Analytics get() = this

    /** A payment the store and the server confirmed. */
    fun pay(orderId: String, productId: String, bundleId: String, userId: String, channel: String, currency: String, price: String) {
        DebugLog.d("Analytics", "pay $orderId $productId $channel $currency $price")
    }

    /** A payment still unconfirmed when its first check ran. */
    fun unfinished(channel: String, currency: String, price: String) {
        DebugLog.d("Analytics", "unfinished $channel $currency $price")
    }

    @JvmStatic
    fun onEvent(name: String, extra: Map<String, String> = emptyMap()) {
        DebugLog.d("Analytics", "event $name $extra")
    }

    @JvmStatic
    fun logEvent(name: String, params: Map<String, String> = emptyMap()) = onEvent(name, params)

    /** A window's event with where it was opened from. */
    @JvmStatic
    fun logEvent(
        name: String,
        materialId: String,
        functionId: String,
        pageType: Int,
        sceneId: Int,
        channel: String,
        customParams: Map<String, String>
    ) = onEvent(
        name,
        customParams + mapOf(
            "material_id" to materialId, "function_id" to functionId, "page_type" to pageType.toString(),
            "scene_id" to sceneId.toString(), "channel" to channel
        )
    )

    @JvmStatic
    fun report(params: Map<String, String>, type: String) {
        DebugLog.d("Analytics", "report $type $params")
    }
}
