/*
 * Requests the full product list with a fixed scope of "all" and no inputs.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class AllProductsRequest() : SubRequest("/v2/product/all.json") {
    override fun buildParams(): Map<String, String> = mapOf("scope" to "all")
}
