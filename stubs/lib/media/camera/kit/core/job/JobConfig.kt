// Stand-in for the vendor camera kit's AI set-up (the kit can't be had here).
package lib.media.camera.kit.core.job

/** What an init job is configured with. */
open class JobConfig
