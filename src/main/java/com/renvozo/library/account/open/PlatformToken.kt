package com.renvozo.library.account.open

/** What a third-party sign-in hands back. */
class PlatformToken(
    var accessToken: String? = null,
    var expiresIn: String? = null,
    var refreshToken: String? = null,
    var yyUid: Long = 0
)
