package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The accountsdk_login_screen_sso_fragment binding the module's mapper builds (no expressions to evaluate). */
public class AccountsdkLoginScreenSsoFragmentBindingImpl extends AccountsdkLoginScreenSsoFragmentBinding {
    public AccountsdkLoginScreenSsoFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
