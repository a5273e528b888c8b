package lib.core.camera.util

import lib.base.camera.util.Logger

/**
 * The camera screen's analytics events: page shown, album opened, photo taken, guide and result
 * clicks. No analytics service is bound to this screen, so each event goes to the log.
 */
object CameraAnalytics {
    private const val TAG = "CameraAnalytics"

    private fun track(event: String, vararg params: Pair<String, Any>) {
        Logger.log(TAG, event + params.joinToString(prefix = " ") { "${it.first}=${it.second}" })
    }

    fun trackPageEvent(page: Int, type: String, source: String) = track("camera_page", "page" to page, "type" to type, "source" to source)

    fun trackAlbumOpen(type: String) = track("camera_album_open", "type" to type)

    fun reportTakePhoto(mode: Int, type: String, source: String) = track("camera_take_photo", "mode" to mode, "type" to type, "source" to source)

    fun reportGuideClick(type: String) = track("camera_guide_click", "type" to type)

    fun reportGalleryOpen(type: String) = track("camera_gallery_open", "type" to type)

    fun reportResultClick(mode: Int, type: String, button: Int) = track("camera_result_click", "mode" to mode, "type" to type, "button" to button)

    fun reportResultShow(page: Int, type: String, source: String) = track("camera_result_show", "page" to page, "type" to type, "source" to source)
}
