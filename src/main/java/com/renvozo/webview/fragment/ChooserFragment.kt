/*
 * A full-width dialog pinned to the bottom that offers camera, gallery and cancel options, and
 * passes each tap to one listener. The listener must be set through setOnClickListener before the
 * view is created, or the dialog dismisses itself with no view. chooserType picks the title text.
 * If the view is destroyed before any option is tapped, as when the dialog is dismissed some other
 * way, the listener still receives one call with the cancel view. That way the caller hears back
 * even without a tap.
 */
package com.renvozo.webview.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.webview.R

class ChooserFragment(private val chooserType: Int = 0) : DialogFragment() {
    private var clickListener: View.OnClickListener? = null
    /**
     * Set by the first option tap, so onDestroyView does not report a second, synthetic cancel.
     */
    private var clicked: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val listener = clickListener
        if (listener == null) {
            dismissAllowingStateLoss()
            return null
        } else {
            return inflater.inflate(R.layout.web_view_fragment_chooser, container, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (!clicked) {
            // The lookup goes through the nullable fragment view, so the listener can receive null
            // instead of the cancel view.
            clickListener?.onClick(view?.findViewById(R.id.tv_cancel))
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.BOTTOM
            // Assigning the attributes back to the window applies the changed width and gravity.
            attributes = attributes
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listener = View.OnClickListener { v -> onOptionClicked(v) }
        // Any type other than 1 or 2, including the default 0, keeps the title from the layout.
        if (chooserType == CHOOSER_VIDEO_ONLY) {
            view.findViewById<TextView>(R.id.tv_title).setText(R.string.web_view_add_video)
        } else if (chooserType == CHOOSER_IMAGE_AND_VIDEO) {
            view.findViewById<TextView>(R.id.tv_title)
                .setText(R.string.web_view_add_image_or_video)
        }
        view.findViewById<View>(R.id.tv_camera).setOnClickListener(listener)
        view.findViewById<View>(R.id.tv_gallery).setOnClickListener(listener)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(listener)
    }

    private fun onOptionClicked(v: View?) {
        // The flag is set before the listener runs, so a listener that dismisses the dialog does
        // not also trigger the cancel callback.
        clicked = true
        val listener = clickListener
        listener?.onClick(v)
    }

    fun setOnClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    companion object {
        private const val CHOOSER_VIDEO_ONLY = 1
        private const val CHOOSER_IMAGE_AND_VIDEO = 2
    }
}
