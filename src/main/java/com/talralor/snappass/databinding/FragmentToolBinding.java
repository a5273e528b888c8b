/*
 * Holds typed references to four views of a tool layout and declares the click-listener setter for
 * the concrete binding. The subclass passes six located views by position, and the constructor
 * stores four of them in public fields.
 */
package com.talralor.snappass.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talralor.snappass.ui.tool.IconListLoadingView;
import com.talralor.snappass.widget.banner.BannerView;

public abstract class FragmentToolBinding extends ViewDataBinding {
  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final IconListLoadingView loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Arguments are matched by position to the casts in FragmentToolBindingImpl, so this order must
   * stay in step with that call.
   */
  public FragmentToolBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                BannerView bannerView, ConstraintLayout rootLayout,
                                FrameLayout searchContainer, IconListLoadingView loadingView,
                                RecyclerView recyclerView, View vSearchBarMask) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerView = bannerView;
    this.rootLayout = rootLayout;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
  }

  /**
   * Callers reach this either directly or through setVariable with id 3.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

}
