/*
 * Supplies the anchor generation detector and its component to the detector framework through
 * DetectorFactory; each call builds a new instance, and although the component return type is
 * nullable, this factory never returns null.
 */
package com.renvozo.library.media.camera.detector.anchorgeneration

import lib.common.library.media.camera.detector.anchor.AnchorGenerationDetector
import lib.common.library.media.camera.detector.anchor.component.AnchorGenerationDetectorComponent
import lib.common.library.media.camera.detector.core.Detector
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory

class MTAnchorGenerationDetectorFactory : DetectorFactory {

    override fun createDetector(): Detector {
        return AnchorGenerationDetector()
    }

    override fun createDetectorComponent(): DetectorComponent? {
        return AnchorGenerationDetectorComponent()
    }
}
