/*
 * Gives the DetectorFactory contract its shoulder variant: createDetector constructs a new
 * ShoulderDetector and createDetectorComponent a new ShoulderDetectorComponent, with no state kept
 * between calls.
 */
package com.renvozo.library.media.camera.detector.shoulder

import lib.common.library.media.camera.detector.core.Detector as fileTasks
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory
import internal.sdk.lib.media.camera.detect.shoulder.ShoulderDetector
import internal.sdk.lib.media.camera.detect.shoulder.component.ShoulderDetectorComponent

class MTShoulderDetectorFactory : DetectorFactory {
    override fun createDetector(): fileTasks {
        return ShoulderDetector()
    }

    /**
     * The nullable return type comes from the interface; this factory always returns a component.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return ShoulderDetectorComponent()
    }
}
