/*
 * Pure string checks that do no lookups.
 */
package vendor.platform.library.dns.util

/** Tells literal IPv4 and IPv6 addresses from host names. */
object DnsAddress {
    private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")
    private val IPV6 = Regex("^[0-9a-fA-F:.]*:[0-9a-fA-F:.]*(%.+)?$")

    @JvmStatic
    fun isIpv4(address: String?): Boolean = address != null && IPV4.matches(address)

    /**
     * Needs at least two colons, so "a:b" fails, then allows hex digits, colons, dots and an
     * optional %zone suffix, as in "fe80::1%wlan0".
     */
    @JvmStatic
    fun isIpv6(address: String?): Boolean = address != null && address.count { it == ':' } >= 2 && IPV6.matches(address)
}
