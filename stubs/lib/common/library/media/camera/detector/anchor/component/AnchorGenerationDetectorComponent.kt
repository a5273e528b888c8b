// Stand-in for the vendor AI kit's anchor generation detector component (see ../AnchorGenerationDetector.kt): nothing to join.
package lib.common.library.media.camera.detector.anchor.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class AnchorGenerationDetectorComponent : DetectorComponent
