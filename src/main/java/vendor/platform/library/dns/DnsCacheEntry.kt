package vendor.platform.library.dns

import java.net.InetAddress

/** A resolved host: its addresses and the time (ms since the epoch) they stop being fresh. */
data class DnsCacheEntry(val expireTime: Long, val ips: List<InetAddress>)
