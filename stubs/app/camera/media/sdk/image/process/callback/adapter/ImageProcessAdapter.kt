// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package app.camera.media.sdk.image.process.callback.adapter

import android.graphics.Bitmap
import library.shared.media.module.image.process.model.PictureInfo

/** Told about a grabbed frame: first as captured, then once processed. Both do nothing here. */
open class ImageProcessAdapter {
    open fun onBitmapCaptured(bitmap: Bitmap?, bitmapSaveResult: PictureInfo?) {}

    open fun onBitmapProcessed(bitmap: Bitmap?, bitmapSaveResult: PictureInfo?) {}
}
