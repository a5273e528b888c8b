/*
 * Keeps a nullable AdLoginSession in an Android view model, so the reference survives
 * configuration changes of the screen that owns it.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.renvozo.library.account.open.AdLoginSession

/**
 * @see AdLoginSession
 */
class AdLoginSessionViewModel(application: Application) : AndroidViewModel(application) {

    var adLoginSession: AdLoginSession? = null
}
