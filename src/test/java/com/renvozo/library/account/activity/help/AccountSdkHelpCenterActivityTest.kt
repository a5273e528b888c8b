/*
 * Drives the app from its home screen through the password login page into the help centre, then
 * checks the centre's rows and its answer pages using Host's press, tap, find and wait calls.
 * Before each run setUp starts StandInServer and clears the cached login bean. The test keeps the
 * help centre activity so later waits can tell, by identity, when an answer page is on top and
 * when back has returned to that same centre.
 */
package com.renvozo.library.account.activity.help

import android.view.View
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import start.Host
import java.io.File

/** The password login page's help button opens the help centre; a question opens its answers. */
@RunWith(RobolectricTestRunner::class)
class AccountSdkHelpCenterActivityTest {

    @Before
    fun setUp() {
        StandInServer.start()
        account.session.AccountSessionManager.resetLoginBeanCache()
    }

    @Test
    fun helpFromThePasswordPageListsToolsAndQuestionsAndAQuestionShowsItsAnswers() {
        val host = Host(File("target/test-shots")).home()
        assertTrue(host.press("SnapPass"))
        assertTrue(host.press("Log in with password"))
        assertTrue(host.waitFor { host.top() is AccountSdkLoginPhoneActivity })
        assertTrue(host.press("Help"))
        assertTrue(host.waitFor { host.top() is AccountSdkHelpCenterActivity })
        // Kept by reference. The waits below compare top() against it with === and !==, so they
        // pass only for this exact instance.
        val centre = host.top()!!
        // the password page's help type 5: the account queries and password reset as quick tools
        for (text in listOf("How did I log in?", "Which account is my phone bound to?", "Forgot password",
                "No SMS code received", "No email code received", "Was my account closed?",
                "My phone or email is already registered")) {
            assertTrue(text + "\n" + host.screen(), host.find(text) != null)
        }
        // Quick tools carry no number. The questions after them count from 1: No SMS is 1, No
        // email 2, closed 3, so the already-registered question shows "4. ".
        assertEquals("4. ", (host.find("My phone or email is already registered")!!.parent as View)
            .findViewById<android.widget.TextView>(R.id.tv_question_index).text.toString())

        assertTrue(host.tap("No SMS code received"))
        assertTrue(host.waitFor { host.top() !== centre })
        val screen = host.screen()
        assertTrue(screen, screen.contains("Why has no SMS code arrived?"))
        assertTrue(screen, screen.contains("Look in blocked messages"))
        // an answer without a description shows none
        val third = host.find("Wait for the countdown, then ask again")!!.parent as View
        assertEquals(View.GONE, third.findViewById<View>(R.id.tv_faq_answer_desc).visibility)

        host.back()
        assertTrue(host.waitFor { host.top() === centre })
        assertTrue(host.tap("My phone or email is already registered"))
        assertTrue(host.waitFor { host.top() !== centre })
        assertTrue(host.screen().contains("Find the bound account"))
        assertFalse(host.screen().contains("Look in blocked messages"))
    }
}
