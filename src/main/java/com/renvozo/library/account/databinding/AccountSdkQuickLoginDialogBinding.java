/*
 * Binds the quick-login dialog. The title bar, the phone text and the agreement frame are found by
 * id. The included quick-login layout gets its own AccountLayoutQuickLoginBinding, built over the
 * view with id shared. Like the other bindings here, it binds no data.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of account_sdk_quick_login_dialog (written by hand in the form of the generated ones). */
public class AccountSdkQuickLoginDialogBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView;
    @NonNull
    public final android.widget.TextView tvLoginPhone;
    @NonNull
    public final AccountLayoutQuickLoginBinding shared;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    public AccountSdkQuickLoginDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.titleView = root.findViewById(R.id.title_view);
        this.tvLoginPhone = root.findViewById(R.id.tv_login_phone);
        // The nested binding is made over the include's root, so its buttons are looked up only
        // inside that subtree, and it tags that subview with itself.
        this.shared = new AccountLayoutQuickLoginBinding(bindingComponent, root.findViewById(R.id.shared));
        this.fragmentAgreeRuleContent = root.findViewById(R.id.fragment_agree_rule_content);
        root.setTag(null);
        // The outer binding is stored on the dialog's root, apart from the nested one on the
        // include.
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
        // The dialog layout declares no variables, so false for any id.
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
