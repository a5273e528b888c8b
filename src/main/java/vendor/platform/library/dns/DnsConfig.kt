package vendor.platform.library.dns

/** Settings of the DNS cache: how long (ms) a resolved host stays fresh. */
class DnsConfig(private val ttl: Long) {
    fun getTtl(): Long = ttl
}
