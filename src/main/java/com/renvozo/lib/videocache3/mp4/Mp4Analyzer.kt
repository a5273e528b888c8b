/*
 * Each call to analyze feeds the next chunk of the file. A box header is gathered into header, and
 * the position of the following box is noted, and the bytes in between are skipped. The first box
 * must be ftyp. Finding moov ends the scan with a byte count. An mdat or open-ended box first, or
 * a box past the setup limit, throws.
 */
package com.renvozo.lib.videocache3.mp4

/**
 * Reads an MP4's top-level boxes as its bytes stream in, to find how much of the file a player
 * needs before it can start: everything up to the end of the moov box.
 */
class Mp4Analyzer private constructor(private val period: Boolean) {
    private var initialSize = 0L
    private var maxSize = Long.MAX_VALUE
    /**
     * This is the file position of the next box header. Chunk bytes before it are skipped.
     */
    private var nextBox = 0L
    /**
     * Header bytes are kept between calls, so a header split across chunks completes in the next
     * call, as long as that chunk starts where this one ended.
     */
    private val header = java.io.ByteArrayOutputStream()
    private var moovSize: Int? = null
    private var analyzeNanos = 0L
    private var firstBox = true

    class Mp4AnalyzeException(val errorCode: Int, message: String) : Exception(message)

    fun setup(initialSize: Long, maxDownloadSize: Long) {
        this.initialSize = initialSize
        /**
         * A limit of zero or less means there is no limit.
         */
        this.maxSize = if (maxDownloadSize > 0) maxDownloadSize else Long.MAX_VALUE
    }

    /**
     * Feeds bytes found at [rangePosition] of the file. Returns -1 until the moov box is placed,
     * then the bytes to download: the moov's end, at least the initial size.
     */
    fun analyze(data: ByteArray?, offset: Int, length: Int, rangePosition: Int): Int {
        if (data == null || length <= 0) return -1
        val begin = System.nanoTime()
        try {
            var pos = rangePosition.toLong()
            var i = offset
            val end = offset + length
            while (i < end) {
                // A chunk that ends before the next box contains nothing to read.
                if (pos + (end - i) <= nextBox) return -1
                if (pos < nextBox) {
                    i += (nextBox - pos).toInt()
                    pos = nextBox
                    continue
                }
                header.write(data[i].toInt())
                i++
                pos++
                if (header.size() == 8 || header.size() == 16) {
                    val h = header.toByteArray()
                    // The size is a 32-bit unsigned value. A size of 1 means a 64-bit size
                    // follows, so the code waits for 16 header bytes before reading it.
                    var size = readInt(h, 0).toLong() and 0xffffffffL
                    val type = String(h, 4, 4, Charsets.US_ASCII)
                    if (size == 1L && h.size < 16) continue
                    if (size == 1L) size = readLong(h, 8)
                    if (firstBox && type != "ftyp") throw Mp4AnalyzeException(-1, "not an mp4 file: $type")
                    firstBox = false
                    header.reset()
                    val boxStart = pos - h.size
                    if (type == "moov") {
                        // For example, ftyp with size 32 at 0 sets nextBox to 32. Then moov with
                        // size 1000 at 32 returns max(1032, initialSize).
                        moovSize = size.toInt()
                        return maxOf(boxStart + size, initialSize).toInt()
                    }
                    // A size of 0 means the box runs to the end of the file, so moov cannot come
                    // after it.
                    if (type == "mdat" || size == 0L) throw Mp4AnalyzeException(-4, "moov after mdat at $boxStart")
                    nextBox = boxStart + size
                    // For example, with maxDownloadSize 500, a box ending at 600 throws here
                    // before its body is downloaded.
                    if (nextBox > maxSize) throw Mp4AnalyzeException(-4, "moov past the preload limit")
                }
            }
            return -1
        } finally {
            analyzeNanos += System.nanoTime() - begin
        }
    }

    fun getMoovSize(): Int? = moovSize

    /**
     * Converts nanoseconds to whole milliseconds, summed over every call, including ones that
     * threw.
     */
    fun getAnalyzeTime(): Long = analyzeNanos / 1_000_000

    fun isPeriod(): Boolean = period

    private fun readInt(b: ByteArray, at: Int): Int =
        (b[at].toInt() and 0xff shl 24) or (b[at + 1].toInt() and 0xff shl 16) or
                (b[at + 2].toInt() and 0xff shl 8) or (b[at + 3].toInt() and 0xff)

    private fun readLong(b: ByteArray, at: Int): Long =
        (readInt(b, at).toLong() shl 32) or (readInt(b, at + 4).toLong() and 0xffffffffL)

    companion object {
        fun create(period: Boolean): Mp4Analyzer = Mp4Analyzer(period)
    }
}
