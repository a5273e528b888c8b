/*
 * Supplies the animal detector and its component through DetectorFactory; each call builds a fresh
 * instance, and this factory never returns null even though the component type is nullable.
 */
package com.renvozo.library.media.camera.detector.animal

import lib.common.library.media.camera.detector.animal.AnimalDetector
import lib.common.library.media.camera.detector.animal.component.AnimalDetectorComponent
import lib.common.library.media.camera.detector.core.Detector
import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent
import lib.common.library.media.camera.detector.core.node.factory.DetectorFactory

class MTAnimalDetectorFactory : DetectorFactory {

    override fun createDetector(): Detector {
        return AnimalDetector()
    }

    override fun createDetectorComponent(): DetectorComponent? {
        return AnimalDetectorComponent()
    }
}
