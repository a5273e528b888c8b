/*
 * Locates six views of the tool layout through mapBindings and hands them to FragmentToolBinding,
 * then tracks invalidation in mDirtyFlags. setVariable accepts id 3 and forwards the value to
 * setClickListener. executeBindings only clears the flags, so a binding pass changes no view.
 */
package com.talralor.snappass.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentToolBindingImpl extends FragmentToolBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    @Nullable
    public static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        // Keys map to indexes 1 through 5; index 0, which becomes rootLayout, has no entry in this
        // table.
        viewIds.put(2131230863, 1);
        viewIds.put(2131232068, 2);
        viewIds.put(2131231136, 3);
        viewIds.put(2131231698, 4);
        viewIds.put(2131231163, 5);
    }

    /**
     * -1L sets every bit until the constructor's invalidateAll sets the value to 0x2.
     */
    public long mDirtyFlags = -1L;

    public FragmentToolBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                   @NonNull View root) {
        // 6 must exceed the highest index in viewIds (5), because the array constructor reads
        // slots 0 to 5.
        this(
                bindingComponent,
                root,
                mapBindings(
                        bindingComponent,
                        root,
                        6,
                        includedLayouts,
                        viewIds));
    }

    public FragmentToolBindingImpl(DataBindingComponent bindingComponent, View root,
                                    Object[] bindings) {
        // Casts follow FragmentToolBinding's constructor parameter order, so a type mismatch at
        // any slot throws ClassCastException.
        super(
                bindingComponent,
                root,
                0,
                (com.talralor.snappass.widget.banner.BannerView) bindings[1],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (android.widget.FrameLayout) bindings[3],
                (com.talralor.snappass.ui.tool.IconListLoadingView) bindings[5],
                (androidx.recyclerview.widget.RecyclerView) bindings[4],
                (android.view.View) bindings[2]);
        // Only rootLayout has its tag cleared before the root is associated with this binding.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag makes hasPendingBindings true until executeBindings runs.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 3 needs an OnClickListener or null, otherwise ClassCastException; every other id
        // returns false.
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Resetting the flags is the whole pass, and it is what makes hasPendingBindings return
        // false afterwards.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
