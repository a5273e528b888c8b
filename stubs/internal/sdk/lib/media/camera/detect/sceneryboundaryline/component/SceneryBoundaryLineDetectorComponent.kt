// Stand-in for the vendor AI kit's scenery boundary line detector component (see ../SceneryBoundaryLineDetector.kt): nothing to join.
package internal.sdk.lib.media.camera.detect.sceneryboundaryline.component

import lib.common.library.media.camera.detector.core.node.factory.DetectorComponent

class SceneryBoundaryLineDetectorComponent : DetectorComponent
