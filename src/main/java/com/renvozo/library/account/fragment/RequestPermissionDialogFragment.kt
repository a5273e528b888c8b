/*
 * Requests a list of runtime permissions one at a time while showing a tip view with the current
 * item's title and description. The tip is anchored at the top and does not dim the screen.
 * requestPermissionAt skips items already granted, or else requests the permission and shows the
 * tip if no result arrives within 200 ms. onRequestPermissionsResult records the answer and moves
 * on to the next item or dismisses. Results are kept by item index in grantResults and handed to
 * the callback when the view is destroyed. With no items or no callback the dialog dismisses at
 * once.
 */
package com.renvozo.library.account.fragment

import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import lib.shared.core.account.permission.PermissionItem

class RequestPermissionDialogFragment(
        private val permissionItems: List<PermissionItem>? = null,
        private val callback: PermissionResultCallback? = null
) : DialogFragment() {

    /**
     * One slot per item, prefilled with -1, which equals PackageManager.PERMISSION_DENIED, so
     * items never reached are reported as denied.
     */
    private val grantResults: IntArray = IntArray(permissionItems?.size ?: 0) { -1 }
    /**
     * Remembered so a result that arrives with an empty permissions array can still be matched to
     * an item.
     */
    private var currentPermission: String = ""
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var contentView: View? = null

    /**
     * Posted 200 ms after each request and removed as soon as any result arrives, so the tip only
     * appears while the system prompt is still pending.
     */
    private var retryRunnable: Runnable = Runnable {
        contentView?.visibility = View.VISIBLE
    }

    /**
     * Moves forward past granted items by recursion; with items [A, B, C] where A and B are
     * already granted, it goes 0 → 1 → 2 and requests only C, and if all three are granted it
     * dismisses without any request.
     */
    private fun requestPermissionAt(index: Int) {
        val context = requireContext()
        val permissionItem = permissionItems!![index]
        currentPermission = permissionItem.permission()

        // 已经获得权限，无需重复申请
        if (ContextCompat.checkSelfPermission(context, permissionItem.permission()) == PackageManager.PERMISSION_GRANTED) {
            grantResults[index] = PackageManager.PERMISSION_GRANTED
            if (index + 1 < permissionItems.size) {
                requestPermissionAt(index + 1)
            } else {
                dismissAllowingStateLoss()
            }
            return
        }
        titleView?.text = permissionItem.title()
        descView?.text = permissionItem.desc()
        requestPermissions(arrayOf(permissionItem.permission()), 371)
        // 200ms 内仍未返回申请结果时显示权限说明
        contentView?.postDelayed(retryRunnable, 200)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (permissionItems.isNullOrEmpty() || callback == null) {
            dismissAllowingStateLoss()
            return null
        }
        contentView = inflater.inflate(R.layout.account_request_permission_tips, container, false)?.also { view ->
            titleView = view.findViewById(R.id.tv_title)
            descView = view.findViewById(R.id.tv_desc)
        }
        requestPermissionAt(0)

        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hands over the results collected so far once the view is torn down, which follows each
        // dismiss path in this class.
        callback?.onPermissionResult(permissionItems!!, grantResults)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        contentView?.removeCallbacks(retryRunnable)
        if (371 == requestCode) {
            // Empty arrays are handled by falling back to the remembered permission and a fresh
            // checkSelfPermission.
            val permission = if (permissions.isEmpty()) currentPermission else permissions[0]
            val grant =
                if (grantResults.isEmpty()) ContextCompat.checkSelfPermission(requireContext(), permission) else grantResults[0]

            // index stays -1 when the matched item is the last one, or is required and was denied;
            // a match then dismisses. Example: items [A required, B] with A denied gives index -1
            // and find true, so B is never asked and its slot stays -1.
            var index = -1
            var find = false
            permissionItems?.forEachIndexed { i, item ->
                if (item.permission() == permission) {
                    find = true
                    this.grantResults[i] = grant
                    if ((!item.isRequired() || PackageManager.PERMISSION_DENIED != grant) && i + 1 < permissionItems.size) {
                        index = i + 1
                    }
                }
            }
            if (index != -1) {
                requestPermissionAt(index)
            } else if (find) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The dialog window exists by onStart, so its attributes are set here: no dim, top gravity,
     * full width and a transparent background so only the tip layout shows, and touches outside do
     * not cancel it.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.also { window ->
            window.attributes = window.attributes.apply {
                dimAmount = 0f
                gravity = Gravity.TOP
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    interface PermissionResultCallback {
        fun onPermissionResult(permissions: List<PermissionItem>, grantResults: IntArray)
    }
}
