/*
 * Turns the item's mode and info into a background, an icon and a description text. There is no id
 * table (viewIds is null), so mapBindings fills all three slots without an id lookup, and the
 * constructor clears the views' tags and invalidates. setMode sets bit 0x1, setInfo sets 0x4 and
 * invalidateAll sets 0x8 in mDirtyFlags, each requesting a rebind. executeBindings takes the bits
 * under the lock and updates only the views whose inputs changed: the drawables for 0x1 or 0x8,
 * and the text for 0x4 or 0x8.
 */
package com.talralor.snappass.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.talralor.snappass.model.IdentificationPhotoEquityInfo;

public class ItemIdentificationPhotoEquityBindingImpl extends ItemIdentificationPhotoEquityBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    @Nullable
    public static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = null;
    }

    /**
     * -1L sets every bit until the constructor's invalidateAll sets the value to 0x8.
     */
    public long mDirtyFlags = -1L;

    public ItemIdentificationPhotoEquityBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                    @NonNull View root) {
        // Size 3 covers slot 0 (root), slot 1 (icon) and slot 2 (description), which the array
        // constructor reads.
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

    public ItemIdentificationPhotoEquityBindingImpl(DataBindingComponent bindingComponent,
                                                     View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (android.widget.TextView) bindings[2],
                (android.widget.ImageView) bindings[1]);
        // All three bound views lose their tags, and setRootTag then associates the root with this
        // binding.
        this.rootLayout.setTag(null);
        this.descText.setTag(null);
        this.iconView.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-invalidation bit; it is tested together with 0x1 for the drawables
            // and with 0x4 for the text.
            mDirtyFlags = 0x8L;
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
        // Id 14 unboxes to int, so a null value throws NullPointerException. Id 4 accepts null,
        // which later binds null text. Unrecognized ids return false.
        if (14 == variableId) {
            setMode((int) variable);
        } else if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else if (4 == variableId) {
            setInfo((com.talralor.snappass.model.IdentificationPhotoEquityInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMode(int Mode) {
        // Bit 0x1 marks the mode dirty, and notifyPropertyChanged(14) informs observers before the
        // rebind is scheduled.
        this.mMode = Mode;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setInfo(@Nullable IdentificationPhotoEquityInfo Info) {
        // Bit 0x4 marks the info dirty; notifyPropertyChanged(4) and requestRebind follow in the
        // same order as in setMode.
        this.mInfo = Info;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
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
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing the flags in one locked step keeps a setter called during this
            // pass from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mode = mMode;
        IdentificationPhotoEquityInfo info = mInfo;
        String desc = null;
        Drawable backgroundDrawable = null;
        Drawable iconDrawable = null;

        // Drawables are looked up only when the mode changed or everything was invalidated. A
        // changed info alone (flags 0x4) skips this block, so the current background and icon stay
        // in place.
        if ((dirtyFlags & 0x9L) != 0) {
            // Only zero versus nonzero matters: mode 0 selects the first resource of each pair,
            // and 1, 2 or -1 all select the second.
            boolean modeIsZero = mode == 0;
            if ((dirtyFlags & 0x9L) != 0) {
                if (modeIsZero) {
                    dirtyFlags |= 0x20L | 0x80L;
                } else {
                    dirtyFlags |= 0x10L | 0x40L;
                }
            }
            // Background and icon both switch on whether mode is 0
            backgroundDrawable = AppCompatResources.getDrawable(rootLayout.getContext(), modeIsZero ? 2131165478 : 2131165504);
            iconDrawable = AppCompatResources.getDrawable(iconView.getContext(), modeIsZero ? 2131165642 : 2131165641);
        }
        // 0xc is the info bit 0x4 plus the invalidation bit 0x8. When info is null, desc stays
        // null and null is passed to the text adapter.
        if ((dirtyFlags & 0xcL) != 0) {
            if (info != null) {
                desc = info.getDesc();
            }
        }
        // The view writes use the same masks as the computations above, so a view is written only
        // in a pass that computed its value.
        if ((dirtyFlags & 0x9L) != 0) {
            ViewBindingAdapter.setBackground(this.rootLayout, backgroundDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.iconView, iconDrawable);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.descText, desc);
        }
    }
}
