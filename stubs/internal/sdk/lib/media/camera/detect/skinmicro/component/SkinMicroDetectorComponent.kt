// Stand-in for the vendor AI kit's skin micro detector component (see ../SkinMicroDetector.kt): nothing to join.
package internal.sdk.lib.media.camera.detect.skinmicro.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class SkinMicroDetectorComponent : DetectorComponent
