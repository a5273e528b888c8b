/*
 * DialogFragment base that builds its dialog as a ThemedDialog with the fragment's theme, and
 * empties its view cache in onDestroyView through clearViews, which subclasses may override.
 */
package com.talralor.snappass.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import common.app.core.ui.dialog.ThemedDialog

open class BaseDialogFragment : DialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ThemedDialog(requireContext(), theme)
    }

    open fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
