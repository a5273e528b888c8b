package com.renvozo.library.mtsub.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renvozo.library.mtsub.core.api.SubRequest

/** Takes the device's new gid ("T_GID_INFO_CHANGED_EVENT") into the SDK's requests. */
internal class GidReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.getStringExtra("gid")?.let { SubRequest.setGid(it) }
    }
}
