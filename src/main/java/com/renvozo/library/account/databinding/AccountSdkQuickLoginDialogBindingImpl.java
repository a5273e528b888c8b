package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The account_sdk_quick_login_dialog binding the module's mapper builds (no expressions to evaluate). */
public class AccountSdkQuickLoginDialogBindingImpl extends AccountSdkQuickLoginDialogBinding {
    public AccountSdkQuickLoginDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
