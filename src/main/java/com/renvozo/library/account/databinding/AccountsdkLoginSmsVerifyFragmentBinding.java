/*
 * Exposes the four views of the SMS verification fragment, found by id once when built, and stores
 * four nullable values through typed setters and getters. None of the setters touches a view: the
 * values are held here for screen code to read back. The text views must be filled by that code,
 * since executeBindings is empty and setVariable accepts no id.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/** Binding of accountsdk_login_sms_verify_fragment (written by hand in the form of the generated ones): containsRegister, phoneCC, phoneEncode, scene are its variables. */
public class AccountsdkLoginSmsVerifyFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvSmsHint;
    @NonNull
    public final com.renvozo.library.account.widget.AccountVerifyCodeView verifyCodeView;
    @NonNull
    public final android.widget.TextView tvRemainTime;
    @NonNull
    public final android.widget.TextView tvLoginVoiceCode;
    /**
     * Boxed and nullable, so callers unboxing getContainsRegister() must handle null, which it
     * returns until setContainsRegister is called.
     */
    @Nullable
    private Boolean mContainsRegister;
    /**
     * String values are stored as given, with no checks on format or emptiness.
     */
    @Nullable
    private String mPhoneCC;
    @Nullable
    private String mPhoneEncode;
    @Nullable
    private com.renvozo.library.account.common.enums.SceneType mScene;

    public AccountsdkLoginSmsVerifyFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.tvSmsHint = root.findViewById(R.id.tv_sms_hint);
        this.verifyCodeView = root.findViewById(R.id.verify_code_view);
        this.tvRemainTime = root.findViewById(R.id.tv_remain_time);
        this.tvLoginVoiceCode = root.findViewById(R.id.tv_login_voice_code);
        root.setTag(null);
        setRootTag(root);
    }

    public void setContainsRegister(@Nullable Boolean containsRegister) {
        this.mContainsRegister = containsRegister;
    }

    @Nullable
    public Boolean getContainsRegister() {
        return mContainsRegister;
    }

    public void setPhoneCC(@Nullable String phoneCC) {
        this.mPhoneCC = phoneCC;
    }

    @Nullable
    public String getPhoneCC() {
        return mPhoneCC;
    }

    public void setPhoneEncode(@Nullable String phoneEncode) {
        this.mPhoneEncode = phoneEncode;
    }

    @Nullable
    public String getPhoneEncode() {
        return mPhoneEncode;
    }

    /**
     * Assigns mScene only; no view reacts to a new scene.
     */
    public void setScene(@Nullable com.renvozo.library.account.common.enums.SceneType scene) {
        this.mScene = scene;
    }

    @Nullable
    public com.renvozo.library.account.common.enums.SceneType getScene() {
        return mScene;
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
        // False for every id, so these variables can be set only through the typed setters above.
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
