/*
 * Declares the binding for a list item with two image views and a text label, plus a bindable
 * equity-info variable whose setters a concrete subclass supplies. The static factory passes its
 * layout id to the data binding runtime. The runtime builds the subclass and assigns the views
 * found in the layout to these fields.
 */
package com.talralor.snappass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talralor.snappass.model.MemberEquityInfo;

public abstract class ItemMemberEquityBinding extends ViewDataBinding {

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final TextView label;

    /**
     * Written by setEquityInfo in the subclass and read on the next bindings pass; null is
     * allowed.
     */
    @Bindable
    public MemberEquityInfo mEquityInfo;

    public ItemMemberEquityBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView image, ImageView badge, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.badge = badge;
        this.label = label;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setEquityInfo(@Nullable MemberEquityInfo equityInfo);

    @NonNull
    public static ItemMemberEquityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemMemberEquityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This overload is deprecated; the three-argument one reaches it by supplying the default
        // binding component.
        return ViewDataBinding.<ItemMemberEquityBinding>inflateInternal(inflater, 2131427523, root, attachToRoot, component);
    }
}
