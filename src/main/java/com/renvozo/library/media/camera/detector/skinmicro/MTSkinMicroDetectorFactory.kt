/*
 * Binds SkinMicroDetector and SkinMicroDetectorComponent to the DetectorFactory interface; the
 * factory keeps no fields, so every call yields a separate, newly constructed object.
 */
package com.renvozo.library.media.camera.detector.skinmicro

import lib.common.library.media.camera.detector.core.Detector as fileTasks
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory
import internal.sdk.lib.media.camera.detect.skinmicro.SkinMicroDetector
import internal.sdk.lib.media.camera.detect.skinmicro.component.SkinMicroDetectorComponent

class MTSkinMicroDetectorFactory : DetectorFactory {
    override fun createDetector(): fileTasks {
        return SkinMicroDetector()
    }

    /**
     * Returns a non-null component on every call, even though the overridden signature allows
     * null.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return SkinMicroDetectorComponent()
    }
}
