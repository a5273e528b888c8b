package app.media.lib.cache.proxy.flow

/** Runs one source's requests through its chain of handlers. */
interface FlowController {
    fun handle(request: DownloadRequest, writer: DataWriter, callback: FlowCallback)

    fun release()
}
