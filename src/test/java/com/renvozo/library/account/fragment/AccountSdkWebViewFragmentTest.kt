package com.renvozo.library.account.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.widget.ListView
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sdk.mobile.library.account.album.file.AlbumFileStore
import standin.server.StandInServer
import start.Host
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Calendar

/**
 * The account web page, opened as the login-protection step opens it for a user logged in from
 * the home's account click; the page's calls (mtcommand://) and what comes back to it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountSdkWebViewFragmentTest {
    /**
     * Set up fresh for each test, with a logged-in user and the web page on top.
     */
    private lateinit var host: Host

    @Before
    fun setUp() {
        StandInServer.start()
        // as a new process has them: no cached login, the default area code
        account.session.AccountSessionManager.resetLoginBeanCache()
        com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity.selectedAreaCode = null
        host = Host(File("target/test-shots")).home()
        // Builds a random 11-digit number: 1360 plus 1000000 + nextInt(8999999). The second part
        // runs from 1000000 to 9999998, so each run most likely logs in a phone no earlier test
        // used.
        host.loginBySms("1360" + (1000000 + java.util.Random().nextInt(8999999)))
        // The path and the extra query part are joined, so the loaded URL ends with &sid=5a, as
        // the first test checks.
        AccountSdkWebViewActivity.start(host.top(), AccountSdk.getWebHost(), "/index.html#/client/dispatch?action=login_protect_verify", "&sid=5a")
        host.settle(3000)
        assertTrue(host.top() is AccountSdkWebViewActivity)
    }

    @After
    fun tearDown() = Host.resetClickThrottle()

    /**
     * Finds the web fragment among the top activity's fragments; first throws if it is absent.
     */
    private fun page(): AccountSdkWebViewFragment =
        (host.top() as AccountSdkWebViewActivity).supportFragmentManager.fragments.filterIsInstance<AccountSdkWebViewFragment>().first()

    private fun lastScript(): String? = shadowOf(page().webView).lastEvaluatedJavascript

    @Test
    fun thePageLoadsWithTheLoginsDataAndSetsItsTitle() {
        val web = page().webView!!
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/index.html#/client/dispatch?action=login_protect_verify&sid=5a"))
        // The clientInfo init parameter is a JSON string, checked here to carry the current access
        // token.
        val clientInfo = web.newExtraJsInitParams["clientInfo"] as String
        assertTrue(clientInfo, clientInfo.contains("\"access_token\":\"" + AccountSdk.getAccessToken() + "\""))

        assertTrue(host.open("mtcommand://setTitle?handler=2&params={\"title\":\"Account security\"}"))
        assertTrue(host.screen().contains("Account security"))
    }

    @Test
    fun aPickedDateGoesToThePageAndAFutureDateIsRefused() {
        host.open("mtcommand://selectDate?handler=3&params={\"date\":\"2000-03-15\"}")
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar months count from zero, so the March of 2000-03-15 shows as 2.
        assertEquals(2, picker.datePicker.month)
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        host.settle()
        assertEquals("javascript:WebviewJsBridge.postMessage({handler: 'selectDate',data: {date:'2000-03-15'}});", lastScript())

        host.open("mtcommand://selectDate?handler=4")
        val next = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Tomorrow is set on the dialog directly. Accepting it only shows a toast, and the last
        // script still holds the date sent before.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        next.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
        next.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        host.settle()
        assertEquals("Please pick a date that isn't in the future", ShadowToast.getTextOfLatestToast())
        assertTrue(lastScript()!!.contains("2000-03-15"))
    }

    @Test
    fun aPickedAreaCodeGoesToThePage() {
        host.open("mtcommand://selectCountryCodes?handler=5")
        assertTrue(host.top() is AccountSdkMobilePhoneCodeActivity)
        val list = host.find("accountsdk_area_code_list") as ListView
        val deadline = System.currentTimeMillis() + 30_000
        // The list fills after the activity starts, so the loop settles 200 ms at a time for up to
        // 30 seconds.
        while (list.adapter.count == 0 && System.currentTimeMillis() < deadline) host.settle(200)
        val hongKong = (0 until list.adapter.count).first { (list.adapter.getItem(it) as String).startsWith("Hong Kong") }
        list.performItemClick(null, hongKong, 0)
        host.settle()
        assertTrue(host.top() is AccountSdkWebViewActivity)
        // The area code reaches the page as a JSON number, not a string.
        assertEquals("javascript:WebviewJsBridge.postMessage({handler: 'selectCountryCodes',data: {\"country\":852}});", lastScript())
    }

    @Test
    fun aPlaceChosenLevelByLevelGoesToThePage() {
        host.open("mtcommand://selectRegion?handler=7&params={\"chinaOnly\":false}")
        assertTrue(host.top() is AccountSdkChooseCityActivity)
        assertTrue(host.screen().contains("United States"))
        // China is chosen by province, city and district in turn. The cities appear after the
        // province tap, and the district tap returns to the page.
        assertTrue(host.tap("中国"))
        host.settle()
        assertTrue(host.tap("广东"))
        host.settle()
        assertTrue(host.screen().contains("广州"))
        assertTrue(host.tap("深圳"))
        host.settle()
        assertTrue(host.tap("南山区"))
        host.settle()
        assertTrue(host.top() is AccountSdkWebViewActivity)
        val script = lastScript()!!
        // Here the handler is sent as the bare number 7. The place is sent as JSON with a name for
        // each level and the country as the string 1.
        assertTrue(script, script.startsWith("javascript:WebviewJsBridge.postMessage({handler: 7,data: "))
        assertTrue(script, script.contains("\"countyStr\":\"南山区\"") && script.contains("\"cityStr\":\"深圳\"") && script.contains("\"country\":\"1\""))

        // a country without provinces is a place by itself
        host.open("mtcommand://selectRegion?handler=8")
        assertTrue(host.tap("Singapore"))
        host.settle()
        assertTrue(lastScript()!!, lastScript()!!.contains("\"countryStr\":\"Singapore\""))
    }

    /**
     * Makes a solid-colour PNG of the given size, used as the picked or captured photo.
     */
    private fun photo(width: Int, height: Int): ByteArray {
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(0xFF3366CC.toInt())
        return ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /** The page asks for an album photo, the picker answers with [bytes]; the crop page opens and loads it. */
    private fun cropOfAlbumPhoto(command: String, media: Int, bytes: ByteArray): AccountSdkPhotoCropActivity {
        host.open(command)
        // The page's command leaves the app with an ACTION_PICK intent, which the Host records as
        // sent outside.
        assertEquals(Intent.ACTION_PICK, host.outside().last().action)
        val uri = Uri.parse("content://media/external/images/media/$media")
        // The bytes are registered for the content URI before the pick is answered, so the crop
        // page can read them when it opens.
        shadowOf(host.app().contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
        host.answerOutside(Activity.RESULT_OK, Intent().setData(uri))
        host.settle()
        val crop = host.top() as AccountSdkPhotoCropActivity
        // The crop page's progress dialog closing marks the photo as loaded.
        assertTrue(host.waitFor { !crop.progressDialog.isShowing })
        return crop
    }

    @Test
    fun anAlbumPhotoIsCroppedWithinTheSizeLimitAndGoesToThePage() {
        val crop = cropOfAlbumPhoto("mtcommand://openAlbum?handler=9&params={\"frame\":\"card\"}", 42, photo(3000, 2000))
        // decoded at a power-of-two fraction that still covers 720 x 720
        assertEquals(1500, crop.originalBitmap.width)
        assertTrue(host.tap("account_crop_sure"))
        // the crop is saved on a background thread
        val deadline = System.currentTimeMillis() + 30_000
        while (host.top() !is AccountSdkWebViewActivity && System.currentTimeMillis() < deadline) host.settle(200)
        assertTrue(host.top() is AccountSdkWebViewActivity)
        val out = BitmapFactory.decodeFile(AlbumFileStore.getCropImagePath())
        // The saved crop is at most 720 pixels wide and matches the expected width-to-height ratio
        // within 0.05.
        assertTrue(out.width in 1..720)
        assertEquals(1.5858823f, out.width.toFloat() / out.height, 0.05f)
        // The photo reaches the page through MTJs.postMessage as a JPEG data URI, not through the
        // WebviewJsBridge form the other commands use.
        assertTrue(lastScript()!!.startsWith("MTJs.postMessage({\"handler\":\"openAlbum\",\"data\":{\"image\":\"data:image/jpeg;base64,"))
    }

    @Test
    fun aSquarePhotoWhoseFitRoundsDownStillCrops() {
        cropOfAlbumPhoto("mtcommand://openAlbum?handler=12", 43, photo(102, 102))
        // a 1080 x 1920 screen with a 48 px frame: 102 x (984 / 102) comes to 983.99994
        val view = host.find("pcv_crop_photo") as AccountSdkPhotoCropView
        // Padding and layout are set by hand so the fit is computed for that screen and frame:
        // 1080 less 2 x 48 leaves 984 pixels.
        view.setClipBoxPadding(48)
        view.layout(0, 0, 1080, 1920)
        assertTrue(host.tap("account_crop_sure"))
        // Passing means the crop still completed and posted an image despite the rounded-down fit.
        assertTrue(host.waitFor { lastScript()?.contains("data:image/jpeg;base64,") == true })
    }

    @Test
    fun aCameraShotIsCroppedAndAnUnreadablePickIsRefused() {
        host.open("mtcommand://openCamera?handler=10")
        val capture = host.outside().last()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The shot is written to the path the fragment chose before the test answers, since the
        // camera result carries no data.
        File(page().cameraPicPath!!).writeBytes(photo(800, 600))
        host.answerOutside(Activity.RESULT_OK, null)
        assertTrue(host.waitFor { (host.top() as? AccountSdkPhotoCropActivity)?.progressDialog?.isShowing == false })
        assertTrue(host.tap("account_crop_sure"))
        host.settle()
        assertTrue(host.waitFor { lastScript()?.contains("data:image/jpeg;base64,") == true })

        // a picked file that is no picture: the crop says so and closes, the page gets nothing new
        val before = lastScript()
        host.open("mtcommand://openAlbum?handler=11")
        val bad = Uri.parse("content://media/external/file/7")
        shadowOf(host.app().contentResolver).registerInputStreamSupplier(bad) { "not a picture".byteInputStream() }
        host.answerOutside(Activity.RESULT_OK, Intent().setData(bad))
        // Text bytes under a content URI do not decode as a picture, so the crop page shows its
        // error dialog. Accepting that dialog closes the crop page and returns to the web page.
        assertTrue(host.waitFor { (host.top() as? AccountSdkPhotoCropActivity)?.cropErrorDialog != null })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.settle()
        assertTrue(host.top() is AccountSdkWebViewActivity)
        assertEquals(before, lastScript())
        assertFalse(host.screen().contains("could not be read"))
        assertNotNull(page().webView)
    }
}
