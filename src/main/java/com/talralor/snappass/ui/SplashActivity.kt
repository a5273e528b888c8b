package com.talralor.snappass.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.talralor.snappass.MTZJZApplication
import com.talralor.snappass.R
import com.talralor.snappass.base.BaseActivity
import com.talralor.snappass.ui.dialog.DialogManageUtils
import com.talralor.snappass.ui.main.MainActivity
import com.talralor.snappass.utilities.DataStoreUtil
import com.talralor.snappass.utilities.DataStoreUtil.userDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import shared.app.core.callback.OptionCallback

/**
 * The launcher. On the first run it asks for the privacy consent (the dialog of the device's
 * region); agreeing stores the registered flag that the Application reads at start, starts the SDKs
 * and goes on to the main screen. Disagreeing closes the app. Later runs go straight on.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        lifecycleScope.launch {
            if (DataStoreUtil.read(this@SplashActivity).first().isRegistered) {
                goOn()
            } else {
                DialogManageUtils.showPrivacyDialog(this@SplashActivity, object : OptionCallback {
                    override fun onResult(key: Int, data: HashMap<String, Any>?) {
                        if (key == 0) onAgreed() else finish()
                    }
                })
            }
        }
    }

    private fun onAgreed() {
        lifecycleScope.launch {
            applicationContext.userDataStore.updateData {
                it.toBuilder().setIsRegistered(true).setPrivacy(true).build()
            }
            (application as? MTZJZApplication)?.initSdk()
            goOn()
        }
    }

    private fun goOn() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
