package lib.tools.apm

import lib.tools.apm.net.base.upload.UploadFileData
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

/**
 * The APM uploader: sends files and their extra JSON to the log-collection server, whose address
 * is the `standin.server` setting (read at request time).
 */
class Apm(private val client: OkHttpClient = OkHttpClient()) {

    /** Returns whether the server took the files. */
    fun upload(files: List<UploadFileData>, extra: JSONObject): Boolean {
        val base = System.getProperty("standin.server") ?: return false
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("extra", extra.toString())
        for (data in files) {
            body.addFormDataPart(data.name, data.file.name,
                data.file.asRequestBody("application/octet-stream".toMediaType()))
        }
        val request = Request.Builder().url(base + "apm/logs").post(body.build()).build()
        return client.newCall(request).execute().use { it.isSuccessful }
    }
}
