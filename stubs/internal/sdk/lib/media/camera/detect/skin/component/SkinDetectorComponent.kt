// Stand-in for the vendor AI kit's skin detector component (see ../SkinDetector.kt): nothing to join.
package internal.sdk.lib.media.camera.detect.skin.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class SkinDetectorComponent : DetectorComponent
