/*
 * Declares the binding for a certificate list row with title, subtitle and badge text views, and
 * two bindable variables: the selected info and a click listener. Inflation goes through the
 * static factory, which passes its layout id to the data binding runtime. The concrete subclass
 * implements both setters and turns the variables into view updates.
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

import com.talralor.snappass.model.SelectedInfo;

public abstract class ListItemCertificateBinding extends ViewDataBinding {

    @NonNull
    public final TextView badge;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * Set by setSelectedInfo, returned as is by getSelectedInfo and read by the subclass on each
     * bindings pass.
     */
    @Bindable
    public SelectedInfo mSelectedInfo;

    /**
     * The subclass attaches this listener to the row's root layout, so a click anywhere on the row
     * reaches it.
     */
    @Bindable
    public View.OnClickListener mClickListener;

    public ListItemCertificateBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView leftImage, ImageView rightImage, TextView badge, TextView subtitle, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badge = badge;
        this.subtitle = subtitle;
        this.title = title;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @Nullable
    public SelectedInfo getSelectedInfo() {
        return mSelectedInfo;
    }

    public abstract void setSelectedInfo(@Nullable SelectedInfo selectedInfo);

    @NonNull
    public static ListItemCertificateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the app-wide default binding component to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemCertificateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ListItemCertificateBinding>inflateInternal(inflater, 2131427530, root, attachToRoot, component);
    }
}
