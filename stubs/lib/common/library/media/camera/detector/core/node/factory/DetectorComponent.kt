// Stand-in for the vendor camera kit's AI detector framework (the kit can't be had here).
package lib.common.library.media.camera.detector.core.node.factory

/** The camera side of a detector. */
interface DetectorComponent
