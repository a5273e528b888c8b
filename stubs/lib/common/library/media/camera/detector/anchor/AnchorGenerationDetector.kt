// Stand-in for the vendor AI kit's anchor generation detector: its native model can't be had here, so it is no
// engine detector and the engine manager leaves it out.
package lib.common.library.media.camera.detector.anchor

import lib.common.library.media.camera.detector.core.Detector

class AnchorGenerationDetector : Detector
