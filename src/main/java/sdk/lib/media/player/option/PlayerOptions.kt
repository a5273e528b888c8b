/*
 * Holds a player's debug flag and named long-valued engine options, filled in through the builder;
 * setting one name twice keeps the last value, and build copies the map.
 */
package sdk.lib.media.player.option

/** A player's settings: debug logging and named engine options. */
class PlayerOptions private constructor(val debugEnabled: Boolean, val options: Map<String, Long>) {

    class PlayerOptionsBuilder {
        private var debugEnabled = false
        private val options = LinkedHashMap<String, Long>()

        fun setDebugEnabled(enabled: Boolean) = apply { debugEnabled = enabled }

        fun setOption(name: String, value: Long) = apply { options[name] = value }

        fun build() = PlayerOptions(debugEnabled, options.toMap())
    }
}
