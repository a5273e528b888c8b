/*
 * Supplies the body-in-one detector and its component through DetectorFactory; each call builds a
 * fresh instance, and this factory never returns null even though the component type is nullable.
 */
package com.renvozo.library.media.camera.detector.bodyinone

import lib.common.library.media.camera.detector.bodyinone.BodyInOneDetector
import lib.common.library.media.camera.detector.bodyinone.component.BodyInOneDetectorComponent
import lib.common.library.media.camera.detector.core.Detector
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory

class MTBodyInOneDetectorFactory : DetectorFactory {

    override fun createDetector(): Detector {
        return BodyInOneDetector()
    }

    override fun createDetectorComponent(): DetectorComponent? {
        return BodyInOneDetectorComponent()
    }

}
