/*
 * Holds the platform-list fragment's title, more button and RecyclerView, each found by id once in
 * the constructor. With no variables or observed fields, every binding hook returns at once.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of account_platform_expandable_fragment (written by hand in the form of the generated ones). */
public class AccountPlatformExpandableFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvLoginTitle;
    @NonNull
    public final android.widget.ImageView btnMore;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvPlatforms;

    public AccountPlatformExpandableFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, so onFieldChange has nothing to report.
        super(bindingComponent, root, 0);
        this.tvLoginTitle = root.findViewById(R.id.tv_login_title);
        this.btnMore = root.findViewById(R.id.btn_more);
        this.rvPlatforms = root.findViewById(R.id.rv_platforms);
        root.setTag(null);
        // Stores this binding on the root, after its plain tag was cleared.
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
        // No variable is declared, so false for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Empty, so executePendingBindings changes no view.
     */
    @Override
    protected void executeBindings() {
    }
}
