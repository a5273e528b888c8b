// Stand-in for the vendor AI kit's CG style detector component (see ../CgStyleDetector.kt): nothing to join.
package lib.common.library.media.camera.detector.cgstyle.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class CgStyleDetectorComponent : DetectorComponent
