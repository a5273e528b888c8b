/*
 * Holds the Gson-mapped options for one upload: the source file, an optional second-stage url with
 * its method, headers and form fields, a timeout, and the progress interval.
 */
package com.renvozo.webview.protocol.network

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard
import java.io.File
import java.util.HashMap

class UploadFileParams: UnProguard {
    @SerializedName("taskId")
    var taskId = ""

    @SerializedName("appKey")
    var appKey = ""

    @SerializedName("type")
    var type = "video"

    @SerializedName("filePath")
    var filePath = ""

    @SerializedName("extension")
    var extension: String = ""
        get() {
            // If no extension is set, the file path's extension is used, with mp4 as the fallback;
            // "/a/b.mov" gives "mov" and "/a/b" gives "mp4".
            if (field.isEmpty()) {
                val type = File(filePath).extension
                return if (type.isEmpty()) "mp4" else type
            }
            return field
        }


    @SerializedName("url")
    var url: String? = ""

    @SerializedName("method")
    var method = "POST"

    @SerializedName("formData")
    var formData: HashMap<String, String>? = null

    @SerializedName("header")
    var header: HashMap<String, String>? = null

    /**
     * Milliseconds, used for connect, read and write; OkHttp treats 0 as no timeout.
     */
    @SerializedName("timeout")
    var timeout: Long = 0

    @SerializedName("timeInterval")
    val timeInterval: Int = 200

    fun getKey(): String {
        // Uses the extension getter, so a derived extension takes part in the key.
        return appKey + filePath + type + extension
    }
}
