package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The account_view_verify_code binding the module's mapper builds (no expressions to evaluate). */
public class AccountViewVerifyCodeBindingImpl extends AccountViewVerifyCodeBinding {
    public AccountViewVerifyCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
