package com.renvozo.library.media.camera.detector.skinmicro

import internal.sdk.lib.media.camera.detect.base.fileTasks
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorComponent
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorFactory
import internal.sdk.lib.media.camera.detect.skinmicro.SkinMicroDetector
import internal.sdk.lib.media.camera.detect.skinmicro.component.SkinMicroDetectorComponent

class MTSkinMicroDetectorFactory : DetectorFactory {
    /**
     * Returns a new SkinMicroDetector per call, so nothing is shared between callers.
     */
    override fun createDetector(): fileTasks {
        return SkinMicroDetector()
    }

    /**
     * This is never null here, despite the nullable return type.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return SkinMicroDetectorComponent()
    }
}
