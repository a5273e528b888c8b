/*
 * Resolves with InetAddress.getAllByName and turns an unknown host into an empty list, logged only
 * when DnsLog is enabled, so that case does not throw to callers.
 */
package vendor.platform.library.dns

import vendor.platform.library.dns.util.DnsLog
import java.net.InetAddress
import java.net.UnknownHostException

/** The platform's resolver. */
class SystemResolver : Resolver {
    override fun resolve(domain: String): List<InetAddress> {
        return try {
            InetAddress.getAllByName(domain).toList()
        } catch (e: UnknownHostException) {
            if (DnsLog.enabled) {
                DnsLog.info("system resolve [$domain] failed: $e")
            }
            emptyList()
        }
    }
}
