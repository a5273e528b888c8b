/*
 * Holds the views of the recent-accounts login screen, found by id once when built, and registers
 * the binding on the root view. It has no layout variables and tells the base class there are no
 * observed fields. Every binding-cycle override below is therefore empty or returns false, and
 * callers use the fields directly.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_recent_activity (written by hand in the form of the generated ones). */
public class AccountsdkLoginRecentActivityBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final android.widget.ImageView ivSloganBg;
    /**
     * Declared with the module's own recycler view type, so the layout must use that class for
     * this id or the assignment from findViewById fails with a cast error.
     */
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkMaxHeightRecyclerView recyclerView;
    @NonNull
    public final android.view.View recentMask;
    @NonNull
    public final android.widget.Button loginOtherText;
    @NonNull
    public final android.widget.TextView clearHistoryText;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    public AccountsdkLoginRecentActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.accountsdkLoginTopBar = root.findViewById(R.id.accountsdk_login_top_bar);
        this.ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.recentMask = root.findViewById(R.id.recent_mask);
        this.loginOtherText = root.findViewById(R.id.login_other_text);
        this.clearHistoryText = root.findViewById(R.id.clear_history_text);
        this.fragmentAgreeRuleContent = root.findViewById(R.id.fragment_agree_rule_content);
        // Clearing the plain tag comes before setRootTag, which attaches this binding to the root.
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
