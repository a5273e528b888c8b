/*
 * Holds the views of the SMS input fragment, found by id once in the constructor, plus four
 * nullable values with typed setters and getters. The values are plain stored state read back by
 * screen code. Only setPasswordHidden also touches a view, showing or hiding tvLoginByPassword at
 * once; the other setters just store. Because setVariable returns false and executeBindings is
 * empty, the typed setters are the only way in, and nothing is recomputed later.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_sms_input_fragment (written by hand in the form of the generated ones): sceneType, smsMode, passwordHidden, ready are its variables. */
public class AccountsdkLoginSmsInputFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final android.widget.LinearLayout llPhone;
    @NonNull
    public final android.widget.TextView tvAreaCode;
    @NonNull
    public final android.widget.ImageView tvLoginAreaCodeArrow;
    @NonNull
    public final android.widget.EditText etLoginPhone;
    @NonNull
    public final android.widget.TextView phoneUnavailableText;
    @NonNull
    public final android.widget.Button btnLoginGetSms;
    @NonNull
    public final android.widget.Button loginButton;
    @NonNull
    public final android.widget.TextView ignoreBindView;
    @NonNull
    public final android.widget.TextView tvLoginByPassword;
    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;
    @NonNull
    public final android.widget.FrameLayout flyPlatformLogin;
    /**
     * Nullable state with no effect on any view; it is read only through getSceneType.
     */
    @Nullable
    private com.renvozo.library.account.common.enums.SceneType mSceneType;
    @Nullable
    private Boolean mSmsMode;
    @Nullable
    private Boolean mPasswordHidden;
    @Nullable
    private Boolean mReady;

    public AccountsdkLoginSmsInputFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.llPhone = root.findViewById(R.id.ll_phone);
        this.tvAreaCode = root.findViewById(R.id.tv_area_code);
        this.tvLoginAreaCodeArrow = root.findViewById(R.id.tv_login_area_code_arrow);
        this.etLoginPhone = root.findViewById(R.id.et_login_phone);
        // The field name differs from the id it is found by, tv_phone_unavailable, so search by id
        // when matching it to the layout.
        this.phoneUnavailableText = root.findViewById(R.id.tv_phone_unavailable);
        this.btnLoginGetSms = root.findViewById(R.id.btn_login_get_sms);
        this.loginButton = root.findViewById(R.id.btn_login_get_sms);
        this.ignoreBindView = root.findViewById(R.id.ignore_bind_view);
        this.tvLoginByPassword = root.findViewById(R.id.tv_login_by_password);
        this.fragmentAgreeRuleContent = root.findViewById(R.id.fragment_agree_rule_content);
        this.flyPlatformLogin = root.findViewById(R.id.fly_platform_login);
        root.setTag(null);
        setRootTag(root);
    }

    public void setSceneType(@Nullable com.renvozo.library.account.common.enums.SceneType sceneType) {
        this.mSceneType = sceneType;
    }

    @Nullable
    public com.renvozo.library.account.common.enums.SceneType getSceneType() {
        return mSceneType;
    }

    public void setSmsMode(@Nullable Boolean smsMode) {
        this.mSmsMode = smsMode;
    }

    @Nullable
    public Boolean getSmsMode() {
        return mSmsMode;
    }

    /**
     * Only TRUE hides the text; null and FALSE both leave it VISIBLE. Example:
     * setPasswordHidden(null) shows the view, but getPasswordHidden() then returns null, not
     * false.
     */
    public void setPasswordHidden(@Nullable Boolean passwordHidden) {
        this.mPasswordHidden = passwordHidden;
        // The visibility changes immediately on the calling thread rather than in a later binding
        // pass, so call this setter on the UI thread.
        tvLoginByPassword.setVisibility(Boolean.TRUE.equals(passwordHidden) ? View.GONE : View.VISIBLE);
    }

    @Nullable
    public Boolean getPasswordHidden() {
        return mPasswordHidden;
    }

    /**
     * Stored only; nothing in this class reads mReady apart from its getter.
     */
    public void setReady(@Nullable Boolean ready) {
        this.mReady = ready;
    }

    @Nullable
    public Boolean getReady() {
        return mReady;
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
        // Always false, so values set by variable id are dropped; use setSceneType, setSmsMode,
        // setPasswordHidden or setReady.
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
