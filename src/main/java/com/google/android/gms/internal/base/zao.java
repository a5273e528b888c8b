/*
 * Registers a broadcast receiver. It passes an explicit export flag only when ReceiverFlags
 * reports that the platform supports receiver flags, and otherwise falls back to the two-argument
 * registration.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import lib.platform.android.services.common.util.ReceiverFlags;

public final class zao extends ContextCompat {
    /**
     * Returns whatever registerReceiver returns, such as a matching sticky broadcast Intent or
     * null, and a null receiver is passed through unchanged.
     */
    @ResultIgnorabilityUnspecified
    @Deprecated
    @Nullable
    public static Intent a(Context context, @Nullable BroadcastReceiver receiver, IntentFilter intentFilter) {
        // 2 对应 Context.RECEIVER_EXPORTED
        return (ReceiverFlags.supportsReceiverFlags()) ? context.registerReceiver(
                receiver,
                intentFilter,
                true != ReceiverFlags.supportsReceiverFlags() ? 0 : 2) :
                context.registerReceiver(receiver, intentFilter);
    }
}
