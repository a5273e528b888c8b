package com.talralor.snappass.ui

import android.Manifest
import com.renvozo.idcamera.ui.IdCameraActivity
import com.talralor.snappass.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Host
import standin.server.AppApi
import standin.server.StandInServer
import java.io.File

/** The start: the launcher asks for consent on the first run, then the home tab shows the server's lists. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun setUp() {
        StandInServer.start()
        AppApi.reset()
    }

    @After
    fun tearDown() = AppApi.reset()

    private fun started(): Host {
        val host = Host(File("target/test-shots"))
        host.launch()
        assertTrue(host.top() is SplashActivity)
        assertNotNull(host.find("Agree"))
        assertTrue(host.tap("Agree"))
        host.settle(5000)
        return host
    }

    @Test
    fun consentLeadsToTheHomeTabWithTheServersLists() {
        val host = started()
        val main = host.top() as MainActivity
        assertEquals(0, main.getCurrentTab())
        assertNotNull(host.find("ID & License"))
        assertNotNull(host.find("US Passport"))
    }

    @Test
    fun declinedConsentClosesTheApp() {
        val host = Host(File("target/test-shots"))
        host.launch()
        assertTrue(host.tap("Disagree"))
        assertTrue(host.top() == null || host.top()!!.isFinishing)
    }

    @Test
    fun tabsSwitchAndSearchGoesToTools() {
        val host = started()
        val main = host.top() as MainActivity
        assertTrue(host.tap("Tools"))
        host.settle(3000)
        assertEquals(1, main.getCurrentTab())
        assertNotNull(host.find("Change Background"))
        assertTrue(host.tap("Me"))
        host.settle(3000)
        assertEquals(2, main.getCurrentTab())
        assertNotNull(host.find("US Passport photo"))
        assertTrue(host.tap("Home"))
        assertTrue(host.tap("search_icon"))
        assertEquals(1, main.getCurrentTab())
    }

    @Test
    fun aSpecOpensTheSheetAndCameraOpensTheIdCamera() {
        val host = started()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(host.tap("UK Passport"))
        assertNotNull(host.find("Album"))
        assertTrue(host.tap("Camera"))
        host.settle(3000)
        val camera = host.top()!!
        assertEquals(IdCameraActivity::class.java, camera.javaClass)
        assertEquals("UK Passport", camera.intent.getStringExtra("title"))
        assertEquals(0, camera.intent.getIntExtra("mode", -1))
    }

    @Test
    fun emptyTypeListShowsTheEmptyState() {
        AppApi.put("type_list", """{"type_list":[],"pip_home":""}""")
        val host = started()
        assertNotNull(host.find("Nothing here yet"))
        assertNull(host.find("US Passport"))
    }

    @Test
    fun serverErrorShowsTheErrorStateAndRetryLoads() {
        AppApi.fail("type/list", 500)
        val host = started()
        assertNotNull(host.find("Could not load. Tap to retry"))
        AppApi.reset()
        assertTrue(host.tap("Could not load. Tap to retry"))
        host.settle(5000)
        assertNotNull(host.find("US Passport"))
    }
}
