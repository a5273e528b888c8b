// Stand-in for the vendor AI kit's wrinkle detector component (see ../WrinkleDetector.kt): nothing to join.
package internal.sdk.lib.media.camera.detect.wrinkle.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class WrinkleDetectorComponent : DetectorComponent
