package com.renvozo.library.account.open

/** The page a login request asks for first; DEFAULT lets the router choose. */
enum class DefaultLoginScene { DEFAULT, SMS_LOGIN, PHONE }
