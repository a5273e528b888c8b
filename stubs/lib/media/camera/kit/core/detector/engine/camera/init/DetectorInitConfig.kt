// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.core.detector.engine.camera.init

/** The set-up of one detector type. */
open class DetectorInitConfig
