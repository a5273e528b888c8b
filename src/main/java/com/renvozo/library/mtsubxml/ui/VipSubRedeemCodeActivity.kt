/*
 * open keeps the window callback in a static field and passes the app id, theme, success image and
 * activity id as intent extras. onCreate applies the theme, inflates the page and wires the
 * button. The button sends the trimmed code with the app id through VipSubApiHelper and writes a
 * success or failure text into the result view. The static callback is cleared only when the page
 * is actually finishing.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import vendor.library.subscribe.ui.callback.SubRequestCallback
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.MdStateResult

/** The redeem-code page: the user types a code, it goes to the server, and the answer is shown. */
class VipSubRedeemCodeActivity : FragmentActivity() {

    companion object {
        private const val KEY_APP_ID = "key_app_id"
        private const val KEY_THEME = "key_theme"
        private const val KEY_SUCCESS_IMAGE = "key_success_image"
        private const val KEY_ACTIVITY_ID = "key_activity_id"

        /** The window callback of the page that is open (a callback can't go in an intent). */
        private var windowCallback: MTSubXml.VipWindowCallback? = null

        @JvmStatic
        fun open(
            activity: FragmentActivity,
            appId: Long,
            themeId: Int,
            successImage: Int,
            callback: MTSubXml.VipWindowCallback?,
            activityId: String
        ) {
            // Each open replaces any callback an earlier one left behind.
            windowCallback = callback
            activity.startActivity(
                Intent(activity, VipSubRedeemCodeActivity::class.java)
                    .putExtra(KEY_APP_ID, appId)
                    .putExtra(KEY_THEME, themeId)
                    .putExtra(KEY_SUCCESS_IMAGE, successImage)
                    .putExtra(KEY_ACTIVITY_ID, activityId)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window is built with it; 0 or a missing
        // extra keeps the manifest theme.
        intent.getIntExtra(KEY_THEME, 0).takeIf { it != 0 }?.let(::setTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mtsub_vip__activity_redeem_code)
        val codeView = findViewById<EditText>(R.id.mtsub_vip__et_redeem_code)
        val resultView = findViewById<TextView>(R.id.mtsub_vip__tv_redeem_result)
        val appId = intent.getLongExtra(KEY_APP_ID, 0L)
        findViewById<Button>(R.id.mtsub_vip__btn_redeem).setOnClickListener {
            val code = codeView.text.toString().trim()
            // Blank or all-whitespace input sends nothing, and "  AB12 " is sent as "AB12".
            if (code.isEmpty()) return@setOnClickListener
            VipSubApiHelper.useRedeemCode(appId, code, object : SubRequestCallback<MdStateResult> {
                override fun onSubRequestSuccess(request: MdStateResult) {
                    resultView.setText(R.string.mtsub_vip__redeem_code_success)
                }

                override fun onSubRequestFailed(error: ErrorResult) {
                    // The server's message follows the failure text after a colon.
                    resultView.text = getString(R.string.mtsub_vip__redeem_code_failed) + ": " + error.message
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false when the page is recreated on a configuration change, so the
        // callback survives for the new instance.
        if (isFinishing) windowCallback = null
    }
}
