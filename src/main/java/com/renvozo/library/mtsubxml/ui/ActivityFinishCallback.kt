/*
 * Confirm listener that, when fired, hands its stored activity and position to
 * ActivityHelper.finishActivity.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.util.ActivityHelper
import com.renvozo.library.mtsubxml.util.VipSubDialogHelper

class ActivityFinishCallback(val activity: FragmentActivity, private val position: Int) :
    VipSubDialogHelper.OnConfirmListener {
    override fun onConfirm() {
        ActivityHelper.finishActivity(activity, position)
    }
}
