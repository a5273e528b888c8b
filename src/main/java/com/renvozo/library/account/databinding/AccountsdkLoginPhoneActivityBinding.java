/*
 * Caches the views of the phone-number and password login screen, found by id once when the
 * binding is built, and registers itself on the root view. No layout variables exist, and the base
 * constructor is told there are no observed fields. So setVariable, onFieldChange and
 * hasPendingBindings all report false, and the remaining overrides are empty. Screen code drives
 * the views through the public fields instead.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_phone_activity (written by hand in the form of the generated ones). */
public class AccountsdkLoginPhoneActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final android.widget.ImageView ivSloganBg;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSloganView accountSloganView;
    @NonNull
    public final android.widget.LinearLayout llPhone;
    @NonNull
    public final android.widget.TextView tvLoginPhoneAreacode;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText etLoginPhoneNum;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText etLoginPhonePassword;
    @NonNull
    public final android.widget.CheckBox cbShowPassword;
    @NonNull
    public final android.widget.Button btnLogin;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;
    @NonNull
    public final android.widget.FrameLayout flyPlatformLogin;

    public AccountsdkLoginPhoneActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        this.ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        this.accountSloganView = root.findViewById(R.id.account_slogan_view);
        this.llPhone = root.findViewById(R.id.ll_phone);
        this.tvLoginPhoneAreacode = root.findViewById(R.id.tv_login_phone_areacode);
        this.etLoginPhoneNum = root.findViewById(R.id.et_login_phone_num);
        this.etLoginPhonePassword = root.findViewById(R.id.et_login_phone_password);
        this.cbShowPassword = root.findViewById(R.id.cb_show_password);
        this.btnLogin = root.findViewById(R.id.btn_login);
        this.fragmentAgreeRuleContent = root.findViewById(R.id.fragment_agree_rule_content);
        this.flyPlatformLogin = root.findViewById(R.id.fly_platform_login);
        // The plain tag is cleared first, then setRootTag stores this binding on the root view for
        // later lookup from the view.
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
        // Returns false for every id, reporting the variable as unknown to generic callers that
        // set variables by id.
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
