package com.renvozo.library.media.camera.detector.shoulder

import internal.sdk.lib.media.camera.detect.base.fileTasks
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorComponent
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorFactory
import internal.sdk.lib.media.camera.detect.shoulder.ShoulderDetector
import internal.sdk.lib.media.camera.detect.shoulder.component.ShoulderDetectorComponent

class MTShoulderDetectorFactory : DetectorFactory {
    /**
     * A new ShoulderDetector is built on each call, and callers own the instance.
     */
    override fun createDetector(): fileTasks {
        return ShoulderDetector()
    }

    /**
     * This is always non-null here, although the signature allows null.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return ShoulderDetectorComponent()
    }
}
