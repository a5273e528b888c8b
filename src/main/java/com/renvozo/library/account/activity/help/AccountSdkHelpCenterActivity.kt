package com.renvozo.library.account.activity.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity

/** The help centre of a login page (its help type, with the phone or email typed there). */
class AccountSdkHelpCenterActivity : BaseAccountSdkActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.accountsdk_help_center)
        setContentView(TextView(this).apply { setText(R.string.accountsdk_help_center_text) })
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, vararg extras: String?) {
            val intent = Intent(context, AccountSdkHelpCenterActivity::class.java)
                .putExtra("type", type).putExtra("extras", extras.map { it ?: "" }.toTypedArray())
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
