package com.renvozo.library.mtsubxml.api

/** What the half window tells its opener: a sign-in made in it, and its end. */
interface VipSubStateCallback {
    fun onLogin()
    fun onDestroy()
}
