/*
 * Gives typed access to the cloud-disk login page's views and keeps two values for it, a view
 * model and a body text color. The constructor looks each view up by id under root, wraps the
 * common_cloud_disk include in a CommonCloudDiskBinding, then tags root with this binding. The
 * values move only through their typed setters and getters; nothing here writes them into views.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of activity_account_cloud_disk_login (written by hand in the form of the generated ones): viewModel, bodyTextColor are its variables. */
public class ActivityAccountCloudDiskLoginBinding extends ViewDataBinding {
    @NonNull
    public final CommonCloudDiskBinding commonCloudDisk;
    @NonNull
    public final android.widget.ImageView ivSloganBg;
    @NonNull
    public final android.widget.TextView tvOperatorName;
    @NonNull
    public final android.widget.Button btnLoginAuth;
    @NonNull
    public final android.widget.TextView btnChangeAccount;
    @NonNull
    public final android.widget.TextView tvServiceText;
    @NonNull
    public final android.widget.TextView cloudDiskOauthPhone;
    @NonNull
    public final android.widget.Button loginCloudDiskLayout;
    @NonNull
    public final android.widget.TextView changeCloudDiskPhoneLayout;
    @Nullable
    private androidx.lifecycle.ViewModel mViewModel;
    @Nullable
    private Integer mBodyTextColor;

    public ActivityAccountCloudDiskLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The nested binding's constructor tags the include's view with itself, a different view
        // from root, so each binding is found on its own view.
        this.commonCloudDisk = new CommonCloudDiskBinding(bindingComponent, root.findViewById(R.id.common_cloud_disk));
        this.ivSloganBg = root.findViewById(R.id.iv_slogan_bg);
        this.tvOperatorName = root.findViewById(R.id.tv_operator_name);
        this.btnLoginAuth = root.findViewById(R.id.btn_login_auth);
        this.btnChangeAccount = root.findViewById(R.id.btn_change_account);
        this.tvServiceText = root.findViewById(R.id.tv_service_text);
        this.cloudDiskOauthPhone = root.findViewById(R.id.cloud_disk_oauth_phone);
        this.loginCloudDiskLayout = root.findViewById(R.id.login_cloud_disk_layout);
        this.changeCloudDiskPhoneLayout = root.findViewById(R.id.change_cloud_disk_phone_layout);
        root.setTag(null);
        setRootTag(root);
    }

    /**
     * Stores the reference and nothing else: no rebinding is asked for, so views are unchanged,
     * and getViewModel returns the last value set, or null before any.
     */
    public void setViewModel(@Nullable androidx.lifecycle.ViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Nullable
    public androidx.lifecycle.ViewModel getViewModel() {
        return mViewModel;
    }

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
        // False for any id, so setting viewModel or bodyTextColor through setVariable leaves the
        // fields unchanged; the typed setters are the only way in.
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
