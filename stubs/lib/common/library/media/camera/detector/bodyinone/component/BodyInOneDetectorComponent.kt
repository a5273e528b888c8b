// Stand-in for the vendor AI kit's body-in-one detector component (see ../BodyInOneDetector.kt): nothing to join.
package lib.common.library.media.camera.detector.bodyinone.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class BodyInOneDetectorComponent : DetectorComponent
