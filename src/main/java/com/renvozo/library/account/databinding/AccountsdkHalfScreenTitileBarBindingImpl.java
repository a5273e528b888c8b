package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The accountsdk_half_screen_titile_bar binding the module's mapper builds (no expressions to evaluate). */
public class AccountsdkHalfScreenTitileBarBindingImpl extends AccountsdkHalfScreenTitileBarBinding {
    public AccountsdkHalfScreenTitileBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        super(bindingComponent, root[0]);
    }
}
