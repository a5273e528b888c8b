/*
 * Drives the web container's openCamera call end to end. A PNG of a red disc on grey is named
 * through CameraHubProcessor.IMAGE_PROPERTY, and the web activity is built on a page URL. The
 * page's call starts IdCameraActivity for a result, and the test builds that activity from the
 * started intent, shoots, and confirms. It then passes the camera's result code back to the web
 * activity and reads the JSON reply the page receives. A second call is cancelled and answered
 * without an image.
 */
package com.renvozo.idcamera.js

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import app.camera.id.hub.CameraHubProcessor
import com.renvozo.idcamera.R
import com.renvozo.idcamera.ui.IdCameraActivity
import com.renvozo.webview.WebPage
import com.talralor.snappass.ui.webview.SnapPassWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A page in the app's web container opens the ID camera and gets the picture back. */
@RunWith(RobolectricTestRunner::class)
class OpenCameraCommandTest {

    @After
    fun tearDown() {
        // The image property is process-wide, so it is cleared so later tests don't pick up this
        // picture.
        System.clearProperty(CameraHubProcessor.IMAGE_PROPERTY)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 10 s, sleeping 20 ms and then idling the main looper each round, and asserts at
     * the end so a timeout fails the test.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(what())
    }

    @Test
    fun pageOpensTheCameraAndGetsThePictureOrACancel() {
        // the camera sees one face: a red disc on grey
        val bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.GRAY); drawCircle(300f, 400f, 60f, Paint().apply { color = Color.RED }) }
        val file = File.createTempFile("camera", ".png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(CameraHubProcessor.IMAGE_PROPERTY, file.absolutePath)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        val web = Robolectric.buildActivity(SnapPassWebViewActivity::class.java,
            SnapPassWebViewActivity.intent(app, "https://pages.invalid/photo")).setup().get()
        val page = WebPage(web, web.findViewById(com.talralor.snappass.R.id.web_view))
        page.call("openCamera", """{"title":"Passport","source":"h5","type":"passport","mode":0,"max":400,"language":"en"}""", waitMs = 50)
        val started = shadowOf(web).nextStartedActivityForResult
        // The request code 9527, the title from the JSON, and max 400 landing in the static
        // IdCameraActivity.maxCount show the call's arguments reached the camera.
        assertEquals(9527, started.requestCode)
        assertEquals("Passport", started.intent.getStringExtra("title"))
        assertEquals(400, IdCameraActivity.maxCount)

        // Robolectric only records the started intent, so the camera activity is built from it by
        // hand.
        val camera = Robolectric.buildActivity(IdCameraActivity::class.java, started.intent).setup().get()
        idle()
        assertTrue(camera.findViewById<View>(R.id.btn_camera).performClick())
        waitFor { camera.findViewById<View>(R.id.iv_result).isShown }
        assertTrue(camera.findViewById<View>(R.id.iv_result_ok).performClick())
        waitFor { camera.isFinishing }

        // The page's last script is taken before the result is delivered and handed to awaitReply,
        // which gives the reply as JSON.
        val before = page.lastScript()
        // The camera's own result code is forwarded, with an empty Intent as data.
        shadowOf(web).receiveResult(started.intent, shadowOf(camera).resultCode, Intent())
        val reply = page.awaitReply(before)!!
        assertEquals(0, reply.get("status").asInt)
        val image = android.graphics.BitmapFactory.decodeFile(reply.get("image").asString)
        // With max 400, the 600×800 shot is saved with its height cut to 400.
        assertEquals(400, image.height)

        // a cancel answers status 1
        page.call("openCamera", """{"title":"Visa"}""", waitMs = 50)
        // This call carries only a title.
        val again = shadowOf(web).nextStartedActivityForResult
        val before2 = page.lastScript()
        shadowOf(web).receiveResult(again.intent, Activity.RESULT_CANCELED, null)
        val cancelled = page.awaitReply(before2)!!
        assertEquals(1, cancelled.get("status").asInt)
        // A cancel answers status 1 and the reply has no image field.
        assertFalse(cancelled.has("image"))
    }
}
