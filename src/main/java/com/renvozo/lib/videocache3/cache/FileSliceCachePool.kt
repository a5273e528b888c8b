/*
 * Tracks which byte ranges of one resource are cached, as a list of pieces sorted by start, and
 * keeps that list as JSON in a 20480-byte memory-mapped file named current.slice in the cache
 * directory. initialize maps the file, and loadSlices parses it once per open, checks the pieces
 * against fileStorage, merges overlapping ones and reports cache usage. While the pool is open,
 * insertSlice, updateSlice and forEachPiece change or walk the list under the object's lock. flush
 * writes the list back into the mapped region, and close flushes, closes the file and shuts down
 * every piece.
 */
package com.renvozo.lib.videocache3.cache

import com.renvozo.lib.videocache3.statistic.StatisticManager
import org.json.JSONArray
import com.renvozo.lib.videocache3.log.Logger
import app.cache.read.FileRequest
import sdk.video.cache.core.slice.SliceStore
import sdk.video.cache.core.storage.FileStorage
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.LinkedList

class FileSliceCachePool {

    /**
     * Key passed to StatisticManager; while it is null, reportStatus and reportUsage send nothing.
     */
    private var sourceUrl: String? = null
    private var contentLength: Long = 0

    /**
     * Kept sorted by start, because mergePieces and updateSlice only compare each piece with the
     * next one in the list.
     */
    private val slicePieces = LinkedList<FileSlicePiece>()

    private lateinit var sliceFile: File
    private var sliceAccessFile: RandomAccessFile? = null
    private var cacheBuffer: MappedByteBuffer? = null

    /**
     * Set by the first loadSlices and cleared by close, so the file is parsed only once per open;
     * flush does nothing while it is false.
     */
    @Volatile
    private var opened = false

    fun initialize(
        sourceUrlFileName: String,
        dir: String,
        contentLength: Long,
        fileStorage: FileStorage
    ) {
        sliceFile = File(dir, "current.slice")
        sourceUrl = sourceUrlFileName
        this.contentLength = contentLength
        if (!sliceFile.exists()) {
            sliceFile.createNewFile()
            cacheBuffer = null
        }
        loadSlices(dir, contentLength, fileStorage)
    }

    @Synchronized
    private fun loadSlices(
        slicePath: String,
        contentLength: Long,
        fileStorage: FileStorage
    ): LinkedList<FileSlicePiece> {
        if (!opened) {
            opened = true
            mapSliceFile()
            slicePieces.clear()
            val buffer = cacheBuffer
            if (buffer != null) {
                buffer.rewind()
                val bufferLength = buffer.remaining()
                if (bufferLength > 0) {
                    val next = ByteArray(bufferLength)
                    buffer.get(next)
                    // 有效内容以第一个0字节结束
                    var sliceLength = 0
                    // flush pads everything after the JSON with zeros, so counting nonzero bytes
                    // from the start yields exactly the JSON length.
                    for (i in 0 until bufferLength) {
                        // Masking with 0xff makes bytes above 127 count as positive, so non-ASCII
                        // characters do not end the text early.
                        val byteInt = next[i].toInt() and 0xff
                        if (byteInt > 0) {
                            sliceLength++
                        } else {
                            break
                        }
                    }
                    if (sliceLength > 0) {
                        val sliceByteArray = ByteArray(sliceLength)
                        System.arraycopy(next, 0, sliceByteArray, 0, sliceByteArray.size)
                        val slice = String(sliceByteArray, Charset.defaultCharset())
                        Logger.info("slice text:$slice")
                        // A parse error is logged and not rethrown; any pieces added before the
                        // error stay in the list.
                        try {
                            val jsonArray = JSONArray(slice)
                            for (i in 0 until jsonArray.length()) {
                                // Only start and end come back, because the other fields are
                                // transient and Gson skips them; mergePieces sets limit
                                // afterwards.
                                val piece = GsonFactory.gson.fromJson(
                                    jsonArray.getJSONObject(i).toString(),
                                    FileSlicePiece::class.java
                                )
                                slicePieces.add(piece)
                            }
                            // Sorting is required because mergePieces only looks at neighbouring
                            // pieces.
                            if (slicePieces.size > 1) {
                                slicePieces.sortWith(StartComparator())
                            }
                        } catch (e: Throwable) {
                            Logger.error(e)
                        }
                    }
                }
                Logger.debug("fileSlicePool loadSlice ${slicePieces.size}")
                if (slicePieces.isNotEmpty()) {
                    // If fileStorage.checkSlices rejects the pieces for this directory and length,
                    // all of them are dropped and the resource counts as not cached.
                    if (!fileStorage.checkSlices(
                            slicePieces,
                            File(slicePath),
                            contentLength
                        )
                    ) {
                        Logger.debug("fileSlicePool slicePiece is not exist")
                        reportStatus("RafLost")
                        slicePieces.clear()
                    }
                }
                // With nothing usable, a single empty piece at 0 with limit contentLength becomes
                // the starting point, and usage type 0 marks no cache; this path does not call
                // saveSlices.
                if (slicePieces.isEmpty()) {
                    slicePieces.add(FileSlicePiece(0, 0, contentLength))
                    reportUsage(0, slicePieces)
                } else {
                    mergePieces(contentLength)
                    // One piece that ends at contentLength means the whole resource is cached
                    // (type 2); anything else is a partial cache (type 1).
                    if (slicePieces.size == 1 && slicePieces[0].end == contentLength) {
                        //完成缓存
                        reportUsage(2, slicePieces)
                    } else {
                        reportUsage(1, slicePieces)
                    }
                    saveSlices()
                }
            }
        }
        return slicePieces
    }

    private fun reportStatus(message: String) {
        sourceUrl?.let { url ->
            StatisticManager.getStatistic(url)?.setSliceError(message)
        }
    }

    /**
     * Sums end minus start over all pieces; for example, [0,100) and [300,400) give 200 bytes.
     */
    private fun reportUsage(type: Int, slicePieces: LinkedList<FileSlicePiece>) {
        var cacheLength: Long = 0
        for (piece in slicePieces) {
            cacheLength += piece.end - piece.start
        }
        Logger.debug("statisticUseCache $sourceUrl $type $cacheLength")
        sourceUrl?.let { url ->
            StatisticManager.getStatistic(url)?.apply {
                setUseCache(contentLength.toInt(), type)
                setCachedSize(cacheLength)
            }
        }
    }

    /**
     * Calls SliceStore.update only when SliceStore.isEnabled() is true; the mapped file is written
     * separately, by flush.
     */
    private fun saveSlices() {
        if (SliceStore.isEnabled()) {
            SliceStore.update(sliceFile.path, slicePieces)
        }
    }

    /**
     * Walks the sorted list with lastPiece as the current run. A piece that starts at or before
     * the run's end is folded into it; otherwise the run's limit is set to the start of that
     * piece. Example with contentLength 1000: [0,100), [50,200) and [300,400) become [0,200) with
     * limit 300 and [300,400) with limit 1000. The list must be non-empty and sorted.
     */
    private fun mergePieces(contentLength: Long) {
        var lastPiece: FileSlicePiece = slicePieces[0]
        var index = 1
        while (index < slicePieces.size) {
            val nextPiece = slicePieces[index]
            if (nextPiece.start <= lastPiece.end) {
                slicePieces.removeAt(index)
                lastPiece.end = nextPiece.end
            } else {
                //未连续的分片，需要设置limit，防止新的分片写入到limit之后
                lastPiece.limit = nextPiece.start
                lastPiece = nextPiece
                index++
            }
        }
        // The final piece may grow to the end of the resource.
        lastPiece.limit = contentLength
    }


    @Throws(IOException::class)
    private fun mapSliceFile() {
        val path = sliceFile.path
        // Maps only once; later calls keep the existing buffer.
        if (cacheBuffer == null && path.isNotEmpty()) {
            val file = File(path)
            val accessFile = RandomAccessFile(file, "rw")
            // The region is fixed at 20480 bytes, the same size flush writes. Mapping past the
            // file's end makes the file grow to that size.
            val buffer = accessFile.channel.map(
                FileChannel.MapMode.READ_WRITE, 0,
                20480L
            )
            if (!buffer.isLoaded) {
                buffer.load()
            }
            cacheBuffer = buffer
            // Kept so that close can release the file.
            sliceAccessFile = accessFile
        }
    }

    @Synchronized
    fun close() {
        if (opened) {
            if ((Logger.isDebugEnabled())) {
                Logger.debug("cacheFlow close slice pool")
            }
            // Flushes before the file is closed so that the latest list reaches the mapped file.
            flush()
            sliceAccessFile?.close()
            // Each piece's request is cancelled and the piece is marked discarded before the list
            // is emptied.
            forEachPiece { slicePiece ->
                slicePiece.shutdown()
            }
            slicePieces.clear()
        }
        // Reset even when the pool was not open, so the next loadSlices reads the file again.
        opened = false
    }

    /**保证insertSlice是安全操作*/
    @Synchronized
    internal fun insertSlice(insertAfter: FileSlicePiece, slicePiece: FileSlicePiece) {
        // FileSlicePiece does not override equals, so indexOf matches by reference. If insertAfter
        // is absent, the result is -1 and the new piece goes to the front.
        val indexOf = slicePieces.indexOf(insertAfter)
        Logger.debug("fileSlicePool insertSlice $indexOf")
        slicePieces.add(indexOf + 1, slicePiece)
        saveSlices()
    }

    /**
     * Finds the piece owned by fileRequest and moves its end to rangeEnd, capped at its limit.
     * Once that end reaches both the limit and the next piece's start, the piece is discarded and
     * the next piece is extended back to cover it. Example: a piece from 0 with limit 300,
     * followed by a piece starting at 300; rangeEnd 350 gives end 300, the first piece is removed
     * and the next now starts at 0. Returns false when no piece has this request; the list is
     * saved either way.
     */
    @Synchronized
    internal fun updateSlice(
        fileRequest: FileRequest,
        rangeStart: Long,
        rangeEnd: Long
    ): Boolean {
        if (slicePieces.isEmpty()) {
            return false
        }
        var updated = false
        var slicePiece: FileSlicePiece
        for (i in slicePieces.indices) {
            slicePiece = slicePieces[i]
            if (slicePiece.fileRequest == fileRequest) {
                //只允许写入到limit位置
                slicePiece.end = minOf(rangeEnd, slicePiece.limit)
                val previousSliceIndex = i + 1
                val nextSlice =
                    if (previousSliceIndex < slicePieces.size) slicePieces[previousSliceIndex] else null
                if (nextSlice != null && slicePiece.end >= slicePiece.limit) {
                    if (slicePiece.end >= nextSlice.start) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("merge slice ${slicePiece.start} ${slicePiece.end} ${nextSlice.start} ${nextSlice.end}")
                        }
                        // Setting limit to -1 lets anyone still holding this piece see through
                        // isDiscard that it was merged away.
                        slicePiece.discard()
                        slicePieces.removeAt(i)
                        // The following piece keeps its own end and limit; only its start moves
                        // back.
                        nextSlice.start = slicePiece.start
                    }
                }
                updated = true
                break
            }
        }
        saveSlices()
        return updated
    }


    /**
     * The callback runs while this pool's lock is held. Adding or removing pieces from inside the
     * callback makes the LinkedList iterator throw ConcurrentModificationException.
     */
    @Synchronized
    internal fun forEachPiece(
        each: (slicePiece: FileSlicePiece) -> Unit
    ) {
        val iterator = slicePieces.iterator()
        while (iterator.hasNext()) {
            val slicePiece = iterator.next()
            each(slicePiece)
        }
    }

    /**
     * 20K
     */
    @Synchronized
    fun flush() {
        Logger.debug("fileSlicePool flush call $opened")
        if (!opened) {
            return
        }
        try {
            val buffer = cacheBuffer
            if (buffer != null) {
                buffer.rewind()
                val slice = GsonFactory.gson.toJson(slicePieces)
                val sliceByteArray = ByteArray(20480L.toInt())
                val part = slice.toByteArray(Charset.defaultCharset())
                System.arraycopy(part, 0, sliceByteArray, 0, part.size)
                buffer.clear()
                Logger.debug("fileSlicePool flush bufferCache $slice")
                buffer.put(sliceByteArray)
                buffer.force()
            }
        } catch (e: Throwable) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Compares start only; pieces with equal starts keep their order, because the list sort is
     * stable.
     */
    private class StartComparator : Comparator<FileSlicePiece> {

        override fun compare(o1: FileSlicePiece, o2: FileSlicePiece): Int {
            return compareValues(o1.start, o2.start)
        }

    }


}
