/*
 * Exposes the recent-login screen's views, each found once by id. These are the half-screen title
 * bar, the history RecyclerView, the buttons to log in another way and to clear, and the frame
 * that holds the agreement content. No data is bound, so all ViewDataBinding hooks return at once.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of account_sdk_login_screen_recent_fragment (written by hand in the form of the generated ones). */
public class AccountSdkLoginScreenRecentFragmentBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView historyList;
    @NonNull
    public final android.widget.Button loginOtherButton;
    @NonNull
    public final android.widget.TextView clearButton;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    public AccountSdkLoginScreenRecentFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 0 observable fields, so field changes never reach onFieldChange.
        super(bindingComponent, root, 0);
        this.titleView = root.findViewById(R.id.title_view);
        this.historyList = root.findViewById(R.id.history_list);
        this.loginOtherButton = root.findViewById(R.id.login_other_button);
        this.clearButton = root.findViewById(R.id.clear_button);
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
        // Always false, since nothing is ever scheduled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable was registered, so there is no change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
