/*
 * Gives typed access to the platform login page's views: top bar, slogan background and slogan
 * view, platform list, agreement container, and the nested other-platform binding. The constructor
 * looks each view up by id under root and wraps the include's view in its own binding, then tags
 * root with this binding. Nothing is bound from data, so the overridden hooks are no-ops.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_platform_login_activity (written by hand in the form of the generated ones). */
public class AccountsdkPlatformLoginActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final android.widget.ImageView ivSloganBg;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSloganView accountSloganView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewPlatform;
    @NonNull
    public final AccountIncludeOtherPlatformBinding includeOtherPlatform;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    public AccountsdkPlatformLoginActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the count of observed local fields; with none registered, onFieldChange has no
        // field to be told about.
        super(bindingComponent, root, 0);
        this.accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        this.ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        this.accountSloganView = root.findViewById(R.id.account_slogan_view);
        this.recyclerViewPlatform = root.findViewById(R.id.recycler_view_platform);
        // The include is looked up by its own id and that view becomes the nested binding's root,
        // so its child views are reached through includeOtherPlatform rather than through root.
        this.includeOtherPlatform = new AccountIncludeOtherPlatformBinding(bindingComponent, root.findViewById(R.id.include_other_platform));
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
