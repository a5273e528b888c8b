/*
 * Locates the footer's root frame, status text and retry button into a 3-slot array. The status
 * text is kept through the superclass and the root in this class's own field. No variable affects
 * any view: executeBindings only clears mDirtyFlags. invalidateAll re-arms bit 0x1, so
 * hasPendingBindings reports work until the next pass.
 */
package com.talralor.snappass.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemLoadStateFooterViewBindingImpl extends ItemLoadStateFooterViewBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    @Nullable
    public static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        // The status text goes to slot 1 and the button to slot 2; slot 0, the root, has no entry
        // in this table.
        viewIds.put(2131231959, 1);
        viewIds.put(2131230919, 2);
    }

    /**
     * -1L sets every bit until the constructor's invalidateAll sets the value to 0x1.
     */
    public long mDirtyFlags = -1L;

    /**
     * The root frame is held in this class, because the superclass constructor receives only the
     * button and the text.
     */
    @NonNull
    public final FrameLayout rootLayout;

    public ItemLoadStateFooterViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                              @NonNull View root) {
        // 3 covers slot 0 (root), slot 1 (text) and slot 2 (button), which the array constructor
        // reads.
        this(
                bindingComponent,
                root,
                mapBindings(
                        bindingComponent,
                        root,
                        3,
                        includedLayouts,
                        viewIds));
    }

    public ItemLoadStateFooterViewBindingImpl(DataBindingComponent bindingComponent, View root,
                                               Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (android.widget.Button) bindings[2],
                (android.widget.TextView) bindings[1]);
        // Slot 0 must hold a FrameLayout, or this cast throws ClassCastException.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag this class uses, and executeBindings resets it.
            mDirtyFlags = 0x1L;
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
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flags is the whole pass, so hasPendingBindings turns false once it has run.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
