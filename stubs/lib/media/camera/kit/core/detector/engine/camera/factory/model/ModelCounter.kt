// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.core.detector.engine.camera.factory.model

import lib.media.camera.kit.core.detector.engine.camera.factory.AiFactory

/** How many detector factories are registered. */
object ModelCounter {
    @JvmStatic
    fun getCount(): Int = AiFactory.factories().size
}
