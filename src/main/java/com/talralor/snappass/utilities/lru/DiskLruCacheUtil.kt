/*
 * Keeps a disk LRU cache of downloaded files, keyed by the MD5 hex of their URL, and fills it by
 * fetching each URL as eight parallel byte-range requests. initDiskLruCache must run first because
 * it sets the shared cacheDir and diskLruCache; until it succeeds, getCacheFile returns null and
 * download reports failure. download runs on the IO dispatcher, opens a cache editor and passes
 * its dirty file to downloadUrlToStream. That method learns the size from a HEAD request and has
 * downloadBlock write each range at its own offset. The entry is then committed or aborted, and
 * the callback runs on the main dispatcher.
 */
package com.talralor.snappass.utilities.lru

import android.content.Context
import base.io.helper.util.dir.CacheDirUtils
import com.bumptech.glide.disklrucache.DiskLruCache
import base.lib.core.util.cache.download.DownloadCallback
import common.sdk.logging.core.StatsLogger as Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * description：磁盘缓存工具类
 */
object DiskLruCacheUtil {

    private var cacheDir: File? = null

    /**
     * Null until initDiskLruCache opens the cache; every use goes through safe calls, so a null
     * cache gives null lookups and failed downloads.
     */
    private var diskLruCache: DiskLruCache? = null

    //根据地址获取缓存文件
    fun getCacheFile(imageUrl: String): File? {
        // This is the same key derivation that download uses, so one URL maps to one entry in
        // both.
        val key = generateKey(imageUrl)
        Logger.debug("DiskLruCacheUtil", "getCacheFile: the key is $key")
        return try {
            // get returns null when there is no committed entry for the key. Index 0 is the only
            // value, because the cache is opened with one value per entry.
            val file = diskLruCache?.get(key)?.getFile(0)
            file
        } catch (e: IOException) {
            null
        }
    }

    private fun generateKey(url: String): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(url.toByteArray())
            val messageDigest = digest.digest()
            bytesToHex(messageDigest)
        } catch (e: NoSuchAlgorithmException) {
            // Used only when MD5 is unavailable; the result is a decimal string that may start
            // with '-'.
            url.hashCode().toString()
        }
    }

    fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255 and prints "ff"
            // rather than the sign-extended "ffffffff".
            val hex = Integer.toHexString(0xFF and b.toInt())
            // Pads one-digit values so each byte takes two characters, e.g. 10 gives "0a"; a
            // 16-byte MD5 digest therefore yields 32 characters.
            if (hex.length == 1) {
                sb.append('0')
            }
            sb.append(hex)
        }
        return sb.toString()
    }

    fun initDiskLruCache(context: Context) {
        try {
            cacheDir = CacheDirUtils.getDiskCacheDir(context, "bitmap")
            Logger.debug("DiskLruCacheUtil", "initDiskLruCache: $cacheDir")
            if (cacheDir?.exists() == false) {
                cacheDir?.mkdirs()
            }
            val version = 1 // 应用版本号
            val valueCount = 1 // 值数量
            // 20 * 1024 * 1024 = 20,971,520 bytes; past this size the cache evicts least recently
            // used entries.
            val maxSize = 20 * 1024 * 1024L // 20MB
            // On IOException the catch only prints, so diskLruCache keeps its previous value,
            // which is null on a first call.
            diskLruCache = DiskLruCache.open(cacheDir, version, valueCount, maxSize)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun download(imageUrl: String, downloadCallback: DownloadCallback?) {
        // Each call gets a fresh scope tied to no lifecycle; the caller returns at once and learns
        // the outcome only through the callback.
        CoroutineScope(Dispatchers.IO).launch {
            var editor: DiskLruCache.Editor? = null
            try {
                val key = generateKey(imageUrl)
                Logger.debug("DiskLruCacheUtil", "run: the key is $key")
                // edit returns null while another editor is open for the same key, which leads to
                // the failure branch below.
                editor = diskLruCache?.edit(key)
                if (editor != null) {
                    // 获取缓存文件
                    val dirtyFile = editor.getFile(0)
                    val outputStream = FileOutputStream(dirtyFile)
                    // 将图片下载到缓存文件
                    val success =
                        outputStream.use { downloadUrlToStream(imageUrl, it, dirtyFile) }
                    if (success) {
                        // commit frees the key before it writes the journal, so a failed commit is not aborted
                        val committing: DiskLruCache.Editor = editor
                        editor = null
                        committing.commit()
                        // Callbacks are child coroutines on Main, so they run on the main thread,
                        // and the outer coroutine completes only after they do.
                        launch(Dispatchers.Main) {
                            downloadCallback?.onSuccess()
                            Logger.debug("DiskLruCacheUtil", "run: download success")
                        }
                    } else {
                        // abort discards the dirty file so no partial entry becomes readable.
                        // Clearing editor keeps the catch from aborting it a second time.
                        editor.abort()
                        editor = null
                        launch(Dispatchers.Main) {
                            downloadCallback?.onFailure()
                            Logger.debug("DiskLruCacheUtil", "run: download failure")
                        }
                    }

                } else {
                    launch(Dispatchers.Main) {
                        downloadCallback?.onFailure()
                        Logger.debug("DiskLruCacheUtil", "run: editor is null. download failure.")
                    }
                }
                diskLruCache?.flush()
            } catch (e: IOException) {
                // Reached on IOExceptions from edit, the stream, commit or flush. editor is
                // non-null only if the failure came before commit or abort, so the key is released
                // for later edits.
                editor?.abortUnlessCommitted()
                launch(Dispatchers.Main) {
                    downloadCallback?.onFailure()
                    Logger.debug("DiskLruCacheUtil", "run: catch IOException. download failure.")
                }
            }
        }
    }

    private fun downloadUrlToStream(
        urlString: String,
        outputStream: OutputStream,
        dirtyFile: File
    ): Boolean {
        Logger.debug("DiskLruCacheUtil", "downloadUrlToStream start1")
        val start = System.currentTimeMillis()

        var result = false

        // 创建OkHttpClient
        val client = OkHttpClient()
        // 创建请求
        val request = Request.Builder()
            .url(urlString)
            .head()
            .build()

        try {
            Logger.debug("DiskLruCacheUtil", "downloadUrlToStream start2")
            // HEAD returns only headers, which gives the total size before the body is split.
            val headResponse = client.newCall(request).execute()
            Logger.debug("DiskLruCacheUtil", "downloadUrlToStream start2 end")
            if (headResponse.isSuccessful) {
                // A missing Content-Length header fails the download.
                val contentLength = headResponse.header("Content-Length")?.toLong() ?: return false
                Logger.debug(
                    "DiskLruCacheUtil",
                    "downloadUrlToStream start contentLength$contentLength"
                )
                // Ceiling division by 8, e.g. contentLength 100 gives blockSize 13, so blocks
                // cover 0-12, 13-25 … 78-90, and the last covers 91-99.
                val blockSize = (contentLength + 8 - 1) / 8
                Logger.debug("DiskLruCacheUtil", "downloadUrlToStream 1")

                val blockCount = 8
                // 分块并行下载，每块写入文件中对应的位置
                runBlocking {
                    // One thread per block lets all eight ranges run at once; the pool is created
                    // for each download and closed below.
                    val pool = newFixedThreadPoolContext(blockCount, "DownloadPool")
                    val job = CoroutineScope(pool).async {
                        // A failing child cancels its siblings and fails the enclosing async. Its
                        // await then rethrows that IOException into the catch below, which leaves
                        // result false.
                        List(blockCount) { i ->
                            val start = i * blockSize
                            val end = if (i == blockCount - 1) {
                                contentLength - 1
                            } else {
                                (i + 1) * blockSize - 1
                            }
                            async {
                                downloadBlock(client, urlString, start, end, dirtyFile)
                            }
                        }.awaitAll()
                    }
                    // join waits without throwing, so the pool is closed even when a block failed,
                    // before await rethrows.
                    job.join()
                    pool.close()
                    job.await()
                }
                Logger.debug("DiskLruCacheUtil", "downloadUrlToStream 3")

                // 合并文件块
                FileInputStream(dirtyFile).use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
                Logger.debug("DiskLruCacheUtil", "downloadUrlToStream 4")
                // Reached only when every block finished; any earlier IOException leaves false.
                result = true
            }
        } catch (e: IOException) {
            Logger.error("DiskLruCacheUtil", "downloadUrlToStream3 $e")
        }

        val end = System.currentTimeMillis()
        Logger.info("DiskLruCacheUtil", "downloadUrlToStream end ${end - start}")
        return result
    }

    private fun downloadBlock(
        client: OkHttpClient,
        url: String,
        start: Long,
        end: Long,
        cacheFile: File
    ) {
        Logger.debug("DiskLruCacheUtil", "downloadBlock 1")
        val startTime = System.currentTimeMillis()
        val request = Request.Builder()
            .url(url)
            .header("Range", "bytes=$start-$end")
            .build()

        var inputStream: BufferedInputStream? = null
        var raf: RandomAccessFile? = null

        try {
            Logger.debug("DiskLruCacheUtil", "downloadBlock 2")
            val response =
                client.newCall(request).execute()
            Logger.debug("DiskLruCacheUtil", "downloadBlock 2 end")
            // 206 means the server honoured the range. A 200 with the full body would be written
            // at this block's offset, so any other code counts as failure.
            if (response.code == 206) {
                Logger.debug("DiskLruCacheUtil", "downloadBlock 3")
                inputStream = BufferedInputStream(response.body?.byteStream())
                // Each block opens its own handle, so parallel blocks never share a file pointer;
                // "rw" creates the file if it is missing.
                raf = RandomAccessFile(cacheFile, "rw")
                // Seeking to the range start puts this block's bytes at their own offset, so
                // blocks may finish in any order.
                raf.seek(start)

                val buffer = ByteArray(8192)
                var len: Int
                Logger.debug("DiskLruCacheUtil", "downloadBlock 4")
                while (inputStream.read(buffer).also { len = it } != -1) {
                    raf.write(buffer, 0, len)
                }
                val endTime = System.currentTimeMillis()
                Logger.info("DiskLruCacheUtil", "downloadBlock end ${endTime - startTime}")
            } else {
                response.close()
                throw IOException("downloadBlock failed: ${response.code}")
            }
        } catch (e: IOException) {
            // A failed block is logged and passed on to the caller.
            Logger.error("DiskLruCacheUtil", "downloadBlock 6$e")
            // Rethrowing lets awaitAll fail the whole download.
            throw e
        } finally {
            // Close errors are only logged, so they neither replace an exception being rethrown
            // nor fail a block whose bytes were written.
            try {
                inputStream?.close()
                raf?.close()
            } catch (e: IOException) {
                Logger.error("DiskLruCacheUtil", "downloadBlock 7$e")
            }
        }
    }

}
