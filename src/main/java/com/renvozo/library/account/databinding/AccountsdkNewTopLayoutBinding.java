/*
 * Holds the top bar view of its layout, found once by id when the binding is built, after which
 * the root is tagged with this binding. There are no variables or observed fields, so every
 * rebinding hook below does nothing and reports no work.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_new_top_layout (written by hand in the form of the generated ones). */
public class AccountsdkNewTopLayoutBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;

    public AccountsdkNewTopLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // root must hold a view with this id; findViewById gives null for one it lacks, whatever
        // the field's annotation.
        this.accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        root.setTag(null);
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
