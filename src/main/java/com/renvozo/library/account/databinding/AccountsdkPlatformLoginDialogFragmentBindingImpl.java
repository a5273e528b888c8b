/*
 * Adds nothing to its parent: the constructor passes the component and root straight up, where the
 * views are found and root is tagged.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** The accountsdk_platform_login_dialog_fragment binding the module's mapper builds (no expressions to evaluate). */
public class AccountsdkPlatformLoginDialogFragmentBindingImpl extends AccountsdkPlatformLoginDialogFragmentBinding {
    public AccountsdkPlatformLoginDialogFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
