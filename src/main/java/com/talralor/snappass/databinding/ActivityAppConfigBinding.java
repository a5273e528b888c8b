/*
 * Holds direct references to the views of the activity_app_config layout, looked up once by id in
 * the constructor. The class declares no binding variables or observed fields, so every binding
 * hook does nothing: nothing is ever pending, no variable is accepted, and executeBindings has
 * nothing to apply.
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

/** Binding of activity_app_config: the developer settings screen (no variables). */
public class ActivityAppConfigBinding extends ViewDataBinding {
    @NonNull
    public final Button a;

    @NonNull
    public final SwitchCompat c;

    @NonNull
    public final EditText f;

    @NonNull
    public final SwitchCompat g;

    @NonNull
    public final TextView p;

    @NonNull
    public final RadioGroup s;

    @NonNull
    public final SwitchCompat t;

    @NonNull
    public final TextView u;

    @NonNull
    public final Button v;

    @NonNull
    public final Button w;

    @NonNull
    public final Button x;


    public ActivityAppConfigBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes zero local fields because this binding observes nothing.
        super(bindingComponent, root, 0);
        // Each field gets the view whose id stands beside it, searched anywhere under root.
        this.a = root.findViewById(R.id.config_open_url);
        this.c = root.findViewById(R.id.config_debug);
        this.f = root.findViewById(R.id.config_url);
        this.g = root.findViewById(R.id.config_mock);
        this.p = root.findViewById(R.id.config_back);
        this.s = root.findViewById(R.id.config_environment);
        this.t = root.findViewById(R.id.config_tracking);
        this.u = root.findViewById(R.id.config_info);
        this.v = root.findViewById(R.id.config_cancel);
        this.w = root.findViewById(R.id.config_save);
        this.x = root.findViewById(R.id.config_test_page);
        // Tags the root so the library can find this binding again from the view.
        setRootTag(root);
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
        // Returns false for every variable id, which tells the caller the variable was not taken.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Empty because there are no expressions to evaluate.
     */
    @Override
    protected void executeBindings() {
    }
}
