/*
 * Implements DetectorFactory for teeth detection: createDetector builds a new TeethDetector and
 * createDetectorComponent a new TeethDetectorComponent on every call, with no caching.
 */
package com.renvozo.library.media.camera.detector.teeth

import lib.common.library.media.camera.detector.core.Detector as fileTasks
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory
import internal.sdk.lib.media.camera.detect.teeth.TeethDetector
import internal.sdk.lib.media.camera.detect.teeth.component.TeethDetectorComponent

class MTTeethDetectorFactory : DetectorFactory {
    override fun createDetector(): fileTasks {
        return TeethDetector()
    }

    /**
     * The interface lets this return null, but here a component is always returned.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return TeethDetectorComponent()
    }
}
