// Stand-in for the vendor camera kit's AI detector framework (the kit can't be had here).
package lib.common.library.media.camera.detector.core

/** Anything a detector factory makes. */
interface Detector
