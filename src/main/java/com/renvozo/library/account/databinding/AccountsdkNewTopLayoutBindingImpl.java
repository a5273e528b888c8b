package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The accountsdk_new_top_layout binding the module's mapper builds (no expressions to evaluate). */
public class AccountsdkNewTopLayoutBindingImpl extends AccountsdkNewTopLayoutBinding {
    public AccountsdkNewTopLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        super(bindingComponent, root[0]);
    }
}
