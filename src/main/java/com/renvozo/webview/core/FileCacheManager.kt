package com.renvozo.webview.core

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * The web view's files: photos and videos taken for a page, temporary files of one view (deleted
 * when the view is destroyed) and downloads (kept in files/ when the page asks for caching, else
 * in cache/).
 */
object FileCacheManager {

    @JvmField
    val shared: FileCacheManager = this

    private var appContext: Context? = null
    private val tempFiles = HashMap<Int, MutableList<String>>()

    fun initialize(context: Context) {
        appContext = context.applicationContext
    }

    private fun dir(context: Context?, cache: Boolean, name: String): File {
        val ctx = context ?: appContext ?: throw IllegalStateException("FileCacheManager not initialized")
        val base = if (cache) ctx.cacheDir else ctx.filesDir
        return File(base, "webview/$name").apply { mkdirs() }
    }

    /** Whether [path] is one of the web view's files (webview/ in cache/ or files/), the only ones a page may read. */
    fun contains(path: String): Boolean {
        val ctx = appContext ?: return false
        val file = File(path).canonicalFile
        return listOf(ctx.cacheDir, ctx.filesDir).any { file.startsWith(File(it, "webview").canonicalFile) }
    }

    /** The download path of a file name. */
    fun getFilePath(cacheEnabled: Boolean, name: String): String =
        File(dir(null, !cacheEnabled, if (cacheEnabled) "download_cache" else "download"), name).absolutePath

    fun createImageCachePath(webView: CommonWebView): String =
        File(dir(webView.context, true, "image"), "IMG_${System.currentTimeMillis()}.jpg").absolutePath

    fun createVideoCachePath(webView: CommonWebView): String =
        File(dir(webView.context, true, "video"), "VID_${System.currentTimeMillis()}.mp4").absolutePath

    /** A new temporary file with the given extension, deleted when the view is released. */
    fun getCacheFilePath(webView: CommonWebView, ext: String): String = newTempFile(webView, ".$ext")

    fun getTempFilePath(webView: CommonWebView): String = newTempFile(webView, ".mp4")

    private fun newTempFile(webView: CommonWebView, suffix: String): String {
        val path = File(dir(webView.context, true, "temp"), UUID.randomUUID().toString() + suffix).absolutePath
        synchronized(tempFiles) {
            tempFiles.getOrPut(System.identityHashCode(webView)) { mutableListOf() }.add(path)
        }
        return path
    }

    /** Deletes the view's temporary files. */
    fun release(webView: CommonWebView) {
        val paths = synchronized(tempFiles) { tempFiles.remove(System.identityHashCode(webView)) } ?: return
        paths.forEach { File(it).delete() }
    }
}
