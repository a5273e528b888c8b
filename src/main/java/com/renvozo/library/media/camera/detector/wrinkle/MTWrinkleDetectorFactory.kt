package com.renvozo.library.media.camera.detector.wrinkle

import internal.sdk.lib.media.camera.detect.base.fileTasks
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorComponent
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorFactory
import internal.sdk.lib.media.camera.detect.wrinkle.WrinkleDetector
import internal.sdk.lib.media.camera.detect.wrinkle.component.WrinkleDetectorComponent

class MTWrinkleDetectorFactory : DetectorFactory {
    /**
     * Creates a separate WrinkleDetector on every call, and the factory stores nothing.
     */
    override fun createDetector(): fileTasks {
        return WrinkleDetector()
    }

    /**
     * A component is always returned here despite the nullable type.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return WrinkleDetectorComponent()
    }
}
