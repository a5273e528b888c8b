/*
 * Supplies ThreeDFaceDetector and ThreeDFaceDetectorComponent through the DetectorFactory
 * interface, constructing a separate object on each call so that no instance is shared between
 * callers.
 */
package com.renvozo.library.media.camera.detector.threedface

import lib.common.library.media.camera.detector.core.Detector as fileTasks
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory
import internal.sdk.lib.media.camera.detect.threedface.ThreeDFaceDetector
import internal.sdk.lib.media.camera.detect.threedface.component.ThreeDFaceDetectorComponent

class MT3DFaceDetectorFactory : DetectorFactory {
    override fun createDetector(): fileTasks {
        return ThreeDFaceDetector()
    }

    /**
     * Never null here; the nullable type only mirrors the overridden interface method.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return ThreeDFaceDetectorComponent()
    }
}
