/*
 * A headless fragment that launches one stored intent for a result and passes the result code and
 * data to a callback. attachTo adds it to the activity, and the first onResume starts the intent
 * and clears it. When the launched activity returns, onActivityResult forwards the matching result
 * before the next onResume. That next onResume finds no intent and removes the fragment.
 */
package com.renvozo.webview.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class ActivityResultFragment(
    var intent: Intent? = null,
    var callback: ResultCallback? = null
) : Fragment() {

    /**
     * The commit allows state loss, so attaching after the activity has saved its state does not
     * throw, but the add may not survive a restore.
     */
    fun attachTo(activity: FragmentActivity) {
        activity.supportFragmentManager.beginTransaction()
            .add(this, TAG)
            .commitAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = View(requireContext())

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results carrying any other request code are ignored.
        if (requestCode == REQUEST_CODE) {
            callback?.onResult(resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        val pendingIntent = intent
        if (pendingIntent == null) {
            requireActivity().supportFragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
        } else {
            startActivityForResult(pendingIntent, REQUEST_CODE)
            // Clearing the intent makes the next resume remove the fragment instead of launching
            // the intent a second time.
            intent = null
        }
    }

    interface ResultCallback {
        fun onResult(resultCode: Int, data: Intent?)
    }

    companion object {
        private const val TAG = "ActivityResultFragment"
        private const val REQUEST_CODE = 0x2B7
    }
}
