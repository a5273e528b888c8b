/*
 * Calls the web view's file, image and video protocols through WebPage against the in-process
 * StandInServer, whose WebFilesApi stores uploaded files and serves downloads. tempFile writes
 * files the page may use under cacheDir/webview, while appOnlyFile writes into filesDir. Each
 * protocol that reads a path is expected to refuse the filesDir file, either with 403 or, for
 * video previews, by serving nothing. The download test drives MTWebViewDownloadManager directly,
 * after seeding a partial .tmp file and StatFs figures, and checks resume, caching and abort.
 * Permission to write external storage is granted just before the save calls.
 */
package com.renvozo.webview.protocol

import android.Manifest
import android.net.Uri
import android.util.Base64
import android.webkit.WebResourceRequest
import com.google.gson.JsonObject
import com.renvozo.library.application.BaseApplication
import com.renvozo.webview.WebPage
import com.renvozo.webview.code
import com.renvozo.webview.download.MTWebViewDownloadManager
import app.common.webview.callback.DownloadCallback
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.StandInServer
import standin.server.WebFilesApi
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class FileAndMediaProtocolsTest {

    private lateinit var server: String

    @Before
    fun setUp() {
        // Started before each test, and its returned base is used for every upload, download and
        // save URL.
        server = StandInServer.start()
    }

    /** A file the web view gave the page (they live under webview/). */
    private fun tempFile(name: String, bytes: ByteArray): File =
        File(RuntimeEnvironment.getApplication().cacheDir, "webview/$name").apply { parentFile!!.mkdirs(); writeBytes(bytes) }

    /**
     * Ten bytes of value 1 in the app's private files directory, outside webview/, used as a path
     * the protocols must not read.
     */
    private fun appOnlyFile(name: String): File =
        File(RuntimeEnvironment.getApplication().filesDir, name).apply { writeBytes(ByteArray(10) { 1 }) }

    @Test
    fun uploadFileSendsTheFileAndTheFormToTheServer() {
        val page = WebPage()
        val file = tempFile("up.bin", "hello upload".toByteArray())
        val url = server + "webfiles/files/up1.bin"
        // POST with a field name and formData sends the file with a form, and the reply's data is
        // expected to contain the k field.
        val reply = page.call("uploadFile",
            """{"url":"$url","method":"POST","filePath":"${file.path}","name":"file","formData":{"k":"v"}}""")!!
        assertEquals(0, reply.code)
        assertEquals(200, reply.get("statusCode").asInt)
        assertTrue(reply.get("data").asString.contains("\"k\":\"v\""))
        assertArrayEquals("hello upload".toByteArray(), WebFilesApi.file("up1.bin"))

        // With only url and filePath, the same file still reaches the server, this time under
        // up2.bin.
        val put = page.call("uploadFile", """{"url":"${server}webfiles/files/up2.bin","filePath":"${file.path}"}""")!!
        assertEquals(200, put.get("statusCode").asInt)
        assertArrayEquals("hello upload".toByteArray(), WebFilesApi.file("up2.bin"))

        // A file of the app's that the web view didn't give the page stays on the device.
        val refused = page.call("uploadFile", """{"url":"${server}webfiles/files/up3.bin","filePath":"${appOnlyFile("a.xml").path}"}""")!!
        assertEquals(403, refused.code)
        // Nothing is stored under up3.bin after the refusal.
        assertNull(WebFilesApi.file("up3.bin"))
    }

    @Test
    fun downloadResumesFromThePartLeftOnDiskAndAbortOfAnUnknownTaskIs404() {
        val page = WebPage()
        // Bytes repeat through 0..250 by position, so each offset has a known value and a mistake
        // in the resumed half changes the comparison.
        val content = ByteArray(50_000) { (it % 251).toByte() }
        WebFilesApi.put("clip.png", content)
        val url = server + "webfiles/files/clip.png"
        // An earlier attempt left the first 20000 bytes.
        val target = com.renvozo.webview.core.FileCacheManager.getFilePath(true,
            lib.shared.webview.util.ProviderAuthorityHolder.toFileName(url) + ".png")
        // The .tmp file next to the target holds the first 20,000 of the 50,000 bytes, so the
        // download is expected to fetch only the remaining 30,000 and answer with HTTP 206 Partial
        // Content.
        File("$target.tmp").apply { parentFile!!.mkdirs(); writeBytes(content.copyOf(20_000)) }

        // Registers StatFs figures for the data directory, 100,000 blocks with 50,000 free and
        // available, so the download sees that much space.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        // Both callbacks store a pair in done: the HTTP code and path on success, or the error
        // code and message on failure. The first element is checked against the expected HTTP
        // code.
        var done: Pair<Int, String>? = null
        runBlocking {
            MTWebViewDownloadManager.downloadFile(url, "image/png", true, 10_000, false, object : DownloadCallback {
                override fun onProgress(httpCode: Int, current: Long, total: Long) {}
                override fun onSuccess(httpCode: Int, current: Long, total: Long, path: String) { done = httpCode to path }
                override fun onError(code: Int, httpCode: Int, current: Long, total: Long, msg: String) { done = code to msg }
            })
        }
        // 206 shows that only the missing range was served, and the joined file must still equal
        // all 50,000 bytes.
        assertEquals(206, done!!.first)
        assertArrayEquals(content, File(done!!.second).readBytes())
        // Cached: a second download of the URL is the file on disk, with no request.
        WebFilesApi.put("clip.png", ByteArray(0))
        runBlocking {
            MTWebViewDownloadManager.downloadFile(url, "image/png", true, 10_000, false, object : DownloadCallback {
                override fun onProgress(httpCode: Int, current: Long, total: Long) {}
                override fun onSuccess(httpCode: Int, current: Long, total: Long, path: String) { done = httpCode to path }
                override fun onError(code: Int, httpCode: Int, current: Long, total: Long, msg: String) { done = code to msg }
            })
        }
        // 200 this time, not 206, with the full content read from the cached file.
        assertEquals(200, done!!.first)
        assertArrayEquals(content, File(done!!.second).readBytes())

        // An id that names no running download answers 404.
        assertEquals(404, page.call("abortDownload", """{"id":"https://nowhere.example/x"}""")!!.code)
    }

    @Test
    fun imagesAreReadAndSavedAfterThePermission() {
        val page = WebPage()
        // The image bytes from PNG_1X1, which the assertions below expect to be one pixel wide.
        val png = Base64.decode(PNG_1X1, Base64.DEFAULT)
        val info = page.call("getImageInfo", """{"src":"${tempFile("a.png", png).path}"}""")!!
        assertEquals(1, info.get("width").asInt)
        assertEquals("up", info.get("orientation").asString)

        val compressed = page.call("compressImage", """{"src":"${tempFile("b.png", png).path}","quality":80}""")!!
        assertEquals(0, compressed.code)
        assertTrue(File(compressed.get("tempFilePath").asString).length() > 0)
        // compressImage answers with a tempFilePath to a non-empty file. compressBase64Image
        // reports status 0 and a non-empty image instead of a response code.
        val b64 = page.call("compressBase64Image", """{"image":"$PNG_1X1","quality":0.5}""")!!
        assertEquals(0, b64.get("status").asInt)
        assertTrue(b64.get("image").asString.isNotEmpty())

        // Saving needs the storage write permission, which is granted on the shadow application
        // before the first save call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // saveImage takes a data: URL or a file under webview/, and the saved file must match the
        // PNG bytes exactly; a file from filesDir gives 403.
        val saved = page.call("saveImage", """{"src":"data:image/png;base64,$PNG_1X1"}""")!!
        assertEquals(0, saved.code)
        assertArrayEquals(png, File(saved.get("path").asString).readBytes())
        assertArrayEquals(png, File(page.call("saveImage", """{"src":"${tempFile("c.png", png).path}"}""")!!.get("path").asString).readBytes())
        assertEquals(403, page.call("saveImage", """{"src":"${appOnlyFile("c.png").path}"}""")!!.code)

        // An empty data string is answered with errorCode -1 rather than a response code.
        val empty = page.call("saveBase64ToGallery", """{"data":""}""")!!
        assertEquals(-1, empty.get("errorCode").asInt)
        val gallery = page.call("saveBase64ToGallery", """{"data":"$PNG_1X1"}""")!!
        assertEquals(true, gallery.get("result").asBoolean)
    }

    @Test
    fun videoCallsGoThroughTheVideoEngine() {
        val page = WebPage()
        val video = tempFile("v.mp4", ByteArray(1000) { 7 })
        // Clipping from 0 to 1 is expected to give a file that keeps all 1,000 bytes of the
        // source.
        val clip = page.call("clipVideo", """{"src":"${video.path}","startTime":0,"endTime":1}""")!!
        assertEquals(0, clip.code)
        assertEquals(1000, File(clip.get("tempFilePath").asString).length())
        // A negative startTime gives 422, and a source that doesn't exist gives 404.
        assertEquals(422, page.call("clipVideo", """{"src":"${video.path}","startTime":-1}""")!!.code)
        assertEquals(404, page.call("clipVideo", """{"src":"/no/such.mp4"}""")!!.code)

        assertEquals(0, page.call("compressVideo", """{"src":"${video.path}"}""")!!.code)
        // previewVideo answers with a URL containing /local_media?video=, which the web view
        // client then serves through shouldInterceptRequest.
        val preview = page.call("previewVideo", """{"src":"${video.path}"}""")!!.get("path").asString
        assertTrue(preview, preview.contains("/local_media?video="))
        // A minimal GET request for the link, as the web view would hand it to
        // shouldInterceptRequest; a null return means the client serves nothing for it.
        fun served(link: String) = page.webView.commonWebViewClient.shouldInterceptRequest(page.webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertEquals(1000, served(preview)!!.data.readBytes().size)
        val appOnly = page.call("previewVideo", """{"src":"${appOnlyFile("b.mp4").path}"}""")!!.get("path").asString
        // A preview of a filesDir video still returns a path, but the client serves nothing for
        // that path.
        assertNull(served(appOnly))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val saved = page.call("saveVideo", """{"src":"${video.path}"}""")!!
        assertEquals(0, saved.code)
        assertEquals(1000, File(saved.get("path").asString).length())
        assertEquals(403, page.call("saveVideo", """{"src":"${appOnlyFile("d.mp4").path}"}""")!!.code)
        // A video from the network is downloaded into the gallery.
        WebFilesApi.put("net.mp4", ByteArray(300) { 3 })
        val fromNet = page.call("saveVideo", """{"src":"${server}webfiles/files/net.mp4"}""")!!
        assertEquals(0, fromNet.code)
        assertEquals(300, File(fromNet.get("path").asString).length())
        val videoInfo: JsonObject = page.call("getVideoInfo", """{"src":"${video.path}"}""")!!
        // getVideoInfo reports the size as the source's byte count.
        assertEquals(1000, videoInfo.get("size").asInt)
    }

    @Test
    fun longPressOnAnImageOffersSaveOnlyWhenThePageAllowsIt() {
        val page = WebPage()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The hit test reports an image from a data: URL, as a long press on an image would.
        shadowOf(page.webView).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
            android.webkit.WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64,$PNG_1X1"))
        val menu = com.android.internal.view.menu.ContextMenuBuilder(page.activity)
        page.webView.onCreateContextMenu(menu)
        // Before the page enables saving, the context menu gets no items.
        assertEquals(0, menu.size())

        // enabledsaveimg turns on saving on long press; the reply isn't needed, so it is ignored.
        page.call("pageEvent", """{"cmd":"enabledsaveimg"}""")
        page.webView.onCreateContextMenu(menu)
        val dcim = File(android.os.Environment.getExternalStorageDirectory(), "DCIM")
        // DCIM is emptied first, so the single file found afterwards is the one this save wrote.
        dcim.deleteRecursively()
        // Runs the first menu item, which is expected to save the image into DCIM.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        val saved = dcim.walkTopDown().filter { it.isFile }.toList()
        assertArrayEquals(Base64.decode(PNG_1X1, Base64.DEFAULT), saved.single().readBytes())
    }

    companion object {
        const val PNG_1X1 =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }
}
