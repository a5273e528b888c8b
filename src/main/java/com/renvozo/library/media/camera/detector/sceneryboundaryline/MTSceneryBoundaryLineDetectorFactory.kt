/*
 * Implements DetectorFactory so that code holding only that interface can obtain a
 * SceneryBoundaryLineDetector and its matching SceneryBoundaryLineDetectorComponent, with each
 * call constructing a new instance rather than sharing one.
 */
package com.renvozo.library.media.camera.detector.sceneryboundaryline

import lib.common.library.media.camera.detector.core.Detector as fileTasks
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory
import internal.sdk.lib.media.camera.detect.sceneryboundaryline.SceneryBoundaryLineDetector
import internal.sdk.lib.media.camera.detect.sceneryboundaryline.component.SceneryBoundaryLineDetectorComponent

class MTSceneryBoundaryLineDetectorFactory : DetectorFactory {
    override fun createDetector(): fileTasks {
        return SceneryBoundaryLineDetector()
    }

    /**
     * The interface allows null here, but this factory always supplies a component.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return SceneryBoundaryLineDetectorComponent()
    }
}
