// Stand-in for the vendor AI kit's skin micro detector: its native model can't be had here, so it is no
// engine detector and the engine manager leaves it out.
package internal.sdk.lib.media.camera.detect.skinmicro

import lib.common.library.media.camera.detector.core.Detector

class SkinMicroDetector : Detector
