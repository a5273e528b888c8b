/* Stand-in for the analytics SDK's data switches (what it may collect and send). */
package com.renvozo.library.analytics.base.content

enum class Switcher {
    NETWORK,
    WIFI,
    LOCATION,
    APP_LIST
}
