/*
 * Holds the three views of the other-platform row, found by id once in the constructor. It binds
 * no data, so every ViewDataBinding hook reports that there is nothing to do.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of account_include_other_platform (written by hand in the form of the generated ones). */
public class AccountIncludeOtherPlatformBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView btnMore;
    @NonNull
    public final android.widget.ImageView expandButton;
    @NonNull
    public final android.widget.LinearLayout platformContainer;

    public AccountIncludeOtherPlatformBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are tracked, so onFieldChange is never consulted.
        super(bindingComponent, root, 0);
        this.btnMore = root.findViewById(R.id.btn_more);
        // This reads the same id as btnMore, so both fields name one ImageView.
        this.expandButton = root.findViewById(R.id.btn_more);
        this.platformContainer = root.findViewById(R.id.platform_container);
        // Clears the root's plain tag before setRootTag stores this binding on the view, where
        // DataBindingUtil.getBinding finds it.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever marked dirty, so executePendingBindings has no work.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is refused.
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
