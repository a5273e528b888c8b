/*
 * Locates 20 views of the home layout into a bindings array and attaches one click listener to the
 * tab container when bindings run. The two-argument constructor calls mapBindings with viewIds and
 * a size of 20. The array constructor passes the slots to FragmentHomeBinding in its parameter
 * order, clears two tags and invalidates everything. setClickListener sets bit 0x1 and
 * invalidateAll sets bit 0x2, each requesting a rebind. executeBindings swaps the bits out under
 * the lock and sets the listener on tabContainer if either bit is present.
 */
package com.talralor.snappass.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    @Nullable
    public static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        // Keys map to bindings-array indexes 2 through 19; indexes 0 and 1, which become
        // contentLayout and tabContainer, have no entry in this table.
        viewIds.put(2131231700, 2);
        viewIds.put(2131230851, 3);
        viewIds.put(2131230980, 4);
        viewIds.put(2131231251, 5);
        viewIds.put(2131231243, 6);
        viewIds.put(2131230861, 7);
        viewIds.put(2131231209, 8);
        viewIds.put(2131231813, 9);
        viewIds.put(2131231812, 10);
        viewIds.put(2131231142, 11);
        viewIds.put(2131231169, 12);
        viewIds.put(2131231701, 13);
        viewIds.put(2131231180, 14);
        viewIds.put(2131232074, 15);
        viewIds.put(2131231177, 16);
        viewIds.put(2131232073, 17);
        viewIds.put(2131230852, 18);
        viewIds.put(2131231278, 19);
    }

    /**
     * -1L sets every bit until the constructor's invalidateAll narrows the value to 0x2.
     */
    public long mDirtyFlags = -1L;

    public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 must exceed the largest index in viewIds (19), since the array constructor reads
        // slots 0 to 19.
        this(
                bindingComponent,
                root,
                mapBindings(
                        bindingComponent,
                        root,
                        20,
                        includedLayouts,
                        viewIds));
    }

    public FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root,
                                    Object[] bindings) {
        // The casts must follow FragmentHomeBinding's constructor parameter order exactly. For
        // example, slot 0 becomes contentLayout and slot 1 becomes tabContainer; a type mismatch
        // at any slot throws ClassCastException here.
        super(
                bindingComponent,
                root,
                0,
                (com.google.android.material.appbar.AppBarLayout) bindings[3],
                (com.talralor.snappass.widget.AppLoadingView) bindings[18],
                (com.talralor.snappass.widget.banner.BannerView) bindings[7],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[4],
                (pl.droidsonroids.gif.GifImageView) bindings[11],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[12],
                (android.widget.ImageView) bindings[16],
                (pl.droidsonroids.gif.GifImageView) bindings[14],
                (android.widget.ImageView) bindings[8],
                (android.widget.ImageView) bindings[6],
                (android.widget.ImageView) bindings[5],
                (android.widget.ImageView) bindings[19],
                (android.widget.LinearLayout) bindings[1],
                (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[2],
                (android.widget.RelativeLayout) bindings[13],
                (com.google.android.material.tabs.TabLayout) bindings[10],
                (android.widget.LinearLayout) bindings[9],
                (androidx.viewpager2.widget.ViewPager2) bindings[17],
                (android.view.View) bindings[15]);
        // Only contentLayout and tabContainer have their tags cleared before the root is
        // associated with this binding.
        this.contentLayout.setTag(null);
        this.tabContainer.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-invalidation bit; the listener uses bit 0x1, and executeBindings
            // checks both bits.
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
        // Only id 3 is recognized, and a value of another type for it throws ClassCastException.
        // Every other id returns false without touching state.
        if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // The field is written first and bit 0x1 is then set under the lock, so the pass triggered
        // by requestRebind reads the new value; notifyPropertyChanged(3) informs property
        // observers in between.
        this.mClickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist (local field count 0), so no change event is ever handled here.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags together means a setter that runs during this pass sets
            // bits for a later pass rather than losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        // 0x3 is the listener bit 0x1 plus the invalidation bit 0x2, so either a new listener or
        // invalidateAll reaches tabContainer. A null listener is applied as given.
        if ((dirtyFlags & 0x3L) != 0) {
            this.tabContainer.setOnClickListener(clickListener);
        }
    }
}
