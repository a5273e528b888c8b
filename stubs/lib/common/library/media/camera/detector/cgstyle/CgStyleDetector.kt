// Stand-in for the vendor AI kit's CG style detector: its native model can't be had here, so it is no
// engine detector and the engine manager leaves it out.
package lib.common.library.media.camera.detector.cgstyle

import lib.common.library.media.camera.detector.core.Detector

class CgStyleDetector : Detector
