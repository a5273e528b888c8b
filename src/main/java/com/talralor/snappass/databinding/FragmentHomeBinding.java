/*
 * Declares typed references to the views of a home layout, a bindable click-listener field, and an
 * abstract setter that the concrete binding implements. The concrete subclass locates the views,
 * passes them to this constructor in a fixed positional order, and reads mClickListener when its
 * bindings run.
 */
package com.talralor.snappass.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talralor.snappass.widget.AppLoadingView;
import com.talralor.snappass.widget.banner.BannerView;

import pl.droidsonroids.gif.GifImageView;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final GifImageView gifView;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final AppLoadingView loadingView;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final View dividerView;

  /**
   * Backing field for bindable property 3. The subclass writes it in setClickListener, notifies
   * property 3, and reads it in executeBindings.
   */
  @Bindable
  public View.OnClickListener mClickListener;

  /**
   * Parameters are matched by position to the casts in the subclass call, so the order here and
   * there must stay in step. A parameter name does not always match the field it fills: layout
   * goes to tabContainer, and footerLoadingMore goes to dividerView.
   */
  public FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                AppBarLayout appBarLayout, AppLoadingView loadingView,
                                BannerView bannerView, ConstraintLayout contentLayout,
                                ConstraintLayout contentLoading, GifImageView gifView,
                                ConstraintLayout headerLayout, final ImageView headerLoadingGif,
                                final GifImageView headerLoadingMore, final ImageView vipIcon,
                                final ImageView searchIcon, final ImageView shareIcon,
                                final ImageView menuIcon, final LinearLayout layout,
                                SmartRefreshLayout refreshLayout, RelativeLayout toolbarLayout,
                                TabLayout tabLayout, LinearLayout bottomContainer,
                                ViewPager2 viewPager, View footerLoadingMore) {
    // The local field count sets how many observed fields the base class tracks; the shown
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.loadingView = loadingView;
    this.bannerView = bannerView;
    this.contentLayout = contentLayout;
    this.gifView = gifView;
    this.headerLayout = headerLayout;
    this.searchIcon = searchIcon;
    this.menuIcon = menuIcon;
    this.shareIcon = shareIcon;
    this.tabContainer = layout;
    this.refreshLayout = refreshLayout;
    this.tabLayout = tabLayout;
    this.bottomContainer = bottomContainer;
    this.viewPager = viewPager;
    this.dividerView = footerLoadingMore;
  }

  /**
   * In the shown implementation this only stores the listener and schedules a rebind; the views
   * receive it when executeBindings runs.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

}
