/*
 * Decodes Base64 text with the default flags; malformed input throws IllegalArgumentException.
 */
package lib.web.bridge.util

import android.util.Base64

object Base64Utils {
    @JvmStatic
    fun decode(source: String): ByteArray = Base64.decode(source, Base64.DEFAULT)
}
