/*
 * Supplies the CG style detector and its component through DetectorFactory; each call builds a
 * fresh instance, and this factory never returns null even though the component type is nullable.
 */
package com.renvozo.library.media.camera.detector.cg

import lib.common.library.media.camera.detector.cgstyle.CgStyleDetector
import lib.common.library.media.camera.detector.cgstyle.component.CgStyleDetectorComponent
import lib.common.library.media.camera.detector.core.Detector
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory

class MTCgStyleDetectorFactory : DetectorFactory {

    override fun createDetector(): Detector {
        return CgStyleDetector()
    }

    override fun createDetectorComponent(): DetectorComponent? {
        return CgStyleDetectorComponent()
    }
}
