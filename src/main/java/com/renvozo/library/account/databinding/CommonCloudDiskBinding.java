/*
 * Binds the common_cloud_disk include nested by the cloud-disk login and SMS login bindings: it
 * finds the title bar by id under its own root, exposes it under two field names, then tags that
 * root with itself. Nothing is bound from data.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of common_cloud_disk (written by hand in the form of the generated ones). */
public class CommonCloudDiskBinding extends ViewDataBinding {
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar mTitleBar;
    /** The same title bar under the name the one-tap page uses. */
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar titleBar;

    public CommonCloudDiskBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mTitleBar = root.findViewById(R.id.title_bar);
        // Copies the reference, not the view: mTitleBar and titleBar are one object, so a change
        // made through either shows through the other.
        this.titleBar = mTitleBar;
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
