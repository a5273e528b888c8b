/*
 * Queries student status; its parameters are exactly the map fieldsOf returns for the
 * StudentStatusReqData passed in.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.StudentStatusReqData

internal class StudentStatusRequest(private val reqData: StudentStatusReqData) : SubRequest("/v2/student/status.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
