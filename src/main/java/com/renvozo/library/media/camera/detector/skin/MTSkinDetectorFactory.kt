/*
 * Implements DetectorFactory for skin detection, building a new SkinDetector or
 * SkinDetectorComponent on each call and holding no state of its own between calls.
 */
package com.renvozo.library.media.camera.detector.skin

import lib.common.library.media.camera.detector.core.Detector as fileTasks
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory
import internal.sdk.lib.media.camera.detect.skin.SkinDetector
import internal.sdk.lib.media.camera.detect.skin.component.SkinDetectorComponent

class MTSkinDetectorFactory : DetectorFactory {
    override fun createDetector(): fileTasks {
        return SkinDetector()
    }

    /**
     * Although the interface permits null, this factory always supplies a component.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return SkinDetectorComponent()
    }
}
