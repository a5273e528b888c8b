/*
 * Exercises DialogManageUtils' update prompt and privacy consent on a bare AppCompatActivity,
 * reading what shows from the latest AlertDialog. callback records each answer key in answers, in
 * order. shownMessage() returns null when no AlertDialog is showing, so a test can assert that
 * nothing appeared. The hint test depends on the DataStore: declining stores the alert version, so
 * a second openUpdateDialog with the same version shows nothing. tearDown clears the system locale
 * that the consent test sets.
 */
package com.talralor.snappass.ui.dialog

import android.app.AlertDialog
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talralor.snappass.R
import com.talralor.snappass.model.UpdateResponse
import com.talralor.snappass.utilities.DataStoreUtil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shared.app.core.AppGlobals
import shared.app.core.callback.OptionCallback
import java.util.Locale

/** The update prompt (forced or hint, versions compared as numbers) and the region's consent. */
@RunWith(RobolectricTestRunner::class)
class DialogManageUtilsTest {

    private val answers = mutableListOf<Int>()
    private val callback = object : OptionCallback {
        override fun onResult(key: Int, data: HashMap<String, Any>?) {
            answers.add(key)
        }
    }

    @After
    fun tearDown() = AppGlobals.setSystemLocale(null)

    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper and the DataStore's background work run until [done] or 5 s. */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun shownMessage(): String? {
        // A latest dialog that is not an AlertDialog also counts as nothing shown.
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return null
        if (!dialog.isShowing) return null
        return dialog.findViewById<TextView>(R.id.dialog_message).text.toString()
    }

    @Test
    fun forcedUpdateWhenTheAppIsOlderByNumber() {
        // the app is 1.2.3: 1.10.0 is newer although "10" < "2" as text
        DialogManageUtils.openUpdateDialog(activity(), UpdateResponse("1.10.0", ""), callback)
        idle()
        // A second activity() is built here only to read the string resource.
        assertEquals(activity().getString(R.string.update_force_message), shownMessage())
    }

    @Test
    fun hintShowsOnceForANewerAlertVersion() {
        val activity = activity()
        // The app's 1.2.3 is newer than 1.0.0, so there is no forced update. 1.10.0 is newer by
        // number, so the hint shows.
        DialogManageUtils.openUpdateDialog(activity, UpdateResponse("1.0.0", "1.10.0"), callback)
        settle { shownMessage() != null }
        assertEquals(activity.getString(R.string.update_message), shownMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<Button>(R.id.dialog_negative).performClick()
        settle { answers.isNotEmpty() }
        // The negative button answers key 1 and stores 1.10.0 as the seen version.
        assertEquals(listOf(1), answers)
        assertEquals("1.10.0", runBlocking { DataStoreUtil.read(activity).first().version })

        // ShadowDialog.reset() forgets the first dialog, so shownMessage() can only see a dialog
        // shown by the second call.
        ShadowDialog.reset()
        DialogManageUtils.openUpdateDialog(activity, UpdateResponse("1.0.0", "1.10.0"), callback)
        // About half a second of idling gives the DataStore read time to finish. The hint must
        // stay hidden for the stored version.
        repeat(25) { idle(); Thread.sleep(20) }
        assertNull(shownMessage())
    }

    @Test
    fun privacyConsentFollowsTheDeviceRegion() {
        // A German locale makes the consent use the EU message, and its positive button answers
        // key 0.
        AppGlobals.setSystemLocale(Locale.GERMANY)
        DialogManageUtils.showPrivacyDialog(activity(), callback)
        idle()
        assertEquals(activity().getString(R.string.privacy_message_eu), shownMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<Button>(R.id.dialog_positive).performClick()
        assertEquals(listOf(0), answers)
    }
}
