package com.renvozo.library.mtsub.core.net

import okhttp3.Response

/** The server answered with an HTTP status other than 200. */
class MTSubscriptionServerException(val code: Int, val response: Response) :
    Exception("subscription server answered $code")
