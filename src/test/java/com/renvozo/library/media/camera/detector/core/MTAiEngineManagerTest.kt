/*
 * Exercises how the engine manager and its detectors decide what gets registered. The first test
 * sends option requests to a manager and checks when detection on a drawn frame yields a result.
 * The second uses a minimal detector subclass to show how related and dependent option masks gate
 * a new registration.
 */
package com.renvozo.library.media.camera.detector.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption
import lib.base.camera.face.FaceDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MTAiEngineManagerTest {
    /**
     * Builds a face option whose bit mask is the given value, so each request differs only in its
     * mask.
     */
    private fun face(mask: Long) = MTFaceOption().also { it.option = mask }

    private fun oneFace(): MTAiEngineFrame {
        // A gray 300 by 400 bitmap with one red circle at its centre, the single shape the test
        // expects to be reported as one face.
        val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.GRAY)
            drawCircle(150f, 200f, 40f, Paint().apply { color = Color.RED })
        }
        return MTAiEngineFrame(bitmap)
    }

    /** The engine runs only while a detector is registered; a request adding nothing is no new registration; mask 0 switches off. */
    @Test
    fun detectionRunsOnlyWhileTheFaceModuleIsRegistered() {
        // A new manager has nothing registered, so the first detect returns null.
        val manager = MTAiEngineManager.Builder(0).name("test").build()
        val frame = oneFace()
        assertNull(manager.detect(frame, true, null))
        assertFalse(manager.setDetectorOption("no such detector", face(MTFaceOption.MT_FACE_ENABLE_FACE)))
        assertTrue(manager.setDetectorOption(FaceDetector.TYPE, face(MTFaceOption.MT_FACE_ENABLE_FACE)))
        assertEquals(1, manager.detect(frame, true, null)!!.faceResult.faces.size)
        // Repeating the same mask returns false. The NONE mask that follows changes the
        // registration and returns true, after which detect returns null again.
        assertFalse(manager.setDetectorOption(FaceDetector.TYPE, face(MTFaceOption.MT_FACE_ENABLE_FACE)))
        assertTrue(manager.setDetectorOption(FaceDetector.TYPE, face(MTFaceOption.MT_FACE_ENABLE_NONE)))
        assertNull(manager.detect(frame, true, null))
    }

    /**
     * Every behaviour under test comes from the base class. relate and depend add masks to the
     * inherited related and depend lists, and checkOptions returns false.
     */
    private class DependingDetector : MTAbsAiEngineDetector<MTFaceOption>() {
        fun relate(option: Long) = relatedOptionList.add(option)
        fun depend(option: Long) = dependOptionList.add(option)
        override fun getDetectorType() = "depending"
        override fun getDetectorName() = "DependingDetector"
        override fun getModuleType() = MTFaceOption.MODULE_TYPE
        override fun getModelFileMap(): Map<String, String>? = null
        override fun checkOptions(detectOption: MTAiEngineEnableOption, registerOption: MTFaceOption?, requestOptions: MTFaceOption?) = false
        override fun updateOption(oldOption: MTFaceOption, newOption: MTFaceOption) {
            oldOption.option = newOption.option
        }
        override fun createOption(option: Long) = MTFaceOption().also { it.option = option }
        override fun resetOption(option: MTAiEngineOption) = option.clearOption()
    }

    /** A mask is registered only when every dependency its related entries need is met; switching off needs none. */
    @Test
    fun aRequestWaitsForTheDependenciesOfItsRelatedOptions() {
        val detector = DependingDetector()
        // Trace: the related entries are 0b0011 and 0b1100, and at first the only dependency is
        // 0b0001. The request 0b0001 falls in the related entry 0b0011, whose bit 0b0010 is not
        // yet a dependency, so both checks below give false.
        detector.relate(0b0011)
        detector.relate(0b1100)
        detector.depend(0b0001)
        assertFalse(detector.checkDepend(0b0001))
        assertFalse(detector.needsReregister(face(0), face(0b0001)))
        // With 0b0010 added, both bits of 0b0011 are dependencies. So 0b0001 passes, and moving
        // from mask 0 to 0b0001 needs a re-registration.
        detector.depend(0b0010)
        assertTrue(detector.checkDepend(0b0001))
        assertTrue(detector.needsReregister(face(0), face(0b0001)))
        // 0b0101 also falls in the related entry 0b1100, whose bits 0b0100 and 0b1000 are not
        // dependencies, so it fails.
        assertFalse(detector.checkDepend(0b0101))
        assertTrue(detector.checkDepend(0))
    }
}
