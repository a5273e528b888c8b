/*
 * Attaches one click listener to four views of a layout whose views are located into a 25-slot
 * array, and tracks pending work in a dirty-flag bitmask. The two-argument constructor has
 * mapBindings fill the array from the root view using sViewsWithIds. It then chains to the array
 * constructor, which casts the slots into the superclass fields, clears five tags and calls
 * invalidateAll. setVariable routes numeric variable ids to the typed setters, and
 * setClickListener stores the listener, sets bit 0x4 and requests a rebind. executeBindings takes
 * and clears mDirtyFlags under the object lock and applies the listener when bit 0x4 or 0x20 is
 * set.
 */
package com.talralor.snappass.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talralor.snappass.model.OrderSelectedInfo;

public class FragmentGoogleMeBindingImpl extends FragmentGoogleMeBinding
{

    /**
     * Null because no included layouts are mapped; it is passed to mapBindings as is.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * -1L sets every bit, so hasPendingBindings reports true from the start; the constructor's
     * invalidateAll then replaces the value with 0x20.
     */
    public long mDirtyFlags = -1L;

    static {
        // Each put maps a key to the index in the bindings array where mapBindings stores that
        // view; this table covers indexes 5 through 24, and indexes 0 to 4 have no entry here.
        sViewsWithIds.put(2131230971, 5);
        sViewsWithIds.put(2131231124, 6);
        sViewsWithIds.put(2131231264, 7);
        sViewsWithIds.put(2131232017, 8);
        sViewsWithIds.put(2131230921, 9);
        sViewsWithIds.put(2131231244, 10);
        sViewsWithIds.put(2131231987, 11);
        sViewsWithIds.put(2131231245, 12);
        sViewsWithIds.put(2131231249, 13);
        sViewsWithIds.put(2131231998, 14);
        sViewsWithIds.put(2131231248, 15);
        sViewsWithIds.put(2131231261, 16);
        sViewsWithIds.put(2131232011, 17);
        sViewsWithIds.put(2131231260, 18);
        sViewsWithIds.put(2131231246, 19);
        sViewsWithIds.put(2131231994, 20);
        sViewsWithIds.put(2131231721, 21);
        sViewsWithIds.put(2131231208, 22);
        sViewsWithIds.put(2131232024, 23);
        sViewsWithIds.put(2131231864, 24);
    }

    @Override
    public void setLoading(boolean loading)
    {
    }

    @Override
    public void setOrderInfo(@Nullable OrderSelectedInfo orderInfo)
    {
    }

    @Override
    public void setVisible(boolean visible)
    {
    }

    public FragmentGoogleMeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the length of the array mapBindings returns; it must exceed the highest index in
        // sViewsWithIds (24), because the array constructor reads slots up to 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    public FragmentGoogleMeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so there are no observed fields, which matches onFieldChange
        // returning false. Each cast must match the view actually stored at that slot, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.ScrollView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.view.View) bindings[24]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[23]
            );
        // setTag(null) removes the tags these five views carried from inflation, and setRootTag
        // then associates the root view with this binding.
        this.actionLayout.setTag(null);
        this.cardLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.scrollView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // invalidateAll runs after every field is assigned, so the first rebind sees the finished
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-invalidation bit. executeBindings tests it together with 0x4,
                // so a full invalidation re-applies the listener even if none was set; on a fresh
                // binding that means null goes to all four views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including bits that no view update reads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each branch casts the Object to the setter's parameter type. For the boolean ids a null
        // value fails on unboxing with NullPointerException, and a value of the wrong type throws
        // ClassCastException. Unrecognized ids return false and change nothing.
        if (6 == variableId) {
            setLoading((boolean) variable);
        }
        else if (10 == variableId) {
            setOrderInfo((com.talralor.snappass.model.OrderSelectedInfo) variable);
        }
        else if (3 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (5 == variableId) {
            setVisible((boolean) variable);
        }
        else if (7 == variableId) {
            setEnabled((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEnabled(boolean Enabled) {
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // The listener is stored before bit 0x4 is set under the lock. notifyPropertyChanged(3)
        // then informs observers of property 3, and requestRebind schedules executeBindings.
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
            // Copying and zeroing the flags in one locked step means a setter called while views
            // are being updated sets fresh bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        // 0x24 is 0x4 (listener changed) OR 0x20 (full invalidation). Example: calling
        // setClickListener before the first pass runs leaves 0x20 | 0x4 = 0x24, and the listener
        // is set on all four views.
        if ((dirtyFlags & 0x24L) != 0) {
            this.actionLayout.setOnClickListener(clickListener);
            this.cardLayout.setOnClickListener(clickListener);
            this.scrollView.setOnClickListener(clickListener);
            this.titleView.setOnClickListener(clickListener);
        }
    }
}
