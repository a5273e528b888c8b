/*
 * Caches the views of the SSO login activity, each found by id once in the constructor, and
 * attaches the binding to the root view. No variables are declared and the base class is told of
 * zero observed fields, so every binding-cycle override is empty or returns false. Screen code
 * fills the icon, name, subtitle and button through the public fields.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_sso_activity (written by hand in the form of the generated ones). */
public class AccountsdkLoginSsoActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final android.widget.ImageView ivSloganBg;
    /**
     * Plain View type, so only base View methods are available on it without a cast.
     */
    @NonNull
    public final android.view.View headerView;
    @NonNull
    public final android.widget.LinearLayout llyContent;
    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final android.widget.TextView tvLoginName;
    @NonNull
    public final android.widget.TextView tvSubTitle;
    @NonNull
    public final android.widget.Button btnLoginSso;
    @NonNull
    public final android.widget.TextView tvLoginSwitch;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    public AccountsdkLoginSsoActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        this.ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        this.headerView = root.findViewById(R.id.header_view);
        this.llyContent = root.findViewById(R.id.lly_content);
        this.ivIcon = root.findViewById(R.id.iv_icon);
        this.tvLoginName = root.findViewById(R.id.tv_login_name);
        this.tvSubTitle = root.findViewById(R.id.tv_sub_title);
        this.btnLoginSso = root.findViewById(R.id.btn_login_sso);
        this.tvLoginSwitch = root.findViewById(R.id.tv_login_switch);
        this.fragmentAgreeRuleContent = root.findViewById(R.id.fragment_agree_rule_content);
        // Clears the plain tag; setRootTag then stores this binding on the root.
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

    /**
     * Empty: there are no expressions to apply when pending bindings are executed.
     */
    @Override
    protected void executeBindings() {
    }
}
