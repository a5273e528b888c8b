package com.renvozo.library.mtsubxml.helper

import android.app.Activity
import com.renvozo.library.mtsubxml.MTSubXml
import java.lang.ref.WeakReference

/**
 * Passes a window's events on to the app's callback, and closes the host activity (held weakly)
 * once the window is gone.
 */
class VipWindowCallbackProxy(
    private val host: WeakReference<Activity>,
    private val callback: MTSubXml.VipWindowCallback?
) : MTSubXml.VipWindowCallback by (callback ?: object : MTSubXml.VipWindowCallback {}) {

    override fun onWindowDestroyed() {
        callback?.onWindowDestroyed()
        host.get()?.finish()
    }
}
