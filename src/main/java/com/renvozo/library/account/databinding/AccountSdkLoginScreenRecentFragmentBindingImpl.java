package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The account_sdk_login_screen_recent_fragment binding the module's mapper builds (no expressions to evaluate). */
public class AccountSdkLoginScreenRecentFragmentBindingImpl extends AccountSdkLoginScreenRecentFragmentBinding {
    public AccountSdkLoginScreenRecentFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
