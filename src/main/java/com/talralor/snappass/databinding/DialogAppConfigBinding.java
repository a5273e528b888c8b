/*
 * Binds the dialog_app_config views to fields by id, using the same ids as the app config activity
 * except for a dialog-specific environment group and a close view. Unlike that binding, it has a
 * static inflate that builds the view tree and the binding together with no component. No
 * variables or observed fields exist, so the binding hooks are empty.
 */
package com.talralor.snappass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talralor.snappass.R;

/** Binding of dialog_app_config: the developer settings dialog (no variables). */
public class DialogAppConfigBinding extends ViewDataBinding {
    @NonNull
    public final Button a;

    @NonNull
    public final SwitchCompat c;

    @NonNull
    public final EditText d;

    @NonNull
    public final SwitchCompat f;

    @NonNull
    public final RadioGroup g;

    @NonNull
    public final SwitchCompat p;

    @NonNull
    public final TextView s;

    @NonNull
    public final Button t;

    @NonNull
    public final TextView u;

    @NonNull
    public final Button v;

    @NonNull
    public final Button w;


    public DialogAppConfigBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.a = root.findViewById(R.id.config_open_url);
        this.c = root.findViewById(R.id.config_debug);
        this.d = root.findViewById(R.id.config_url);
        this.f = root.findViewById(R.id.config_mock);
        // The environment group has its own id, config_dialog_environment, not config_environment.
        this.g = root.findViewById(R.id.config_dialog_environment);
        this.p = root.findViewById(R.id.config_tracking);
        this.s = root.findViewById(R.id.config_info);
        this.t = root.findViewById(R.id.config_cancel);
        this.u = root.findViewById(R.id.config_close);
        this.v = root.findViewById(R.id.config_save);
        this.w = root.findViewById(R.id.config_test_page);
        setRootTag(root);
    }

    @NonNull
    public static DialogAppConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes a null component. When attachToRoot is true, inflate returns the parent, so the
        // views are looked up under that parent and the parent receives the root tag.
        return new DialogAppConfigBinding(null, inflater.inflate(R.layout.dialog_app_config, root, attachToRoot));
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, so executePendingBindings has no work.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Empty because the layout has no expressions.
     */
    @Override
    protected void executeBindings() {
    }
}
