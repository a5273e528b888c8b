package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The account_platform_expandable_fragment binding the module's mapper builds (no expressions to evaluate). */
public class AccountPlatformExpandableFragmentBindingImpl extends AccountPlatformExpandableFragmentBinding {
    public AccountPlatformExpandableFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
