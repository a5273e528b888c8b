package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import vendor.library.subscribe.ui.callback.SubRequestCallback
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.MdStateResult

/**
 * The redeem code page of the half window: the signed-in user types a code and sends it; the
 * server's answer (used, or why it was refused) is shown under the field.
 */
class VipSubRedeemCodeActivity : BaseCompatActivity() {

    companion object {
        private var config: MTSubWindowConfigForServe? = null

        fun start(activity: FragmentActivity, config: MTSubWindowConfigForServe) {
            this.config = config
            activity.startActivity(Intent(activity, VipSubRedeemCodeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        config?.themePathInt?.takeIf { it != 0 }?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        val serve = config
        if (serve == null) {
            finish()
            return
        }
        setContentView(R.layout.mtsub_vip__activity_redeem_code)
        val codeEdit = findViewById<EditText>(R.id.mtsub_vip__et_redeem_code)
        val resultText = findViewById<TextView>(R.id.mtsub_vip__tv_redeem_code_result)
        findViewById<Button>(R.id.mtsub_vip__btn_redeem_code_use).setOnClickListener {
            val code = codeEdit.text.toString().trim()
            if (code.isEmpty()) {
                resultText.setText(R.string.mtsub_vip__redeem_code_empty)
                return@setOnClickListener
            }
            VipSubApiHelper.useRedeemCode(serve.appId, code, object : SubRequestCallback<MdStateResult> {
                override fun onSubRequestSuccess(request: MdStateResult) {
                    resultText.setText(R.string.mtsub_vip__redeem_code_success)
                    setResult(RESULT_OK)
                }

                override fun onSubRequestFailed(error: ErrorResult) {
                    resultText.text = getString(R.string.mtsub_vip__redeem_code_failed) + ": " + error.message
                }
            })
        }
        findViewById<TextView>(R.id.mtsub_vip__iv_vip_sub_close).setOnClickListener { finish() }
    }
}
