package vendor.platform.library.dns

import java.net.InetAddress

/** Turns a host name into its addresses; an empty list when it can't. */
interface Resolver {
    fun resolve(domain: String): List<InetAddress>
}
