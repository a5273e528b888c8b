/*
 * Drives the app from its home screen through the ID camera: it picks the US Passport spec, takes
 * a shot, confirms it and checks that the home opens a photo link. setUp starts StandInServer and
 * stores its address in a system property. It also empties AppApi and DataResultCache, and puts
 * the path of a freshly drawn PNG under CameraHubProcessor.IMAGE_PROPERTY. tearDown clears that
 * property and the Host click throttle, so nothing carries over into the next test.
 */
package com.renvozo.idcamera.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import app.camera.id.hub.CameraHubProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import sdk.common.core.data.cache.DataResultCache
import standin.server.AppApi
import standin.server.StandInServer
import start.Host
import java.io.File

/** From the launcher: a spec's camera choice, a shot with one face (it passes the AI face check), confirm, and the home routes it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IdCameraFromHomeTest {
    @Before
    fun setUp() {
        System.setProperty("standin.server", StandInServer.start())
        AppApi.reset()
        DataResultCache.clear()
        // A 600 by 800 grey picture with a red disc of radius 60 at its centre (300, 400) becomes
        // the camera's shot.
        val bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.GRAY)
            drawCircle(300f, 400f, 60f, Paint().apply { color = Color.RED })
        }
        val file = File.createTempFile("face", ".png")
        // PNG is lossless, so the quality value of 100 has no effect on the written bytes.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(CameraHubProcessor.IMAGE_PROPERTY, file.absolutePath)
    }

    @After
    fun tearDown() {
        System.clearProperty(CameraHubProcessor.IMAGE_PROPERTY)
        Host.resetClickThrottle()
    }

    @Test
    fun aConfirmedShotIsRoutedAsTheCamerasPhoto() {
        val host = Host(File("target/test-shots")).home()
        // The result of this tap is not asserted, so the test goes on whether or not the update
        // offer appears.
        host.tap("Later")
        host.advance(600)
        assertTrue(host.press("US Passport"))
        host.advance(600)
        assertTrue(host.tap("Camera"))
        host.settle(3000)
        // The permission request is answered with a grant; the camera page must then be on top.
        assertTrue(host.answerPermissions(true))
        assertTrue(host.top() is IdCameraActivity)
        assertTrue(host.tap("btn_camera"))
        host.settle(5000)
        assertTrue(host.waitFor { host.find("iv_result_ok") != null })
        // The detection prompt must be absent once the result is shown.
        assertNull(host.find("text_view_detection_prompt"))
        assertTrue(host.tap("iv_result_ok"))
        // the confirmed picture is written on the camera's task thread, then the home routes it
        assertTrue(host.waitFor { DataResultCache.get() != null && host.outside().lastOrNull()?.action == Intent.ACTION_VIEW })
        // The last outside intent must be a view link with path /photo, uri=camera and the chosen
        // spec's title.
        val routed = host.outside().last()
        assertEquals(Intent.ACTION_VIEW, routed.action)
        val link: Uri = routed.data!!
        assertEquals("/photo", link.path)
        assertEquals("camera", link.getQueryParameter("uri"))
        assertEquals("US Passport", link.getQueryParameter("title"))
    }
}
