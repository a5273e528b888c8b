/*
 * Gives typed access to the cloud-disk SMS login page's views (phone and code fields, the get-code
 * text and the login button) and keeps one value, a body text color. The constructor finds each
 * view by id under root, wraps the common_cloud_disk include in a CommonCloudDiskBinding, then
 * tags root with this binding. No view is bound from data.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of activity_account_cloud_disk_sms_login (written by hand in the form of the generated ones): bodyTextColor is its variable. */
public class ActivityAccountCloudDiskSmsLoginBinding extends ViewDataBinding {
    @NonNull
    public final CommonCloudDiskBinding commonCloudDisk;
    @NonNull
    public final android.widget.ImageView ivSloganBg;
    @NonNull
    public final android.widget.EditText cloudDiskPhoneNum;
    @NonNull
    public final android.widget.EditText cloudDiskLoginCode;
    @NonNull
    public final android.widget.TextView getCloudDiskLoginCode;
    @NonNull
    public final android.widget.Button loginCloudDiskLayout;
    /**
     * Null until setBodyTextColor runs, and passing null back in clears it again.
     */
    @Nullable
    private Integer mBodyTextColor;

    public ActivityAccountCloudDiskSmsLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.commonCloudDisk = new CommonCloudDiskBinding(bindingComponent, root.findViewById(R.id.common_cloud_disk));
        this.ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        this.cloudDiskPhoneNum = root.findViewById(R.id.cloud_disk_phone_num);
        this.cloudDiskLoginCode = root.findViewById(R.id.cloud_disk_login_code);
        this.getCloudDiskLoginCode = root.findViewById(R.id.get_cloud_disk_login_code);
        this.loginCloudDiskLayout = root.findViewById(R.id.login_cloud_disk_layout);
        root.setTag(null);
        setRootTag(root);
    }

    /**
     * Only stores the value for getBodyTextColor; executeBindings is empty, so no text color
     * changes in the views when it is set.
     */
    public void setBodyTextColor(@Nullable Integer bodyTextColor) {
        this.mBodyTextColor = bodyTextColor;
    }

    @Nullable
    public Integer getBodyTextColor() {
        return mBodyTextColor;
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
        // No observed fields were registered (the 0 passed to super), so there is nothing to react
        // to.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
