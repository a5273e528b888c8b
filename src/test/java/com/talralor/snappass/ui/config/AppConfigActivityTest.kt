/*
 * Checks the developer settings screen and dialog. Both read the stored settings from the
 * DataStore, save new ones and restart the app. The restart ends in an exit, so setUp installs a
 * SecurityManager whose checkExit counts the exit and throws ExitCaught. settle() idles the main
 * looper, swallows that exception and polls until a condition holds or 5 s pass. tearDown removes
 * the SecurityManager and sets the environment back to 0, as setUp did.
 */
package com.talralor.snappass.ui.config

import android.os.Looper
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import org.robolectric.RuntimeEnvironment
import com.talralor.snappass.R
import com.talralor.snappass.ui.SplashActivity
import com.talralor.snappass.utilities.DataStoreUtil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.app.core.net.host.HostEnvironment
import standin.server.StandInServer
import java.security.Permission

/** The developer settings: saved in the DataStore, then the app restarts at its splash screen. */
@RunWith(RobolectricTestRunner::class)
class AppConfigActivityTest {

    /** The restart ends the process; here it ends the saving coroutine instead. */
    private class ExitCaught : SecurityException()

    /**
     * Counts the exits checkExit saw. The screen test expects exactly one after save.
     */
    private var exits = 0

    @Before
    fun setUp() {
        StandInServer.start()
        HostEnvironment.setEnv(0)
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check is allowed, so only exits are intercepted.
            override fun checkPermission(perm: Permission?) {}
            override fun checkExit(status: Int) {
                exits++
                throw ExitCaught()
            }
        })
    }

    @After
    fun tearDown() {
        @Suppress("DEPRECATION")
        System.setSecurityManager(null)
        HostEnvironment.setEnv(0)
    }

    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            try {
                // An ExitCaught thrown by the saving work surfaces here while idling and is
                // dropped so polling goes on.
                shadowOf(Looper.getMainLooper()).idle()
            } catch (e: ExitCaught) {
            }
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Blocks the test thread to read the first value of the DataStore's settings flow.
     */
    private fun stored() = runBlocking { DataStoreUtil.read(RuntimeEnvironment.getApplication()).first() }

    @Test
    fun screenSavesTheSettingsAndRestarts() {
        val activity = Robolectric.buildActivity(AppConfigActivity::class.java).setup().get()
        // the stored settings come in (the radio group is checked then)
        settle { activity.findViewById<RadioGroup>(R.id.config_environment).checkedRadioButtonId != -1 }
        assertTrue(activity.findViewById<TextView>(R.id.config_info).text.contains("uuid:"))
        // the stored environment (none yet: production) is checked
        assertEquals(R.id.rb_light, activity.findViewById<RadioGroup>(R.id.config_environment).checkedRadioButtonId)
        activity.findViewById<RadioGroup>(R.id.config_environment).check(R.id.rb_sys)
        activity.findViewById<SwitchCompat>(R.id.config_debug).isChecked = true
        activity.findViewById<SwitchCompat>(R.id.config_tracking).isChecked = false
        activity.findViewById<SwitchCompat>(R.id.config_mock).isChecked = false
        activity.findViewById<TextView>(R.id.config_save).performClick()
        settle { exits > 0 }
        assertEquals(1, exits)
        val saved = stored()
        // After saving rb_sys with debug on and tracking and mock off, the store holds env 2,
        // enableCamera and privacy true, and h5Gid false.
        assertEquals(2, saved.env)
        assertTrue(saved.enableCamera)
        assertTrue(saved.privacy)
        assertFalse(saved.h5Gid)
        // The restart starts SplashActivity before exiting, and Robolectric records it as the next
        // started activity.
        val restart = shadowOf(activity.application).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
    }

    @Test
    fun dialogShowsOnceAndWritesBeforeItRestarts() {
        // Environment 2 is set so the dialog opens with the pre button checked.
        HostEnvironment.setEnv(2)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppConfigDialog.show(activity)
        // The second show is ignored while one is already showing: only one AppConfigDialog may be
        // in the fragment manager.
        AppConfigDialog.show(activity)
        settle { activity.supportFragmentManager.findFragmentByTag("config_dialog")?.view != null }
        // After the view exists, a short sleep and one more idle let pending work finish before
        // the radio group is read.
        Thread.sleep(300)
        settle { true }
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is AppConfigDialog })
        val dialog = activity.supportFragmentManager.findFragmentByTag("config_dialog") as AppConfigDialog
        val view = dialog.requireView()
        assertEquals(R.id.fragmentConfigRadioPre, view.findViewById<RadioGroup>(R.id.config_dialog_environment).checkedRadioButtonId)
        view.findViewById<RadioGroup>(R.id.config_dialog_environment).check(R.id.fragmentConfigRadioProd)
        view.findViewById<SwitchCompat>(R.id.config_mock).isChecked = true
        view.findViewById<TextView>(R.id.config_save).performClick()
        settle { exits > 0 }
        // Choosing prod saves env 1 and mock on saves h5Gid true. The showing flag is cleared once
        // the dialog has written and restarted.
        assertEquals(1, stored().env)
        assertTrue(stored().h5Gid)
        assertFalse(AppConfigDialog.showing)
    }
}
