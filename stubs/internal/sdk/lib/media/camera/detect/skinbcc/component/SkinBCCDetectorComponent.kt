// Stand-in for the vendor AI kit's skin BCC detector component (see ../SkinBCCDetector.kt): nothing to join.
package internal.sdk.lib.media.camera.detect.skinbcc.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class SkinBCCDetectorComponent : DetectorComponent
