/*
 * Binds the quick-login screen: views are found by id once in the constructor, and an included
 * layout gets its own nested binding object held as a field. With no variables and zero observed
 * fields, the binding-cycle overrides do nothing. Callers reach the views, and the nested
 * binding's views, through the public fields.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_quick_activity (written by hand in the form of the generated ones). */
public class AccountsdkLoginQuickActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final android.widget.ImageView ivSloganBg;
    /**
     * Typed as a plain View, so only base View methods are available on it without a cast.
     */
    @NonNull
    public final android.view.View sloganView;
    @NonNull
    public final android.widget.TextView tvLoginPhone;
    @NonNull
    public final AccountLayoutQuickLoginBinding quickLoginLayout;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;
    @NonNull
    public final android.widget.FrameLayout flyPlatformLogin;

    public AccountsdkLoginQuickActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        this.ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        this.sloganView = root.findViewById(R.id.slogan_view);
        this.tvLoginPhone = root.findViewById(R.id.tv_login_phone);
        // Wraps the view with id quick_login_layout in its own binding, passing on the same
        // component; that id must resolve, or the nested binding is built around null.
        this.quickLoginLayout = new AccountLayoutQuickLoginBinding(bindingComponent, root.findViewById(R.id.quick_login_layout));
        this.fragmentAgreeRuleContent = root.findViewById(R.id.fragment_agree_rule_content);
        this.flyPlatformLogin = root.findViewById(R.id.fly_platform_login);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // False regardless of state; the nested binding is not consulted here.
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
