/*
 * Builds, but does not show, a themed alert whose message and single button come from fixed string
 * resources; the button has no listener, so a tap only dismisses it.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.renvozo.library.mtsubxml.R

/** The windows' plain alert: the network message with one button. */
object CommonAlertDialog {
    class Builder(private val activity: Activity?) {
        fun create(themeId: Int): AlertDialog = AlertDialog.Builder(activity!!, themeId)
            .setMessage(R.string.mtsub_network_not_work)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok, null)
            .create()
    }
}
