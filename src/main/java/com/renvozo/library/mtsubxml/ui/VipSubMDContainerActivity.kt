/*
 * Host activity that shows VipSubMDDialogFragment for the most recently added config in the static
 * pendingConfigs set. Callers must fill pendingConfigs, and optionally pendingIds, before starting
 * it. With no config, or if any step throws, the activity finishes at once.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.helper.VipWindowCallbackProxy
import java.lang.ref.WeakReference

class VipSubMDContainerActivity : BaseCompatActivity() {

    companion object {
        var pendingIds: LinkedHashSet<Int>? = null
        var pendingConfigs:LinkedHashSet<MTSubWindowConfigForServe>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            if(pendingConfigs == null){
                finish()
                return
            }
            // Wraps the config's existing window callback in a proxy that holds this activity only
            // through a WeakReference. An empty set makes last() throw, and the catch turns that
            // into finish().
            pendingConfigs!!.last().vipWindowCallback = VipWindowCallbackProxy(WeakReference(this@VipSubMDContainerActivity), pendingConfigs!!.last().vipWindowCallback)

            // The last pending id, if any, overrides the config's themePathInt.
            pendingIds?.lastOrNull()?.let { pendingConfigs!!.last().themePathInt = it }
            VipSubMDDialogFragment(this@VipSubMDContainerActivity, pendingConfigs!!.last())
                .show(supportFragmentManager, "VipSubMDDialogFragment")
        } catch (t: Throwable) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only pendingConfigs is cleared here; pendingIds stays set for the next launch.
        pendingConfigs = null
    }
}
