/*
 * Exposes the top bar, slogan view and content frame of the SMS login activity layout, each found
 * by id once in the constructor, and attaches the binding to the root view. With no variables or
 * observed fields, the binding-cycle overrides are empty.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_sms_activity (written by hand in the form of the generated ones). */
public class AccountsdkLoginSmsActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSloganView accountSloganView;
    @NonNull
    public final android.widget.FrameLayout fragmentContent;

    public AccountsdkLoginSmsActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, which is why onFieldChange can simply return false.
        super(bindingComponent, root, 0);
        this.accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        this.accountSloganView = root.findViewById(R.id.account_slogan_view);
        this.fragmentContent = root.findViewById(R.id.fragment_content);
        // Clears the root's plain tag before setRootTag records this binding on it.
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
