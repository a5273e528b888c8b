/*
 * Gives typed access to the platform login dialog's views: a title bar, the platform list, the
 * agreement container and the shared other-platform views. Each is found by id under root in the
 * constructor, the include wrapped in a nested binding, and root then tagged with this binding; no
 * data is bound.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_platform_login_dialog_fragment (written by hand in the form of the generated ones). */
public class AccountsdkPlatformLoginDialogFragmentBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountHalfScreenTitleView titleBar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView platformList;
    @NonNull
    public final AccountIncludeOtherPlatformBinding shared;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    public AccountsdkPlatformLoginDialogFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.platformList = root.findViewById(R.id.platform_list);
        this.shared = new AccountIncludeOtherPlatformBinding(bindingComponent, root.findViewById(R.id.shared));
        this.fragmentAgreeRuleContent = root.findViewById(R.id.fragment_agree_rule_content);
        // Clears any plain tag on root; setRootTag then stores this binding on it, so
        // DataBindingUtil.getBinding(root) returns it.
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
        // False tells callers no variable takes this id, so a setVariable call sets nothing.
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
