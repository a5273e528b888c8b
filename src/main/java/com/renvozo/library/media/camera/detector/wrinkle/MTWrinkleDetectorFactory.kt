/*
 * Implements DetectorFactory for wrinkle detection, creating a new WrinkleDetector or
 * WrinkleDetectorComponent per call without holding any state between calls.
 */
package com.renvozo.library.media.camera.detector.wrinkle

import lib.common.library.media.camera.detector.core.Detector as fileTasks
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory
import internal.sdk.lib.media.camera.detect.wrinkle.WrinkleDetector
import internal.sdk.lib.media.camera.detect.wrinkle.component.WrinkleDetectorComponent

class MTWrinkleDetectorFactory : DetectorFactory {
    override fun createDetector(): fileTasks {
        return WrinkleDetector()
    }

    /**
     * The interface permits null, but this override always hands back a component.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return WrinkleDetectorComponent()
    }
}
