package app.media.lib.cache.stats

/** How a preload's analysis ended: the bytes it needed (or an error code) and the moov size. */
class PreloadResult(val result: Int, val moovSize: Int?, val error: Throwable? = null)
