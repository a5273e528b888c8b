package com.renvozo.library.mtsub.core.exception

/** The channel's payment platform is not in this build. */
class UndefinedChannelException(message: String) : RuntimeException(message)
