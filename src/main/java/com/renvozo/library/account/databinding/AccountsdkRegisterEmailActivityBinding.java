/*
 * Gives typed access to the email registration page's views: top bar, email and password fields,
 * the register button and the agreement container. The constructor finds each by id under root and
 * then tags root with this binding; with no variables or observed fields, the hooks below do
 * nothing and report no pending work.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_register_email_activity (written by hand in the form of the generated ones). */
public class AccountsdkRegisterEmailActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText etEmail;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText etPassword;
    @NonNull
    public final android.widget.Button btnRegister;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    /**
     * root must hold a view with each of these ids; findViewById gives null for one it lacks,
     * whatever the field's annotation.
     */
    public AccountsdkRegisterEmailActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        this.etEmail = root.findViewById(R.id.et_email);
        this.etPassword = root.findViewById(R.id.et_password);
        this.btnRegister = root.findViewById(R.id.btn_register);
        this.fragmentAgreeRuleContent = root.findViewById(R.id.fragment_agree_rule_content);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // False means executePendingBindings finds nothing to run for this binding.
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
