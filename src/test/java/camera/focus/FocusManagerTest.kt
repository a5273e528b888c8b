/*
 * Builds a FocusManager with a 100×100 focus area and focus-and-metering enabled, opens it on a
 * previewing camera, and gives it a 1000×2000 preview. Taps are sent as a single ACTION_UP event
 * in preview pixels. The tests check the normalised focus point and pixel rect a tap produces, the
 * 3 s lock that holds off centre focus after a tap, and how the display orientation turns the
 * point.
 */
package camera.focus

import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import camera.state.CameraSettings
import com.renvozo.library.media.camera.MTCamera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The focus rules the preview's tap focus rests on. */
@RunWith(RobolectricTestRunner::class)
class FocusManagerTest {
    private fun opened(): FocusManager {
        val focus = FocusManager.Builder(100, 100).setFocusModeAction("FOCUS_AND_METERING", true).build()
        val camera = MTCamera(listOf(focus))
        camera.setPreviewing(true)
        focus.onCameraOpenSuccess(camera, CameraSettings(true, false))
        val preview = Rect(0, 0, 1000, 2000)
        // The full 0..1 crop and the same 1000×2000 rect for both preview areas, so a tap's pixel
        // position divides straight into the normalised point.
        focus.onPreviewAreaChanged(RectF(0f, 0f, 1f, 1f), true, preview, true, preview)
        return focus
    }

    private fun tap(focus: FocusManager, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0)
        // The one UP event is passed as both events of the finished touch.
        focus.onTouchFinished(up, up, true)
    }

    @Test
    fun aTapHoldsOffTheCentreFocusForTheLockDelay() {
        val focus = opened()
        tap(focus, 250f, 500f)
        assertEquals(0.25f, focus.focusPoint.x, 1e-6f)
        assertEquals(0.25f, focus.focusPoint.y, 1e-6f)
        // Worked: a tap at (250, 500) on 1000×2000 gives (0.25, 0.25), and the 100×100 rect
        // centred there spans 200..300 by 450..550.
        assertEquals(Rect(200, 450, 300, 550), focus.focusRect)
        // the centre focus of a first frame right after the tap is dropped
        assertTrue(focus.tryFocusCenterOnFirstFrame())
        // Idling runs any posted work; the point staying at 0.25 shows the centre request was
        // dropped rather than queued.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0.25f, focus.focusPoint.x, 1e-6f)
        // once the lock delay (3 s) has run out it goes through
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        // After 3 s of looper time the lock is released, so a centre focus is no longer refused.
        assertFalse(focus.focusLocked.get())
        focus.focusAtCenter()
        assertEquals(0.5f, focus.focusPoint.x, 1e-6f)
        assertEquals(0.5f, focus.focusPoint.y, 1e-6f)
    }

    @Test
    fun theFocusPointTurnsWithTheDisplay() {
        val focus = opened()
        focus.onDisplayOrientationChanged(90)
        tap(focus, 250f, 500f)
        // At 90° the same tap, which was (0.25, 0.25), becomes (0.75, 0.25): x takes 1 − 0.25 and
        // y takes the old x.
        assertEquals(0.75f, focus.focusPoint.x, 1e-6f)
        assertEquals(0.25f, focus.focusPoint.y, 1e-6f)
    }
}
