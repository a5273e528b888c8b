/*
 * Shows a dialog saying a permission was refused, with a button that opens this app's system
 * details page. The permission travels in the fragment's arguments, so the getter read at dialog
 * creation still finds it after the system re-creates the fragment.
 */
package com.renvozo.webview.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.fragment.app.DialogFragment
import com.renvozo.webview.R

/** Tells the user a permission was refused and offers the app's settings page. */
class PermissionDeniedFragment(permission: String = "") : DialogFragment() {
    /**
     * An empty permission leaves arguments unset, and the getter below then reads an empty string.
     */
    init {
        // The arguments come back to the fragment the system re-creates (a turn of the device).
        if (permission.isNotEmpty()) arguments = Bundle().apply { putString(KEY_PERMISSION, permission) }
    }

    /**
     * Null arguments or a missing key read as an empty string, which selects the storage texts.
     */
    private val permission: String get() = arguments?.getString(KEY_PERMISSION) ?: ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        // Only an exact match with CAMERA selects the camera title and message. Every other value,
        // including an empty one, gets the storage wording.
        val camera = permission == android.Manifest.permission.CAMERA
        // The message is formatted with the app's label from its ApplicationInfo. The settings
        // intent adds NEW_TASK, and the cancel button only dismisses the dialog.
        return AlertDialog.Builder(ctx)
            .setTitle(if (camera) R.string.web_view_camera_permission_title else R.string.web_view_storage_permission_title)
            .setMessage(
                getString(
                    if (camera) R.string.web_view_camera_permission_desc else R.string.web_view_storage_permission_desc,
                    ctx.applicationInfo.loadLabel(ctx.packageManager)
                )
            )
            .setPositiveButton(R.string.web_view_go_settings) { _, _ ->
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.packageName, null))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private companion object {
        const val KEY_PERMISSION = "permission"
    }
}
