package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The account_layout_logo binding the module's mapper builds (no expressions to evaluate). */
public class AccountLayoutLogoBindingImpl extends AccountLayoutLogoBinding {
    public AccountLayoutLogoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        super(bindingComponent, root[0]);
    }
}
