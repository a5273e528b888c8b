// Stand-in for the vendor AI kit's segmentation detector component (see ../SegmentDetector.kt): nothing to join.
package internal.sdk.lib.media.camera.detect.segment.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class SegmentDetectorComponent : DetectorComponent
