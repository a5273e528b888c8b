/*
 * Wraps the half-screen title bar layout and exposes its AccountHalfScreenTitleView. The Impl
 * subclass takes a view array and hands its first view to this constructor.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_half_screen_titile_bar (written by hand in the form of the generated ones). */
public class AccountsdkHalfScreenTitileBarBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView;

    public AccountsdkHalfScreenTitileBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Found by id within the root's tree only once.
        this.titleView = root.findViewById(R.id.title_view);
        root.setTag(null);
        // Records this binding on the root view so it can be looked up from there.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, since no change is ever pending.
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
