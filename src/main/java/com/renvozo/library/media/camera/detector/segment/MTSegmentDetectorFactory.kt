/*
 * Pairs SegmentDetector with SegmentDetectorComponent behind the DetectorFactory interface, so
 * callers choose segmentation by picking this factory; each call constructs a new object.
 */
package com.renvozo.library.media.camera.detector.segment

import lib.common.library.media.camera.detector.core.Detector as fileTasks
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory
import internal.sdk.lib.media.camera.detect.segment.SegmentDetector
import internal.sdk.lib.media.camera.detect.segment.component.SegmentDetectorComponent

class MTSegmentDetectorFactory : DetectorFactory {
    override fun createDetector(): fileTasks {
        return SegmentDetector()
    }

    /**
     * Declared nullable by the interface, yet this override never returns null.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return SegmentDetectorComponent()
    }
}
