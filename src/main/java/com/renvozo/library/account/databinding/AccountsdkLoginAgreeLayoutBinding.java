/*
 * Exposes the agreement row's container, check image and rule text, each found once by id. No
 * variables, expressions or observed fields exist, so every ViewDataBinding hook returns without
 * doing anything.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_agree_layout (written by hand in the form of the generated ones). */
public class AccountsdkLoginAgreeLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout llAgreeArea;
    @NonNull
    public final android.widget.ImageView ivAgreeCheck;
    @NonNull
    public final android.widget.TextView tvAgreeRule;

    public AccountsdkLoginAgreeLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 registers no observable fields.
        super(bindingComponent, root, 0);
        this.llAgreeArea = root.findViewById(R.id.ll_agree_area);
        this.ivAgreeCheck = root.findViewById(R.id.iv_agree_check);
        this.tvAgreeRule = root.findViewById(R.id.tv_agree_rule);
        root.setTag(null);
        // Stores this binding on the root, so DataBindingUtil.getBinding(root) returns it.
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
        // No variables exist, so false for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Empty, so executing pending bindings changes no view.
     */
    @Override
    protected void executeBindings() {
    }
}
