// Stand-in for the native AI engine (face detection); see lib/base/camera/face/FaceCounter.kt.
package lib.base.media.engine.pipeline.input.bitmap.source

import android.graphics.Bitmap

/** A still image given to the engine. */
class BitmapInputData(val bitmap: Bitmap)
