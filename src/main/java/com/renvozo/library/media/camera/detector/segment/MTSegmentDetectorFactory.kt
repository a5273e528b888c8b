package com.renvozo.library.media.camera.detector.segment

import internal.sdk.lib.media.camera.detect.base.fileTasks
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorComponent
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorFactory
import internal.sdk.lib.media.camera.detect.segment.SegmentDetector
import internal.sdk.lib.media.camera.detect.segment.component.SegmentDetectorComponent

class MTSegmentDetectorFactory : DetectorFactory {
    /**
     * Each call creates a separate SegmentDetector, and nothing is cached here.
     */
    override fun createDetector(): fileTasks {
        return SegmentDetector()
    }

    /**
     * This never returns null, even though the return type allows it.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return SegmentDetectorComponent()
    }
}
