package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The accountsdk_login_sms_verify_fragment binding the module's mapper builds (no expressions to evaluate). */
public class AccountsdkLoginSmsVerifyFragmentBindingImpl extends AccountsdkLoginSmsVerifyFragmentBinding {
    public AccountsdkLoginSmsVerifyFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
