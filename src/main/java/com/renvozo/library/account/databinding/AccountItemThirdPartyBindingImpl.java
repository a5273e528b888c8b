package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The account_item_third_party binding the module's mapper builds (no expressions to evaluate). */
public class AccountItemThirdPartyBindingImpl extends AccountItemThirdPartyBinding {
    public AccountItemThirdPartyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
