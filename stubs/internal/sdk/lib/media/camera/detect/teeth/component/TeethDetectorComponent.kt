// Stand-in for the vendor AI kit's teeth detector component (see ../TeethDetector.kt): nothing to join.
package internal.sdk.lib.media.camera.detect.teeth.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class TeethDetectorComponent : DetectorComponent
