package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The activity_account_cloud_disk_sms_login binding the module's mapper builds (no expressions to evaluate). */
public class ActivityAccountCloudDiskSmsLoginBindingImpl extends ActivityAccountCloudDiskSmsLoginBinding {
    public ActivityAccountCloudDiskSmsLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
