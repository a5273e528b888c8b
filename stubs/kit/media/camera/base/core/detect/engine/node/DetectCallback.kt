// Stand-in for the vendor camera kit's AI engine support (the kit can't be had here).
package kit.media.camera.base.core.detect.engine.node

/** Who asked for a detection: names its online log. */
interface DetectCallback {
    fun getLogName(): String?
}
