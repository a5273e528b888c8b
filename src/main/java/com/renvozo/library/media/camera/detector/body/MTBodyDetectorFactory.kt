/*
 * Supplies the body detector and its component through DetectorFactory; each call builds a fresh
 * instance, and this factory never returns null even though the component type is nullable.
 */
package com.renvozo.library.media.camera.detector.body

import lib.common.library.media.camera.detector.body.BodyDetector
import lib.common.library.media.camera.detector.body.component.BodyDetectorComponent
import lib.common.library.media.camera.detector.core.Detector
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory

class MTBodyDetectorFactory : DetectorFactory {

    override fun createDetector(): Detector {
        return BodyDetector()
    }

    override fun createDetectorComponent(): DetectorComponent? {
        return BodyDetectorComponent()
    }
}
