/*
 * Concrete binding that fills a certificate row from a SelectedInfo and attaches the click
 * listener to the row's root layout. Each setter records its own dirty bit, 0x1 for the selected
 * info and 0x2 for the listener, then requests a rebind, while invalidateAll sets 0x4.
 * executeBindings snapshots and clears the bits. It recomputes title, subtitle and badge
 * visibility only when bit 0x1 or 0x4 is set, and reattaches the listener only when bit 0x2 or 0x4
 * is set.
 */
package com.talralor.snappass.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ListItemCertificateBindingImpl extends ListItemCertificateBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views with these ids fill slots 4 and 5, the two image views; slots 1 to 3 are the
        // title, badge and subtitle, and slot 0 is the root layout.
        sViewsWithIds.put(2131231172, 4);
        sViewsWithIds.put(2131231205, 5);
    }
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ListItemCertificateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ListItemCertificateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.badge.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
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
        // 3: click listener, 2: selected info
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (2 == variableId) {
            setSelectedInfo((com.talralor.snappass.model.SelectedInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelectedInfo(@Nullable com.talralor.snappass.model.SelectedInfo SelectedInfo) {
        this.mSelectedInfo = SelectedInfo;
        synchronized(this) {
            // Only bit 0x1 is set, so a new selected info rewrites the text views and the badge
            // but leaves the listener alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x2 alone reruns only the listener step, not the text and badge updates.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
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
        com.talralor.snappass.model.SelectedInfo selectedInfo = mSelectedInfo;
        android.view.View.OnClickListener clickListener = mClickListener;
        int selectedInfoId = 0;
        java.lang.String selectedInfoName = null;
        int selectedInfoHot = 0;
        boolean selectedInfoIdOther = false;
        boolean selectedInfoHotBoolean = false;
        int badgeVisibility = 0;
        java.lang.String sizeText = null;
        java.lang.String subtitleText = null;

        // A null selected info leaves id and hot at 0, so that row gets a hidden badge and a size
        // subtitle built from 0 and 0.
        if ((dirtyFlags & 0x5L) != 0) {
                if (selectedInfo != null) {
                    // read selectedInfo.id
                    selectedInfoId = selectedInfo.getId();
                    // read selectedInfo.name
                    selectedInfoName = selectedInfo.getName();
                    // read selectedInfo.hot
                    selectedInfoHot = selectedInfo.isHot();
                }

                // read selectedInfo.id == 3
                selectedInfoIdOther = selectedInfoId == 3;
                // read selectedInfo.hot == 1
                selectedInfoHotBoolean = selectedInfoHot == 1;
            // Bits 0x40 and 0x20 exist only in this local copy and record which side of the id
            // test was taken; 0x20 alone later decides whether the size text is built.
            if((dirtyFlags & 0x5L) != 0) {
                if(selectedInfoIdOther) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // Likewise 0x10 and 0x8 record whether hot equals 1.
            if((dirtyFlags & 0x5L) != 0) {
                if(selectedInfoHotBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // Hot is an int and only the value 1 shows the badge; 0, 2 or any other value makes it
            // GONE, so it takes no layout space.
            badgeVisibility = ((selectedInfoHotBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // the size text is only built when the id is not 3
        if ((dirtyFlags & 0x20L) != 0) {
                int selectedInfoWidth = 0;
                int selectedInfoHeight = 0;
                if (selectedInfo != null) {
                    // read selectedInfo.width
                    selectedInfoWidth = selectedInfo.getWidth();
                    // read selectedInfo.height
                    selectedInfoHeight = selectedInfo.getHeight();
                }

                // For example, width 1080 and height 1920 give 1080, then the first string
                // resource, then 1920, then the second string resource, joined in that order.
                sizeText = selectedInfoWidth + subtitle.getResources().getString(2131756104) + selectedInfoHeight + subtitle.getResources().getString(2131756026);
        }
        if ((dirtyFlags & 0x5L) != 0) {
                // Id 3 replaces the size text with a fixed string resource; any other id,
                // including 0 from a null info, uses the text built above.
                subtitleText = ((selectedInfoIdOther) ? (subtitle.getResources().getString(2131755992)) : (sizeText));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.badge.setVisibility(badgeVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, subtitleText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, selectedInfoName);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null listener removes any earlier one; a non-null listener also makes the root
            // layout clickable, as View.setOnClickListener does.
            this.rootLayout.setOnClickListener(clickListener);
        }
    }
}
