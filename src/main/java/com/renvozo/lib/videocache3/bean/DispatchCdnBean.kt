package com.renvozo.lib.videocache3.bean

/** The CDN dispatch config: the CDN hosts for each source host, and preload options. */
class DispatchCdnBean(
    val hosts: Map<String, List<String>>? = null,
    val option: Option? = null,
    val log_collect_enable: Int = 0
) {
    class Option(val dynamic_preload: Int = 0)
}
