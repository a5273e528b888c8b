// Stand-in for the vendor AI kit's body detector component (see ../BodyDetector.kt): nothing to join.
package lib.common.library.media.camera.detector.body.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class BodyDetectorComponent : DetectorComponent
