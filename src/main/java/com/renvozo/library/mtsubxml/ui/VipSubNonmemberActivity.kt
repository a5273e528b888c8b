/*
 * start leaves the config and listener in static fields, so onCreate reads only the values of the
 * last launch. onCreate copies part of the config into a new one whose window callback finishes
 * this activity when the window is destroyed, and then opens the window. onDestroy tells the
 * listener the page closed and clears both fields.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.api.PayProgressListener
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

/**
 * The renew page of the member page: it hosts the subscription half window of the same config and
 * ends with it, telling [PayProgressListener.onPageClosed].
 */
class VipSubNonmemberActivity : BaseCompatActivity() {

    companion object {
        private var subWindowConfig: MTSubWindowConfigForServe? = null
        private var callback: PayProgressListener? = null

        fun start(context: Context, subWindowConfig: MTSubWindowConfigForServe, callback: PayProgressListener?) {
            this.subWindowConfig = subWindowConfig
            this.callback = callback
            context.startActivity(Intent(context, VipSubNonmemberActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val serve = subWindowConfig
        // A missing config or a recreated activity ends at once instead of opening a second
        // window; onDestroy still runs and reports onPageClosed.
        if (serve == null || savedInstanceState != null) {
            finish()
            return
        }
        val appCallback = serve.vipWindowCallback
        // Only the fields set below carry over; everything else in the new config keeps its
        // defaults.
        val windowConfig = MTSubWindowConfigForServe().apply {
            appId = serve.appId
            entranceBizCode = serve.entranceBizCode
            vipGroupId = serve.vipGroupId
            themePathInt = serve.themePathInt
            vipAgreementUrl = serve.vipAgreementUrl
            redeemCodeViewVisible = serve.redeemCodeViewVisible
            pointArgs = serve.pointArgs
            vipWindowCallback = object : MTSubXml.VipWindowCallback {
                override fun onWindowDestroyed() {
                    // The app's own callback runs first, then this activity finishes together with
                    // the window.
                    appCallback?.onWindowDestroyed()
                    finish()
                }
            }
        }
        callback?.onPayStart()
        MTSubXml.openVipSubWindow(this, windowConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        callback?.onPageClosed()
        subWindowConfig = null
        callback = null
    }
}
