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
    fun onEvent(
        name: String, extra: Map<String, String> = emptyMap(), source: Int = 0,
        customParams: Map<String, String> = emptyMap()
    ) {
        DebugLog.d("Analytics", "event $name $extra $source $customParams")
    }

    /** A window event with where the window was opened from. */
    @JvmStatic
    fun trackEvent(
        name: String, touch: Int = 0, materialId: String = "", location: Int = 0, functionId: String = "",
        source: Int = 0, customParams: Map<String, String> = emptyMap()
    ) {
        DebugLog.d("Analytics", "event $name $touch $materialId $location $functionId $source $customParams")
    }

    /** A window event of [type] with where the window was opened from (the two-tab window's form). */
    @JvmStatic
    fun trackEvent(
        type: String, touch: Int = 0, materialId: String = "", modelId: String = "", location: Int = 0,
        functionId: String = "", source: Int = 0, eventParams: Map<String, String> = emptyMap()
    ) = trackEvent(type, touch, materialId, location, functionId, source, eventParams + mapOf("model_id" to modelId))

    /** The sign-in state at a step of a window ([type] names the step). */
    @JvmStatic
    fun reportLoginState(params: Map<String, String>, type: String) = report(params, type)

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
