/*
 * Lets DetectorFactory users obtain the SkinBCC pair, a SkinBCCDetector and a
 * SkinBCCDetectorComponent, each newly constructed per call, with no state held in the factory
 * itself.
 */
package com.renvozo.library.media.camera.detector.skinbcc

import lib.common.library.media.camera.detector.core.Detector as fileTasks
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory
import internal.sdk.lib.media.camera.detect.skinbcc.SkinBCCDetector
import internal.sdk.lib.media.camera.detect.skinbcc.component.SkinBCCDetectorComponent

class MTSkinBCCDetectorFactory : DetectorFactory {
    override fun createDetector(): fileTasks {
        return SkinBCCDetector()
    }

    /**
     * The return type is nullable only because of the interface; a component is always returned
     * here.
     */
    override fun createDetectorComponent(): DetectorComponent? {
        return SkinBCCDetectorComponent()
    }
}
