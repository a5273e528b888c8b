/*
 * A transparent, undimmed dialog at the top of the screen that asks for a list of runtime
 * permissions one at a time. It shows each request's title and description as a tip while the
 * system prompt is open. It needs a non-empty list and a callback; otherwise it dismisses with no
 * view. onCreateView starts at index 0, and requestPermission skips entries already granted.
 * onRequestPermissionsResult records each answer and moves to the next index or dismisses.
 * Whenever the view is destroyed while the activity is not finishing, the callback receives the
 * list and the collected results.
 */
package com.renvozo.webview.fragment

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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.R
import lib.shared.webview.permission.PermissionRequest

/**
 * 权限
 */
internal class RequestPermissionDialogFragment(
    private val permissions: List<PermissionRequest>? = null,
    private val callback: PermissionCallback? = null
) : DialogFragment() {

    private var tipView: View? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null

    /**
     * Each entry starts at -1, which equals PackageManager.PERMISSION_DENIED, so entries never
     * reached are reported as denied.
     */
    private val grantResults = IntArray(permissions?.size ?: 0) { -1 }
    /**
     * Remembered so a result that arrives with an empty permissions array can still be matched.
     */
    private var currentPermission: String = ""

    /**
     * Held as one instance so the same runnable can be removed when the result arrives.
     */
    private var showTipRunnable = Runnable {
        showTipView()
    }

    private fun showTipView() {
        tipView?.visibility = View.VISIBLE
    }

    /**
     * Recurses past granted entries. For example, with three requests where the first two are
     * granted, the first two indices record 0 and only the third is sent to the system. If every
     * entry is granted, the dialog dismisses without any system prompt.
     */
    private fun requestPermission(cur: Int) {
        val context = requireContext()
        val perms = permissions!!
        val request = perms[cur]
        currentPermission = request.permission
        if (ContextCompat.checkSelfPermission(context, request.permission)
            == PackageManager.PERMISSION_GRANTED
        ) {
            grantResults[cur] = PackageManager.PERMISSION_GRANTED
            val next = cur + 1
            if (next < perms.size) {
                requestPermission(next)
            } else {
                dismissAllowingStateLoss()
            }
        } else {
            titleView?.text = request.title
            descView?.text = request.desc
            requestPermissions(arrayOf(request.permission), REQUEST_CODE)
            // The tip becomes visible only if no result arrives within 200 ms, because
            // onRequestPermissionsResult removes the pending runnable.
            tipView?.postDelayed(showTipRunnable, 200L)
        }
    }

    fun showWhenResumed(fragmentActivity: FragmentActivity) {
        // Defers show() until the activity reaches the resumed state, using the activity's
        // lifecycle scope.
        fragmentActivity.lifecycleScope.launchWhenResumed {
            show(fragmentActivity.supportFragmentManager, TAG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val hasPermission = permissions != null && permissions.isNotEmpty()
        if (hasPermission && callback != null) {
            tipView =
                inflater.inflate(R.layout.webview_request_permission_tips, container, false)
            tipView?.apply {
                titleView = findViewById(R.id.tv_title)
                descView = findViewById(R.id.tv_desc)
            }
            // Requesting starts before the view is returned, so the title and description are set
            // on the tip before it is attached.
            requestPermission(0)
            return tipView
        } else {
            dismissAllowingStateLoss()
            return null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.apply {
            if (!isFinishing) {
                // This also runs after the normal dismissal at the end of the list, so it reports
                // both completed and cut-short sequences.
                callback?.onFinished(permissions!!, grantResults)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        tipView?.removeCallbacks(showTipRunnable)
        if (requestCode == REQUEST_CODE) {
            // When the system cancels the request, both arrays are empty, so the stored name and a
            // fresh permission check are used instead.
            val currentPerm = if (permissions.isEmpty()) currentPermission else permissions[0]
            val currentGrantResult = if (grantResults.isNotEmpty()) {
                grantResults[0]
            } else {
                ContextCompat.checkSelfPermission(requireContext(), currentPerm)
            }
            var next = -1
            var perm = false
            // For [A required, B], a denied A leaves next at -1, so the dialog dismisses with B
            // still at -1. A granted A sets next to 1. A match on the last entry also leaves next
            // at -1. If the same permission appears twice, both indices get the result and the
            // later match sets next.
            this@RequestPermissionDialogFragment.permissions?.forEachIndexed { index, permission ->
                val cur = index + 1
                if (permission.permission == currentPerm) {
                    perm = true
                    this@RequestPermissionDialogFragment.grantResults[index] = currentGrantResult
                    val require = permission.isRequired && currentGrantResult == PackageManager.PERMISSION_DENIED
                    if (!require && cur < this@RequestPermissionDialogFragment.permissions.size) {
                        next = cur
                    }
                }
            }
            if (next != -1) {
                requestPermission(next)
            } else if (perm) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Taps outside the dialog do not cancel it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            val p = attributes
            // A dim amount of 0 leaves the content behind the dialog undimmed.
            p.dimAmount = 0f
            p.gravity = Gravity.TOP
            p.width = WindowManager.LayoutParams.MATCH_PARENT
            p.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = p
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    interface PermissionCallback {
        fun onFinished(permissions: List<PermissionRequest>, grantResults: IntArray)
    }

    companion object {
        private const val TAG = "RequestPermissionDialogFragment"
        private const val REQUEST_CODE = 0x173
    }
}
