/*
 * Gives a load-state footer item a typed reference to its status text, and binds an already
 * inflated view to this binding type. Both bind methods go through the library's bind lookup for
 * the footer's layout id and cast the result to this class.
 */
package com.talralor.snappass.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ItemLoadStateFooterViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView statusText;

  public ItemLoadStateFooterViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnRetry, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusText = statusText;
  }

  public static ItemLoadStateFooterViewBinding bind(@NonNull View view) {
    // Delegates to the two-argument overload with DataBindingUtil's default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLoadStateFooterViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The returned binding is cast to this type, so the lookup must yield a binding of this class
    // for the layout id.
    return (ItemLoadStateFooterViewBinding)bind(component, view, 2131427521);
  }
}
