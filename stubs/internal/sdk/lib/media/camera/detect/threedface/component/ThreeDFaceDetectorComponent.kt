// Stand-in for the vendor AI kit's 3D face detector component (see ../ThreeDFaceDetector.kt): nothing to join.
package internal.sdk.lib.media.camera.detect.threedface.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class ThreeDFaceDetectorComponent : DetectorComponent
