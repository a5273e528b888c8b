/*
 * Gives the SSO fragment layout direct access to its views, each looked up by id once in the
 * constructor, and attaches the binding to the fragment's root view. No variables or observed
 * fields exist, so the overrides of the binding cycle do nothing and report no pending work or
 * handled variables.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_screen_sso_fragment (written by hand in the form of the generated ones). */
public class AccountsdkLoginScreenSsoFragmentBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView;
    @NonNull
    public final android.widget.ImageView loginPic;
    @NonNull
    public final android.widget.TextView loginNameText;
    @NonNull
    public final android.widget.TextView ssoTitleText;
    @NonNull
    public final android.widget.Button loginButton;
    @NonNull
    public final android.widget.TextView switchText;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    /**
     * All seven ids must exist in the inflated layout: findViewById returns null for a missing id,
     * and the fields promise non-null.
     */
    public AccountsdkLoginScreenSsoFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.titleView = root.findViewById(R.id.title_view);
        this.loginPic = root.findViewById(R.id.login_pic);
        this.loginNameText = root.findViewById(R.id.login_name_text);
        this.ssoTitleText = root.findViewById(R.id.sso_title_text);
        this.loginButton = root.findViewById(R.id.login_button);
        this.switchText = root.findViewById(R.id.switch_text);
        this.fragmentAgreeRuleContent = root.findViewById(R.id.fragment_agree_rule_content);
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
        // False for any id, so a caller setting a variable by id learns that none is declared.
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
