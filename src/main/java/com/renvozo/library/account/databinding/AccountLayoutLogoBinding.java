/*
 * Wraps the logo layout and exposes its one ImageView, found once by id. Nothing is bound, so each
 * ViewDataBinding hook is empty or returns false.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of account_layout_logo (written by hand in the form of the generated ones). */
public class AccountLayoutLogoBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivLogo;

    /**
     * The Impl subclass passes the first view of its array in as root.
     */
    public AccountLayoutLogoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.ivLogo = root.findViewById(R.id.iv_logo);
        root.setTag(null);
        // Lets DataBindingUtil.getBinding find this binding from the root view.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, since no binding is ever queued.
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
