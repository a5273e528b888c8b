// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package app.camera.id.component

import android.view.MotionEvent

/** A component told about taps on the preview. */
interface CameraTapListener {
    fun onTap(e: MotionEvent?, origin: MotionEvent?): Boolean
}
