/*
 * Resolves host names to InetAddress lists through an in-memory cache keyed by the queried string.
 * Without a config, getIpByDomain goes straight to the system resolver. With one, it serves cached
 * addresses, or resolves IP literals via systemDecode and host names via resolveHost, which tries
 * the resolvers in order. Both paths order results with sortAddresses, store them with an expiry
 * of now plus the TTL, and evict the entry when nothing resolves. One lock serialises lookups and
 * refreshes, and an expired host-name entry is still returned while a background task refreshes
 * it.
 */
package com.renvozo.library.dns

import vendor.platform.library.dns.DnsCacheEntry
import vendor.platform.library.dns.DnsConfig
import vendor.platform.library.dns.Resolver
import vendor.platform.library.dns.SystemResolver
import vendor.platform.library.dns.util.DnsAddress
import vendor.platform.library.dns.util.DnsLog
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class FastDns private constructor() {

    private var config: DnsConfig? = null
    /**
     * Each entry holds the sorted address list and an absolute expireTime in epoch milliseconds.
     */
    private val dnsCache: ConcurrentHashMap<String, DnsCacheEntry> = ConcurrentHashMap()

    private val systemResolver: SystemResolver = SystemResolver()
    /**
     * resolveHost tries these in array order; the first one returning a non-empty list wins.
     */
    private var resolvers: Array<Resolver> = arrayOf(systemResolver)

    //ipv6优先，否则ipv4优先
    private var preferIpv6 = false
    /**
     * Guards the cache read-then-write sequences; JVM monitors are reentrant, so getIpByDomain can
     * call resolveHost while holding it.
     */
    private val lock = Object()

    /**
     * Runs background refreshes for expired host names. With an unbounded queue the pool does not
     * grow past its one core thread, so refreshes run one at a time, and each also waits for lock.
     */
    private val compileHostThreadPool: ExecutorService by lazy {
        ThreadPoolExecutor(
            1,
            4,
            60,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            ThreadPoolExecutor.DiscardPolicy()
        )
    }

    companion object {
        @Volatile
        private var instance: FastDns? = null

        @JvmStatic
        fun getInstance(): FastDns {
            // Double-checked locking; @Volatile makes the constructed instance visible to threads
            // that skip the synchronized block.
            if (instance == null) {
                synchronized(FastDns::class) {
                    if (instance == null) {
                        instance = FastDns()
                    }
                }
            }
            return instance!!
        }
    }

    private fun getCacheTtl(): Long {
        // Milliseconds added to the current time to get expireTime; the fixed fallback applies
        // when config is null.
        return config?.getTtl() ?: 501000L
    }

    fun getIpByDomain(domain: String): List<InetAddress> {
        // Without a config the cache is neither read nor written.
        if (config == null) {
            return systemResolver.resolve(domain)
        }
        synchronized(lock) {
            val cache = dnsCache[domain]
            if (DnsLog.enabled) {
                DnsLog.debug("getIPByDomain [$domain] begin -> dnsCache:$cache ")
            }
            if (!DnsAddress.isIpv4(domain)) {
                //ipv6地址获取
                return if (DnsAddress.isIpv6(domain)) {
                    val result: List<InetAddress>? = cache?.ips
                    if (result != null && result.isNotEmpty()) {
                        if (DnsLog.enabled) {
                            DnsLog.debug("getIPByDomain [$domain] : IPV6 -> return cache. $result")
                        }
                        result
                    } else {
                        systemDecode(domain)
                    }
                } else {
                    // For host names, a cached entry is returned even after it expires. For
                    // example, with a TTL of 60000, an entry stored at t=0 and read at t=70000 is
                    // returned as-is while resolveHost runs in the background. Only a missing or
                    // empty entry makes the caller wait for resolveHost.
                    if (cache?.ips != null && cache.ips.isNotEmpty()) {
                        //超过缓存时间
                        if (System.currentTimeMillis() > cache.expireTime || cache.ips.isEmpty()) {
                            if (DnsLog.enabled) {
                                DnsLog.info("[$domain] was expired.")
                            }
                            compileHostThreadPool.execute(Runnable { resolveHost(domain) })
                        }
                        if (DnsLog.enabled) {
                            DnsLog.info("getIPByDomain as Cache => [$domain] ip=${cache.ips} ")
                        }
                        cache.ips
                    } else {
                        resolveHost(domain)
                    }
                }
            } else {
                //ipv4 地址获取
                return if (cache?.ips != null && cache.ips.isNotEmpty()) {
                    if (DnsLog.enabled) {
                        DnsLog.debug("getIPByDomain [$domain] : IPV4 -> return cache " + cache.ips)
                    }
                    cache.ips
                } else {
                    systemDecode(domain)
                }
            }
        }
    }

    /**
     * Groups addresses by family and puts the preferred family first, e.g. [v6a, v4a, v4b] with
     * preferIpv6 false gives [v4a, v4b, v6a]. Non-IPv6 addresses with a null or empty hostAddress
     * are left out of the groups. A single address, or a list where nothing was grouped, is copied
     * unchanged.
     */
    private fun sortAddresses(inetAddresses: List<InetAddress>): ArrayList<InetAddress> {

        val result = ArrayList<InetAddress>()
        if (!inetAddresses.isNullOrEmpty()) {
            if (inetAddresses.size > 1) {
                val ipv4Address =
                    ArrayList<InetAddress>()
                val ipv6Address =
                    ArrayList<InetAddress>()
                inetAddresses.forEach { inetAddress ->
                    if (DnsAddress.isIpv6(inetAddress.hostAddress)) {
                        ipv6Address.add(inetAddress)
                    } else if (inetAddress.hostAddress?.isNotEmpty() == true) {
                        ipv4Address.add(inetAddress)
                    }
                }
                if (preferIpv6) {
                    if (ipv6Address.isNotEmpty()) {
                        result.addAll(ipv6Address)
                    }
                    if (ipv4Address.isNotEmpty()) {
                        result.addAll(ipv4Address)
                    }
                } else {
                    if (ipv4Address.isNotEmpty()) {
                        result.addAll(ipv4Address)
                    }
                    if (ipv6Address.isNotEmpty()) {
                        result.addAll(ipv6Address)
                    }
                }
            }
            if (result.isEmpty()) {
                result.addAll(inetAddresses)
            }
        }
        return result
    }

    private fun resolveHost(domain: String): ArrayList<InetAddress> {
        val addresses = ArrayList<InetAddress>()
        synchronized(lock) {
            if (DnsLog.enabled) {
                DnsLog.debug("decode [$domain] begin ...")
            }
            for (resolver in resolvers) {
                val result = resolver.resolve(domain)
                if (result.isNotEmpty()) {
                    addresses.addAll(sortAddresses(result))
                    break
                }
            }
            if (DnsLog.enabled) {
                DnsLog.debug("getIPByDomain [$domain] new result.$addresses")
            }
            // An empty result removes any old entry, so the next lookup resolves again instead of
            // serving old addresses.
            if (addresses.isNotEmpty()) {
                dnsCache[domain] = DnsCacheEntry(
                    expireTime = System.currentTimeMillis() + getCacheTtl(),
                    ips = addresses
                )
            } else {
                //如果addresses为空，那么dnsCache中移除该域名
                dnsCache.remove(domain)
            }
        }
        return addresses
    }

    /**
     * Uses only the system resolver and updates the cache the same way as resolveHost, but takes
     * no lock itself; every call shown comes from inside getIpByDomain's synchronized block.
     */
    private fun systemDecode(domain: String): ArrayList<InetAddress> {
        val addresses = ArrayList<InetAddress>()
        addresses.addAll(sortAddresses(systemResolver.resolve(domain)))
        if (DnsLog.enabled) {
            DnsLog.debug("systemDecode [$domain] : $addresses")
        }
        if (addresses.isNotEmpty()) {
            dnsCache[domain] =
                DnsCacheEntry(
                    expireTime = System.currentTimeMillis() + getCacheTtl(),
                    ips = addresses
                )
        } else {
            //如果addresses为空，那么dnsCache中移除该域名
            dnsCache.remove(domain)
        }
        return addresses
    }
}
