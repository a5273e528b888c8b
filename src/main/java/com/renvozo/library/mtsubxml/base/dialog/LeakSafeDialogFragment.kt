/*
 * Dialog fragment whose dialog is a LeakSafeDialog built from the fragment's context and theme.
 */
package com.renvozo.library.mtsubxml.base.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

open class LeakSafeDialogFragment:DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return LeakSafeDialog(requireContext(), theme)
    }
}
