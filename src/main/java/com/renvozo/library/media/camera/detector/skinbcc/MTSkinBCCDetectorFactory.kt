package com.renvozo.library.media.camera.detector.skinbcc

import internal.sdk.lib.media.camera.detect.base.fileTasks
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorComponent
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorFactory
import internal.sdk.lib.media.camera.detect.skinbcc.SkinBCCDetector
import internal.sdk.lib.media.camera.detect.skinbcc.component.SkinBCCDetectorComponent

class MTSkinBCCDetectorFactory : DetectorFactory {
    /**
     * Each call yields a new SkinBCCDetector, and the factory holds no state.
     */
    override fun createDetector(): fileTasks {
        return SkinBCCDetector()
    }

    /**
     * This always returns a component here, though the override permits null.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return SkinBCCDetectorComponent()
    }
}
