/*
 * Uses the same parameter builder as the entrance products request, productParams, but sends to
 * the function products path.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest

internal class FunctionProductListRequest(private val appId: String, private val code: Int?, private val extra: String?) : SubRequest("/v2/function/products.json") {
    override fun buildParams(): Map<String, String> = productParams(appId, code, extra)
}
