package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The common_cloud_disk binding the module's mapper builds (no expressions to evaluate). */
public class CommonCloudDiskBindingImpl extends CommonCloudDiskBinding {
    public CommonCloudDiskBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
