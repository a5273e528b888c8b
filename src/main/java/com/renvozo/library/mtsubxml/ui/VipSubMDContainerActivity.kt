package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.helper.VipWindowCallbackProxy
import h.s.z
import java.lang.ref.WeakReference

class VipSubMDContainerActivity : BaseCompatActivity() {

    companion object {
        /**
         * Static hand-off set before this activity starts and read in onCreate.
         */
        var pendingIds: LinkedHashSet<Int>? = null
        var pendingConfigs:LinkedHashSet<MTSubWindowConfigForServe>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // With nothing pending there is nothing to restore, so the activity closes at once.
            if(pendingConfigs == null){
                finish()
                return
            }
            // The existing callback is wrapped in a proxy holding only a weak reference to this
            // activity.
            z.V(pendingConfigs!!).vipWindowCallback = VipWindowCallbackProxy(WeakReference(this@VipSubMDContainerActivity), z.V(
                pendingConfigs!!
            ).vipWindowCallback)

            VipSubMDDialogFragment(this@VipSubMDContainerActivity, z.V(pendingConfigs!!), themeId = z.V(
                pendingIds!!)).restorePayment()
        } catch (t: Throwable) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only pendingConfigs is cleared; pendingIds keeps its last value.
        pendingConfigs = null
    }
}
