// Stand-in for the vendor AI kit's shoulder detector component (see ../ShoulderDetector.kt): nothing to join.
package internal.sdk.lib.media.camera.detect.shoulder.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class ShoulderDetectorComponent : DetectorComponent
