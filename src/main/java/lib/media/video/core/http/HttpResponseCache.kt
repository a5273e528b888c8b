package lib.media.video.core.http

import okhttp3.Headers

/** The last response headers a chain got for its request. */
class HttpResponseCache(val code: Int, val headers: Headers)
