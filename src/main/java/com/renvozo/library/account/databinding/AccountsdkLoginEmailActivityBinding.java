/*
 * Holds direct references to the email login screen's views, looked up once by id in the
 * constructor, and attaches itself to the root view. It declares no layout variables or observed
 * fields, so the binding-cycle overrides below have nothing to evaluate, and screen code works
 * with the view fields directly.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_email_activity (written by hand in the form of the generated ones). */
public class AccountsdkLoginEmailActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final android.widget.ImageView ivSloganBg;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSloganView accountSloganView;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText etLoginEmail;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText etLoginPassword;
    @NonNull
    public final android.widget.CheckBox cbShowPassword;
    @NonNull
    public final android.widget.Button btnLoginEmail;
    @NonNull
    public final android.widget.TextView tvRegisterEmail;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;
    @NonNull
    public final android.widget.FrameLayout flyPlatformLogin;

    public AccountsdkLoginEmailActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument is the number of observed local fields; zero means no field is
        // registered for change tracking.
        super(bindingComponent, root, 0);
        this.accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        this.ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        this.accountSloganView = root.findViewById(R.id.account_slogan_view);
        this.etLoginEmail = root.findViewById(R.id.et_login_email);
        this.etLoginPassword = root.findViewById(R.id.et_login_password);
        this.cbShowPassword = root.findViewById(R.id.cb_show_password);
        this.btnLoginEmail = root.findViewById(R.id.btn_login_email);
        this.tvRegisterEmail = root.findViewById(R.id.tv_register_email);
        this.fragmentAgreeRuleContent = root.findViewById(R.id.fragment_agree_rule_content);
        this.flyPlatformLogin = root.findViewById(R.id.fly_platform_login);
        // Clears the root's plain tag; setRootTag then stores this binding on the root so it can
        // be looked up from the view.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // False because nothing is ever queued, so executePendingBindings finds no work.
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
