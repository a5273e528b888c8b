package com.renvozo.library.media.camera.detector.sceneryboundaryline

import internal.sdk.lib.media.camera.detect.base.fileTasks
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorComponent
import internal.sdk.lib.media.camera.detect.base.node.provider.DetectorFactory
import internal.sdk.lib.media.camera.detect.sceneryboundaryline.SceneryBoundaryLineDetector
import internal.sdk.lib.media.camera.detect.sceneryboundaryline.component.SceneryBoundaryLineDetectorComponent

class MTSceneryBoundaryLineDetectorFactory : DetectorFactory {
    /**
     * Returns a new SceneryBoundaryLineDetector on every call, and the factory keeps no reference
     * to it.
     */
    override fun createDetector(): fileTasks {
        return SceneryBoundaryLineDetector()
    }

    /**
     * The return type is nullable, but this factory always supplies a component.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return SceneryBoundaryLineDetectorComponent()
    }
}
