/*
 * Exposes the quick-login layout's buttons as fields, each resolved by id once in the constructor;
 * the layout binds no data. Two ids are each read twice, so the four fields cover two Button
 * views. AccountSdkQuickLoginDialogBinding builds one of these over the view it includes with id
 * shared.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of account_layout_quick_login (written by hand in the form of the generated ones). */
public class AccountLayoutQuickLoginBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button btnLoginQuick;
    @NonNull
    public final android.widget.Button shared;
    @NonNull
    public final android.widget.Button btnLoginPhone;
    @NonNull
    public final android.widget.Button btnSwitchLogin;

    public AccountLayoutQuickLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.btnLoginQuick = root.findViewById(R.id.btn_login_quick);
        // This is the same view as btnLoginQuick.
        this.shared = root.findViewById(R.id.btn_login_quick);
        this.btnLoginPhone = root.findViewById(R.id.btn_login_phone);
        // This is the same view as btnLoginPhone.
        this.btnSwitchLogin = root.findViewById(R.id.btn_login_phone);
        root.setTag(null);
        // Tags the root with this binding, so it can be fetched back from the view.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
