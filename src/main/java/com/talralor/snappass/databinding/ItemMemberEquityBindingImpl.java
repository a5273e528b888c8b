/*
 * Concrete binding that shows a MemberEquityInfo's name in the label and leaves both image views
 * untouched. setEquityInfo sets dirty bit 0x2 and asks for a rebind. executeBindings takes and
 * clears the bits under the lock, then updates the label when bit 0x2 or the full-invalidation bit
 * 0x4 is set. Passing a click listener, whether through setVariable or directly, changes nothing.
 */
package com.talralor.snappass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemMemberEquityBindingImpl extends ItemMemberEquityBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // mapBindings puts the views with these two ids into slots 2 and 3, which become the image
        // and the badge; slot 1 is the label and slot 0 the root layout.
        sViewsWithIds.put(2131231229, 2);
        sViewsWithIds.put(2131231232, 3);
    }
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ItemMemberEquityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are needed because the highest index used is 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ItemMemberEquityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.label.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first bindings pass sets the label even if no equity info
        // is ever assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3: click listener, 4: equity info
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (4 == variableId) {
            setEquityInfo((com.talralor.snappass.model.MemberEquityInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEquityInfo(@Nullable com.talralor.snappass.model.MemberEquityInfo EquityInfo) {
        this.mEquityInfo = EquityInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Id 4 is the same id setVariable accepts for the equity info, so observers of that
        // property id are told of the change.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // the layout does not bind a click listener
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String equityInfoName = null;
        com.talralor.snappass.model.MemberEquityInfo equityInfo = mEquityInfo;

        if ((dirtyFlags & 0x6L) != 0) {
                if (equityInfo != null) {
                    // read equityInfo.name
                    equityInfoName = equityInfo.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, equityInfoName);
        }
    }
}
