/*
 * Calls the student check endpoint, sending the parameters fieldsOf builds from
 * StudentCheckReqData unchanged.
 */
package vendor.subscription.sdk.internal.core.api

import com.renvozo.library.mtsub.core.api.SubRequest
import vendor.subscription.sdk.internal.data.StudentCheckReqData

internal class StudentCheckRequest(private val reqData: StudentCheckReqData) : SubRequest("/v2/student/check.json") {
    override fun buildParams(): Map<String, String> = fieldsOf(reqData)
}
