package lib.base.common.net

import java.security.MessageDigest

object SignUtil {
    /**
     * The request signature: MD5 (hex) of the parameters with a value, sorted by key, as
     * k1=v1&k2=v2. The server computes the same over what it receives.
     */
    @JvmStatic
    fun sign(params: Map<String, String>): String {
        val text = params.filterValues { it.isNotEmpty() }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
