// Stand-in for the vendor AI kit's animal detector component (see ../AnimalDetector.kt): nothing to join.
package lib.common.library.media.camera.detector.animal.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class AnimalDetectorComponent : DetectorComponent
