/*
 * Declares the typed view fields and the variable setters of the me tab's binding; a subclass
 * supplies the views and the setter logic. The constructor takes the views in a fixed order and
 * keeps twelve of them as public fields.
 */
package com.talralor.snappass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.talralor.snappass.model.OrderSelectedInfo;

/**
 * Field holder for the me tab's layout (fragment_google_me). Arguments are positional and must
 * match the cast order in FragmentGoogleMeBindingImpl.
 */
public abstract class FragmentGoogleMeBinding extends ViewDataBinding {
    @NonNull
    public final TextView appNameText;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ConstraintLayout titleView;
    @NonNull
    public final ConstraintLayout cardLayout;
    @NonNull
    public final ConstraintLayout actionLayout;
    @NonNull
    public final ConstraintLayout footerLayout;
    @NonNull
    public final ConstraintLayout orderLayout;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RelativeLayout headerLayout;
    @NonNull
    public final TextView orderTitle;
    @NonNull
    public final TextView orderDesc;
    @NonNull
    public final TextView versionText;

    /**
     * The current click listener variable. Bindable marks it as an observable property of this
     * binding, and it is changed through the abstract setClickListener.
     */
    @Bindable
    public View.OnClickListener mClickListener;

    public FragmentGoogleMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView appNameText, ScrollView scrollView, ConstraintLayout titleView,
            ConstraintLayout cardLayout, ConstraintLayout actionLayout, ConstraintLayout footerLayout,
            ConstraintLayout orderLayout, ImageView avatar, ImageView privacyIcon, ImageView serviceIcon,
            ImageView arrow3, ImageView aboutIcon, ImageView feedbackIcon, ImageView arrow2,
            ImageView arrow1, ImageView orderIcon, RelativeLayout rootLayout, RelativeLayout headerLayout,
            View divider, TextView privacyText, TextView serviceText, TextView feedbackText,
            TextView orderDesc, TextView orderTitle, TextView versionText) {
        // _localFieldCount tells the base class how many observable fields its bindings track.
        super(_bindingComponent, _root, _localFieldCount);
        // The argument order differs from the field order: orderDesc comes before orderTitle in
        // the signature, so callers must follow the signature, not the field list.
        this.appNameText = appNameText;
        this.scrollView = scrollView;
        this.titleView = titleView;
        this.cardLayout = cardLayout;
        this.actionLayout = actionLayout;
        this.footerLayout = footerLayout;
        this.orderLayout = orderLayout;
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.orderTitle = orderTitle;
        this.orderDesc = orderDesc;
        this.versionText = versionText;
    }

    /**
     * Each abstract setter is one layout variable (loading, order info, visibility, click
     * listener), and the subclass decides how each value reaches the views.
     */
    public abstract void setLoading(boolean loading);

    public abstract void setOrderInfo(@Nullable OrderSelectedInfo orderInfo);

    public abstract void setVisible(boolean visible);

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
