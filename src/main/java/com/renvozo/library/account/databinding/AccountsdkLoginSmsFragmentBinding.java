/*
 * Wraps a layout whose only bound view is a frame, found by id once when constructed, and attaches
 * the binding to the root. It declares no variables, so the binding-cycle overrides are no-ops.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_sms_fragment (written by hand in the form of the generated ones). */
public class AccountsdkLoginSmsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout fragmentContent;

    public AccountsdkLoginSmsFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // fragment_content must be in this layout; findViewById gives null for an absent id even
        // though the field is @NonNull.
        this.fragmentContent = root.findViewById(R.id.fragment_content);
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
