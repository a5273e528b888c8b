package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The activity_account_cloud_disk_login binding the module's mapper builds (no expressions to evaluate). */
public class ActivityAccountCloudDiskLoginBindingImpl extends ActivityAccountCloudDiskLoginBinding {
    public ActivityAccountCloudDiskLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
