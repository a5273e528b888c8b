package lib.base.camera

/**
 * Settings of the open camera screen: two-person (marriage certificate) mode, and whether the
 * last grabbed frame was turned 90° and must be turned back when saved to the gallery and when
 * handed on. The dump and size-toast switches are for debugging and are off.
 */
class CameraConfig private constructor() {
    private var twoPersonMode = false
    private var rotateOnSave = false
    private var rotateOnUpload = false
    val isDumpEnabled = false

    fun setPhotoModeEnabled(enabled: Boolean) {
        twoPersonMode = enabled
    }

    fun isTwoPersonMode(): Boolean = twoPersonMode

    fun setImageRotated(rotated: Boolean) {
        rotateOnSave = rotated
    }

    fun shouldRotateOnSave(): Boolean = rotateOnSave

    fun setSaveFlag(flag: Boolean) {
        rotateOnSave = flag
    }

    fun setOrientationFixed(fixed: Boolean) {
        rotateOnUpload = fixed
    }

    fun shouldRotateOnUpload(): Boolean = rotateOnUpload

    fun setUploadFlag(flag: Boolean) {
        rotateOnUpload = flag
    }

    fun shouldShowSizeToast(): Boolean = false

    fun isDumpFrames(): Boolean = false

    companion object {
        private val instance = CameraConfig()

        @JvmStatic
        fun getInstance(): CameraConfig = instance
    }
}
