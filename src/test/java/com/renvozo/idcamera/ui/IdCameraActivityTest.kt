/*
 * Runs IdCameraActivity under Robolectric with native graphics, feeding it a PNG whose red discs
 * the face detector counts as faces. Each test resets the static language and max size and clears
 * DataResultCache. It then draws what the camera sees and launches the activity with title,
 * source, mode and type extras. The test drives the activity by clicks and touches, idling the
 * main looper after each, while waitFor polls for results that arrive off the main thread.
 * CameraHolder.state is shared process state that some tests set first, so that guides and tips
 * don't hold back what they check.
 */
package com.renvozo.idcamera.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.camera.id.hub.CameraHubProcessor
import com.renvozo.idcamera.R
import com.renvozo.library.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import sdk.common.core.data.cache.DataResultCache
import shared.modules.camera.CameraHolder
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = BaseApplication::class)
class IdCameraActivityTest {
    private val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // These are static, so values set by an earlier test would otherwise carry over into the
        // next one.
        IdCameraActivity.language = "en"
        IdCameraActivity.maxCount = 1024
        DataResultCache.clear()
    }

    @After
    fun tearDown() {
        // The image property is process-wide, so it is cleared after each test.
        System.clearProperty(CameraHubProcessor.IMAGE_PROPERTY)
    }

    /** What the camera sees: a grey frame with this many red discs (faces to the stand-in detector). */
    private fun cameraSees(faces: Int, width: Int = 600, height: Int = 800) {
        // Draws on a grey frame `faces` discs of radius width/10, evenly spaced across the middle
        // row. For 2 faces at width 600 the centres are at x = 200 and 400, with radius 60. The
        // frame is written as a PNG and named through the image property.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.GRAY)
        val paint = Paint().apply { color = Color.RED }
        for (i in 0 until faces) canvas.drawCircle(width * (i + 1f) / (faces + 1), height / 2f, width / 10f, paint)
        val file = File.createTempFile("camera", ".png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(CameraHubProcessor.IMAGE_PROPERTY, file.absolutePath)
    }

    private fun open(mode: Int = 0, grant: Boolean = true): IdCameraActivity = launch(mode, grant).get()

    /**
     * Grants the camera permission unless told not to, then builds the activity with setup(),
     * which runs it through create, start, resume and visible. A final idle lets posted work run.
     */
    private fun launch(mode: Int = 0, grant: Boolean = true): ActivityController<IdCameraActivity> {
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, IdCameraActivity::class.java)
            .putExtra("title", "Passport").putExtra("source", "home").putExtra("mode", mode).putExtra("type", "passport")
        val controller = Robolectric.buildActivity(IdCameraActivity::class.java, intent).setup()
        idle()
        return controller
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 10 s, sleeping 20 ms and then idling each round, and asserts at the end so a
     * condition never met fails the test.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(what())
    }

    private fun Activity.tap(id: Int) {
        // performClick returns true only when the view has a click listener, so a tap on a view
        // with no listener fails here.
        assertTrue(findViewById<View>(id).performClick())
        idle()
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached.
     */
    private fun Activity.shown(id: Int): Boolean = findViewById<View>(id).isShown

    @Test
    fun opensWithExtrasAndAsksForTheCamera() {
        cameraSees(1)
        IdCameraActivity.language = "zh-Hans"
        // Without the permission, the activity shows its explanation overlay and asks the system
        // with request code 1000.
        val activity = open(grant = false)
        assertEquals("Passport", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // the explanation overlay and the system request
        assertTrue(activity.shown(R.id.tv_permission_dialog_title))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1000, request.requestCode)
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0])
        // granted: the overlay goes and the camera opens with its preview
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The permission is granted before the callback so the activity's own check passes; 0 is
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1000, arrayOf(Manifest.permission.CAMERA), intArrayOf(0))
        idle()
        assertFalse(activity.shown(R.id.tv_permission_dialog_title))
        // The preview is the first child of camera_layout, and a drawable on it shows the camera
        // image reached the screen.
        val preview = activity.findViewById<android.view.ViewGroup>(R.id.camera_layout).getChildAt(0) as ImageView
        assertNotNull(preview.drawable)
    }

    @Test
    fun previewTipsFollowTheFaceCount() {
        // Marking the guide and tips as already shown lets the first frame show a tip straight
        // away.
        CameraHolder.state.setIdPhotoGuideShown(true)
        CameraHolder.state.setIdPhotoTipsShown(true)
        cameraSees(2)
        val activity = open(mode = 0)
        val tips = activity.findViewById<TextView>(R.id.tv_tips)
        // live results come from the engine's thread
        waitFor { tips.isShown }
        // Two discs in mode 0 give the too-many-faces tip.
        assertEquals(activity.getString(R.string.mtz_text_more_faces), tips.text.toString())
        // a marriage photo (mode 1) wants two faces: one is too few
        CameraHolder.state.setMarriageGuideShown(true)
        CameraHolder.state.setMarriageTipsShown(true)
        cameraSees(1)
        val marriage = open(mode = 1)
        val marriageTips = marriage.findViewById<TextView>(R.id.text_view_marriage_tips)
        waitFor { marriageTips.isShown }
        // One disc in mode 1 gives the two-faces-only tip.
        assertEquals(marriage.getString(R.string.mtz_text_only_two_faces_supported), marriageTips.text.toString())
    }

    @Test
    fun firstFramePlaysTheGuideThenEnablesTheFaceTips() {
        cameraSees(0)
        // The guide must not have been marked yet, so that this test sees it play on the first
        // frame.
        assertFalse(CameraHolder.state.isIdPhotoGuideShown())
        val activity = open(mode = 0)
        // the guide ran on the first frame, and no tip was shown during it
        assertTrue(CameraHolder.state.isIdPhotoGuideShown())
        assertFalse(activity.shown(R.id.tv_tips))
        // the next frame (after a switch of camera) gets the tip
        activity.tap(R.id.btn_camera_switch)
        waitFor { activity.shown(R.id.tv_tips) }
        assertEquals(activity.getString(R.string.mtz_text_no_face), activity.findViewById<TextView>(R.id.tv_tips).text.toString())
    }

    @Test
    fun delayedShotCountsDownThenShowsTheResult() {
        cameraSees(1)
        val activity = open()
        activity.tap(R.id.btn_delay_camera)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        // rb_three picks a 3 s delay, and choosing it closes the popup.
        popup.contentView.findViewById<View>(R.id.rb_three).performClick()
        idle()
        assertFalse(popup.isShowing)
        activity.tap(R.id.btn_camera)
        val timing = activity.findViewById<ImageView>(R.id.iv_timing)
        assertTrue(timing.isShown)
        // The countdown shows 3, then 2 after one second, with no result yet. After two more
        // seconds the shot is taken and the timer is hidden.
        assertEquals(R.drawable.mtz_time_count_3, shadowOf(timing.drawable).createdFromResId)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(R.drawable.mtz_time_count_2, shadowOf(timing.drawable).createdFromResId)
        assertFalse(activity.shown(R.id.iv_result))
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        waitFor { activity.shown(R.id.iv_result) }
        assertFalse(timing.isShown)
    }

    @Test
    fun takenPictureThatFailsTheFaceCheckShowsTheDialogAndGoesBack() {
        // Two discs in mode 0 fail the face check on the taken picture.
        cameraSees(2)
        val activity = open(mode = 0)
        activity.tap(R.id.btn_camera)
        waitFor { activity.shown(R.id.iv_result) }
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        val prompt = dialog.findViewById<TextView>(R.id.text_view_detection_prompt).text.toString()
        // The prompt is the disqualification text formatted with the too-many-faces reason.
        assertEquals(activity.getString(R.string.mtz_text_photo_disqualification_desc, activity.getString(R.string.mtz_text_more_faces)), prompt)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        idle()
        // Pressing OK drops the result and brings back the shutter button.
        assertFalse(activity.shown(R.id.iv_result))
        assertTrue(activity.shown(R.id.btn_camera))
    }

    @Test
    fun aRecreatedCameraKeepsOneSetOfPartsAndStillShoots() {
        cameraSees(1)
        val controller = launch(mode = 0)
        // a configuration change (locale, night mode) rebuilds the screen from its saved state
        controller.recreate()
        idle()
        val activity = controller.get()
        val fragments = activity.supportFragmentManager.fragments
        // After recreate there is exactly one of each UI fragment, and the shutter still works.
        assertEquals(1, fragments.count { it is CameraFragment })
        assertEquals(1, fragments.count { it is CameraTopUiFragment })
        assertEquals(1, fragments.count { it is CameraBottomUiFragment })
        activity.tap(R.id.btn_camera)
        waitFor { activity.shown(R.id.iv_result) }
    }

    @Test
    fun confirmedPictureIsScaledWrittenAndHandedBack() {
        cameraSees(1, 600, 800)
        // Worked: with maxCount 400, the 600×800 shot has its long side scaled from 800 to 400, so
        // its width becomes 600 × 400 / 800 = 300.
        IdCameraActivity.maxCount = 400
        val activity = open(mode = 0)
        activity.tap(R.id.btn_camera)
        waitFor { activity.shown(R.id.iv_result) }
        // With one face the check passes. Through ?., a missing dialog also counts as not showing.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        activity.tap(R.id.iv_result_ok)
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = DataResultCache.get()!!
        // A camera shot is stored with from = 2; a gallery pick gives 1, as checked below.
        assertEquals(2, result.from)
        val saved = android.graphics.BitmapFactory.decodeFile(result.data)
        assertEquals(300, saved.width)
        assertEquals(400, saved.height)
        // the camera shot also went to the gallery
        assertEquals(1, shadowOf(app.contentResolver).insertStatements.size)
    }

    @Test
    fun flashIsOnlyOnTheBackCamera() {
        cameraSees(1)
        val activity = open()
        val flash = activity.findViewById<ImageView>(R.id.btn_flash)
        assertTrue(flash.isShown)
        activity.tap(R.id.btn_flash)
        assertEquals(R.drawable.mtz_flash_on, shadowOf(flash.drawable).createdFromResId)
        activity.tap(R.id.btn_flash)
        assertEquals(R.drawable.mtz_flash_off, shadowOf(flash.drawable).createdFromResId)
        // The first switch goes to the camera whose flash button is hidden, and switching back
        // shows it again.
        activity.tap(R.id.btn_camera_switch)
        assertFalse(flash.isShown)
        activity.tap(R.id.btn_camera_switch)
        assertTrue(flash.isShown)
    }

    @Test
    fun systemTabTakesTheCamerasOwnPicture() {
        cameraSees(1)
        val activity = open()
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.rg_mode)
        // Selecting tab 1 sets currentMode to 2.
        tabs.getTabAt(1)!!.select()
        idle()
        assertEquals(2, activity.currentMode)
        activity.tap(R.id.btn_camera)
        waitFor { activity.shown(R.id.iv_result) }
        assertNotNull(activity.findViewById<ImageView>(R.id.iv_result).drawable)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }

    @Test
    fun galleryPickIsShownForReview() {
        cameraSees(1)
        val activity = open()
        activity.tap(R.id.btn_gallery)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertNotNull(started)
        // The picked file is the same PNG the camera sees, returned as a file Uri.
        val picked = File(System.getProperty(CameraHubProcessor.IMAGE_PROPERTY))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picked)))
        waitFor { activity.shown(R.id.iv_result) }
        activity.tap(R.id.iv_result_ok)
        waitFor { activity.isFinishing }
        assertEquals(1, DataResultCache.get()!!.from)
    }

    @Test
    fun shootingTipsShowThreePagesForMarriagePhotos() {
        cameraSees(2)
        val activity = open(mode = 1)
        activity.tap(R.id.image_view_shooting_guide)
        // In mode 1 the shooting-tips dialog has three pages, and bt_take_photo dismisses it.
        val dialog = activity.supportFragmentManager.findFragmentByTag("TakePictureTipsDialog") as androidx.fragment.app.DialogFragment
        val pager = dialog.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager)
        assertEquals(3, pager.adapter!!.itemCount)
        dialog.requireView().findViewById<View>(R.id.bt_take_photo).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("TakePictureTipsDialog") == null)
    }

    @Test
    fun screenSpeaksTheLanguageSetBeforeItOpens() {
        cameraSees(1)
        IdCameraActivity.language = "zh-Hans"
        // Each open() builds a new activity, which takes the static language set just before it.
        assertEquals("未检测到人脸", open().getString(R.string.mtz_text_no_face))
        IdCameraActivity.language = "en"
        assertEquals("No face found", open().getString(R.string.mtz_text_no_face))
    }

    @Test
    fun tapOnThePreviewClosesTheDelayChoice() {
        cameraSees(1)
        val activity = open()
        activity.tap(R.id.btn_delay_camera)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val preview = activity.findViewById<View>(R.id.camera_layout)
        val now = android.os.SystemClock.uptimeMillis()
        // A DOWN followed by an UP 50 ms later at the same point counts as a tap on the preview.
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 50f, 50f, 0))
        idle()
        assertFalse(popup.isShowing)
    }

    @Test
    fun tapOnThePreviewFocusesThereAndShowsTheMark() {
        cameraSees(1)
        val activity = open()
        val preview = activity.findViewById<View>(R.id.camera_layout)
        val focus = activity.findViewById<View>(R.id.focus_view)
        assertFalse(focus.isShown)
        // The mark is centred on the touch: its translation is the touch point minus half its
        // width.
        val size = focus.layoutParams.width
        val now = android.os.SystemClock.uptimeMillis()
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 200f, 300f, 0))
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 200f, 300f, 0))
        idle()
        assertTrue(focus.isShown)
        assertEquals(200f - size / 2, focus.translationX, 0.5f)
        assertEquals(300f - size / 2, focus.translationY, 0.5f)
        // the mark goes once focus has settled
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // After one second of looper time the focus mark is hidden again.
        assertFalse(focus.isShown)
    }
}
