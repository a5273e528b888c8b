/*
 * Declares the views and variables of an equity list item: a description text, an icon and the
 * root container. It also declares an int mode and an info object, which the concrete binding
 * turns into drawables and text. The static inflate methods inflate the item's layout with the
 * default binding component and return the result typed as this class.
 */
package com.talralor.snappass.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talralor.snappass.model.IdentificationPhotoEquityInfo;

public abstract class ItemIdentificationPhotoEquityBinding extends ViewDataBinding {
  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The shown subclass distinguishes only zero from nonzero when choosing the background and icon.
   */
  @Bindable
  public int mMode;

  /**
   * May be null; in that case the shown subclass binds a null description.
   */
  @Bindable
  public IdentificationPhotoEquityInfo mInfo;

  public ItemIdentificationPhotoEquityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, TextView descText, ImageView iconView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.descText = descText;
    this.iconView = iconView;
  }

  public abstract void setMode(int mode);

  public abstract void setInfo(@Nullable IdentificationPhotoEquityInfo info);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static ItemIdentificationPhotoEquityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemIdentificationPhotoEquityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the given layout resource with the supplied inflater and returns
    // its binding; when attachToRoot is true, the inflated view is added to root.
    return ViewDataBinding.<ItemIdentificationPhotoEquityBinding>inflateInternal(inflater, 2131427520, root, attachToRoot, component);
  }
}
