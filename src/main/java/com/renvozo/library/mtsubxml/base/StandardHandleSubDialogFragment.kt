/*
 * Dialog base that, right after creation, asks the subclass whether to abort. If so, it runs the
 * subclass cleanup hook, dismisses itself and logs.
 */
package com.renvozo.library.mtsubxml.base

import android.os.Bundle
import com.renvozo.library.mtsub.core.log.DebugLog

abstract class StandardHandleSubDialogFragment: BaseVipSubDialogFragment() {

    abstract fun shouldStopCreate():Boolean

    abstract fun onStopCreate()

    /**
     * Returns true when the dialog was dismissed, so callers can skip further setup.
     */
    fun stopCreateIfNeeded():Boolean{
        if(shouldStopCreate()){
            onStopCreate()
            dismiss()
            DebugLog.log(javaClass.simpleName, "stop create")
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stopCreateIfNeeded()
    }
}
