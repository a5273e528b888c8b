package com.renvozo.library.account.open

/** How the login pages show: full screen or the half-screen sheet. */
enum class UI { FULL_SCREEN, HALF_SCREEN }
