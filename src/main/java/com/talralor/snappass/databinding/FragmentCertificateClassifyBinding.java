/*
 * Gives code the spec list and the loading cover of fragment_certificate_classify, found by id in
 * the constructor. There are no variables, so the binding hooks do nothing.
 */
package com.talralor.snappass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talralor.snappass.R;
import com.talralor.snappass.widget.AppLoadingView;

/** Binding of fragment_certificate_classify: the spec list and its loading cover (no variables). */
public class FragmentCertificateClassifyBinding extends ViewDataBinding {
    @NonNull
    public final AppLoadingView loadingView;

    @NonNull
    public final RecyclerView recyclerView;

    public FragmentCertificateClassifyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.loadingView = root.findViewById(R.id.classify_loading_view);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        // Clears any tag the root had from inflation before setRootTag stores this binding on it.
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
        // Rejects every variable with false.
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
