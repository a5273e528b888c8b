package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The account_include_other_platform binding the module's mapper builds (no expressions to evaluate). */
public class AccountIncludeOtherPlatformBindingImpl extends AccountIncludeOtherPlatformBinding {
    public AccountIncludeOtherPlatformBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
