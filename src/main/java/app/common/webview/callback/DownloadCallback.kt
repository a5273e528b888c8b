package app.common.webview.callback

/** Progress and outcome of a file download a page asked for. */
interface DownloadCallback {
    fun onProgress(httpCode: Int, current: Long, total: Long)

    fun onSuccess(httpCode: Int, current: Long, total: Long, path: String)

    fun onError(code: Int, httpCode: Int, current: Long, total: Long, msg: String)
}
